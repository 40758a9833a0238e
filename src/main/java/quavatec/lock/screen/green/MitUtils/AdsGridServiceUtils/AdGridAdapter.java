package quavatec.lock.screen.green.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

import quavatec.lock.screen.green.R;

/**
 * Fills grid cells from AdItem entries, loading each icon from its URL through the shared image
 * loader.
 */
public class AdGridAdapter extends ArrayAdapter<AdItem> {
    Context context;
    ArrayList<AdItem> items = new ArrayList<AdItem>();
    private int layoutResId;

    public AdGridAdapter(Context context, int layoutResourceId, ArrayList<AdItem> array_stuff) {
        super(context, layoutResourceId, array_stuff);
        layoutResId = layoutResourceId;
        this.context = context;
        items = array_stuff;
    }

    private class ViewHolder {
        NetworkImageView icon;
        TextView appName;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View listview_cat = convertView;
        ViewHolder viewHolder;

        if (convertView == null) {
            // The context must be an Activity or this cast throws ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            listview_cat = inflater.inflate(layoutResId, parent, false);
            viewHolder = new ViewHolder();

            // locate the views in the item layout
            viewHolder.icon = (NetworkImageView) listview_cat.findViewById(R.id.appicon);
            viewHolder.appName = (TextView) listview_cat.findViewById(R.id.txt_grid_appname);
            listview_cat.setTag(viewHolder);
        } else {
            // A recycled row keeps its holder in its tag, so the view lookups run only once per
            // inflated row.
            viewHolder = (ViewHolder) listview_cat.getTag();
        }

        // Get the item at this position
        AdItem stringPosition = items.get(position);

        ImageLoader imageLoader = AppController.getInstance().getImageLoader();
        // The URL is reset on every bind, so a recycled cell drops the old icon and does not show
        // the previous item's image.
        viewHolder.icon.setImageUrl(stringPosition.getAppIcon(), imageLoader);
        viewHolder.appName.setText(stringPosition.getAppName());

        return listview_cat;
    }
}
