/*
 * Each showBackDialog call builds a new title-less dialog from dlg_back_ads. The list, when shown,
 * holds the names from AdItem.getAllAds in order, and a tap passes the matching package name to
 * AdsHelper. The activity given to the constructor hosts the dialog, supplies the adapter's
 * context and store launches, and is finished by yes.
 */
package quavatec.lock.screen.green.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import quavatec.lock.screen.green.MitUtils.AdsHelper;
import quavatec.lock.screen.green.R;

/**
 * The exit dialog: asks whether to leave, listing the promoted apps when there are any. Yes
 * finishes the activity, no only closes the dialog.
 */
public class BackAdsDialog {

    private Activity activity;

    public BackAdsDialog(Activity activity) {
        this.activity = activity;
    }

    public void showBackDialog() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dlg_back_ads);

        // final so the item listener indexes this same list; names are added in its order, so a
        // row's position is the ad's index.
        final ArrayList<AdItem> ads = AdItem.getAllAds();
        ListView adsList = (ListView) dialog.findViewById(R.id.lv_back_ads);
        if (ads != null && !ads.isEmpty()) {
            ArrayList<String> names = new ArrayList<String>();
            for (AdItem ad : ads) {
                names.add(ad.getAppName());
            }
            adsList.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
            adsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Unlike the no button, a tap leaves the dialog open behind the store page.
                    AdsHelper.openAppPage(activity, ads.get(position).getPackageName());
                }
            });
        } else {
            adsList.setVisibility(View.GONE);
        }

        dialog.findViewById(R.id.btn_back_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so the dialog's window is closed before its activity finishes.
                dialog.dismiss();
                activity.finish();
            }
        });
        dialog.findViewById(R.id.btn_back_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
