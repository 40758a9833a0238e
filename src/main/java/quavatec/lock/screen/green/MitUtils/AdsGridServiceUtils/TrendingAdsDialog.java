package quavatec.lock.screen.green.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import java.util.ArrayList;

import quavatec.lock.screen.green.MitUtils.AdsHelper;
import quavatec.lock.screen.green.R;

/**
 * Shows the promoted apps (icon and name) in a grid; a tap opens that app's store page.
 */
public class TrendingAdsDialog {

    private Activity activity;

    public TrendingAdsDialog(Activity activity) {
        this.activity = activity;
    }

    public void showTrendingDialog() {
        final ArrayList<AdItem> ads = AdItem.getAllAds();
        // The list stays empty until an ads loader has had an answer from the server.
        if (ads == null || ads.isEmpty()) {
            Toast.makeText(activity, "No apps to show", Toast.LENGTH_SHORT).show();
            return;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dlg_trending_ads);

        GridView grid = (GridView) dialog.findViewById(R.id.grid_trending_ads);
        // The adapter gets the same list, so the clicked position indexes ads.
        grid.setAdapter(new AdGridAdapter(activity, R.layout.ads_griditem, ads));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closed first, so the dialog is gone when the user comes back from the store.
                dialog.dismiss();
                AdsHelper.openAppPage(activity, ads.get(position).getPackageName());
            }
        });
        dialog.findViewById(R.id.btn_trending_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // A dialog's window wraps its content, which leaves the grid too narrow for three columns.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
