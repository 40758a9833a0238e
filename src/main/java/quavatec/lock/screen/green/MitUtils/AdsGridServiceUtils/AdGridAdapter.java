/*
 * Binds each AdItem of the given list to a grid cell that shows its app name and its icon, fetched
 * by URL through the shared Volley ImageLoader. Rows are inflated once from the caller's layout
 * and then recycled. A ViewHolder kept in each row's tag means the two child views are looked up
 * only when a row is inflated.
 */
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

public class AdGridAdapter extends ArrayAdapter<AdItem> {
    Context context;
    ArrayList<AdItem> items = new ArrayList<AdItem>();
    private int layoutResId;

    public AdGridAdapter(Context context, int layoutResourceId, ArrayList<AdItem> ads) {
        super(context, layoutResourceId, ads);
        layoutResId = layoutResourceId;
        this.context = context;
        // items is the same list object given to the superclass, so the adapter's count and
        // getView read the same data.
        items = ads;
    }

    private class ViewHolder {
        NetworkImageView icon;
        TextView appName;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder viewHolder;

        if (convertView == null) {
            // The context is cast to Activity, so the adapter must be built with an Activity
            // rather than an application context.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);
            viewHolder = new ViewHolder();

            // locate the views in the item layout
            viewHolder.icon = (NetworkImageView) row.findViewById(R.id.appicon);
            viewHolder.appName = (TextView) row.findViewById(R.id.txt_grid_appname);
            row.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) row.getTag();
        }

        // Get the item at this position
        AdItem ad = items.get(position);

        // AppController.getInstance() is set in its onCreate, and this one loader and its memory
        // cache serve every row.
        ImageLoader imageLoader = AppController.getInstance().getImageLoader();
        viewHolder.icon.setImageUrl(ad.getAppIcon(), imageLoader);
        viewHolder.appName.setText(ad.getAppName());

        return row;
    }
}
