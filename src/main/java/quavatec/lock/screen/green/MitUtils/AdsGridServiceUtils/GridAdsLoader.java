/*
 * Fetches a list of promoted apps from an ad server and hands it to a listener, usually the
 * Activity that created the loader. The constructor reads the server's base URL from
 * LoadMakSekure, takes the activity as the listener if it implements OnAdsLoadedListener, and
 * starts loadAds when ConnectivityReceiver reports a connection. loadAds posts a download-count
 * update when the install flag is not yet set, then posts the ad request. Volley passes the reply
 * to parseAds, which fills the list and calls notifyListener. recordClick posts a separate count
 * for a clicked package, and every request goes through AppController's shared queue.
 */
package quavatec.lock.screen.green.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import quavatec.lock.screen.green.MitUtils.LoadMakSekure;
import quavatec.lock.screen.green.utils.ConnectivityReceiver;

public class GridAdsLoader {
    /**
     * This key and the preference file are the same as in SplashAdsLoader, so whichever loader
     * runs first sets the flag for both.
     */
    private static String installPrefKey = "install_pref";
    /**
     * Holds the success field of the last reply; only the value 1 lets notifyListener fire, and
     * the value is unchanged when a reply cannot be parsed or has no success field.
     */
    private int serverSuccess = 0;
    private String downloadCountResponse = "";
    private String clickedPackageName = "";
    private String baseUrl = "";
    /**
     * Handed to the listener as this same list, not a copy, so the listener sees a later reload
     * clear and refill it.
     */
    private ArrayList<AdItem> ads;
    Activity activity;
    private LoadMakSekure nativeLoader;
    public interface OnAdsLoadedListener {
        void onGridAdsLoaded(ArrayList<AdItem> ads);
    }

    public OnAdsLoadedListener listener;

    public GridAdsLoader(Activity activity) {
        this.activity = activity;
        nativeLoader=new LoadMakSekure(this.activity);
        // Script names are appended to this string with no separator added.
        baseUrl=nativeLoader.QuavatecAdsService();
        ads = new ArrayList<AdItem>();
        setListener(listener);
        // This runs after setListener, so an activity that implements the interface becomes the
        // listener; otherwise the field stays null until setListener is called.
        if(this.activity instanceof OnAdsLoadedListener) {
            listener = (OnAdsLoadedListener) this.activity;
        }
        // With no connection no request is made, and the caller can call loadAds later.
        if (ConnectivityReceiver.isConnected()) {
            loadAds();
        }
    }

    public void setListener(OnAdsLoadedListener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        // The update is posted only when isFirstLaunch finds the install flag unset, which is the
        // first load under this preference file; because it sets the flag, later loads skip the
        // update.
        if (!isFirstLaunch()) {
            updateDownloadCount();
        }
        // The two requests are queued independently, so their replies may arrive in either order.
        fetchAds();
    }

    // Returns whether the install flag was already set, setting it if it was not.
    private boolean isFirstLaunch() {
        SharedPreferences settings = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        boolean isInstalled = settings.getBoolean(installPrefKey, false);
        if (!isInstalled) {
            settings.edit().putBoolean(installPrefKey, true).apply();
        }
        return isInstalled;
    }

    private void notifyListener() {
        boolean scsFlag = false;
        // The listener fires only when the last reply reported success 1 and left at least one ad;
        // an empty data array or a failed reply calls nothing.
        if (serverSuccess == 1) {
            if (ads.size() > 0) scsFlag = true;
        }
        if (scsFlag) {
            if (ads != null)
                listener.onGridAdsLoaded(ads);
        }
    }

    private void fetchAds() {
        try {
            String pUrl = baseUrl + AdConstants.getAdScript;
            // Volley delivers onResponse on the main thread, so parseAds and the listener run
            // there.
            StringRequest request = new StringRequest(Request.Method.POST,
                    pUrl, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    parseAds(response);
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or HTTP error parseAds is never reached, so the listener is not
                    // notified.
                    Log.e("Error Grid Ads", "==>" + error.getMessage());
                }
            }) {

                @Override
                public String getBodyContentType() {
                    return AdConstants.formContentType;
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put(AdConstants.packageNameKey, activity.getPackageName());
                    // The grid loader asks for ad type one, while SplashAdsLoader sends type four.
                    params.put(AdConstants.adTypeKey, AdConstants.adTypeOne);
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseAds(String response) {
        try {
            JSONObject jObj = new JSONObject(response);
            // getInt throws if success is missing; control then jumps to the catch and still
            // reaches notifyListener with serverSuccess unchanged.
            serverSuccess = jObj.getInt("success");

            if (serverSuccess == 1) {
                JSONArray jarray = jObj.getJSONArray("data");
                // A later load replaces the ads of the one before.
                ads.clear();

                // Each element needs app_name, package_name and app_icon; if one is missing the
                // call throws and the loop stops, leaving the ads read so far in the list.
                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject jData = jarray.getJSONObject(i);

                    String app_name = jData.getString("app_name");
                    String package_name = jData.getString("package_name");
                    String app_icon = jData.getString("app_icon");
                    AdItem adItem = new AdItem();
                    adItem.setAppName(app_name);
                    adItem.setPackageName(package_name);
                    adItem.setAppIcon(app_icon);
                    ads.add(adItem);
                    // Each pass calls this with the same list, so AdItem.allAds refers to ads
                    // itself; when data is empty it is not called at all.
                    AdItem.setAllAds(ads);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs after both a successful parse and a JSON failure, so the checks in
        // notifyListener decide whether the listener fires.
        notifyListener();
    }

    private void updateDownloadCount() {
        try {
            String pUrl = baseUrl + "updatedownloadcount.php";
            StringRequest request = new StringRequest(Request.Method.POST, pUrl,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            downloadCountResponse = response;
                        }
                    }, new Response.ErrorListener() {

                // A failed count update is dropped without logging.
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {

                @Override
                public String getBodyContentType() {
                    return AdConstants.formContentType;
                }

                @Override
                protected Map<String, String> getParams() {
                    // Only the package name is sent here, with no ad type.
                    Map<String, String> params = new HashMap<>();
                    params.put(AdConstants.packageNameKey, activity.getPackageName());
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the click on pckName together with this app's package name; it relies only on baseUrl
     * from the constructor, so it works whether or not any ads have loaded.
     */
    public void recordClick(final String pckName) {
        // getParams runs later, when the request is sent, so each request keeps its own name.
        clickedPackageName = pckName;
        try {
            String pUrl = baseUrl + "updatecount.php";
            StringRequest request = new StringRequest(Request.Method.POST, pUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            downloadCountResponse = response;
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }
            ) {
                @Override
                public String getBodyContentType() {
                    return AdConstants.formContentType;
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put(AdConstants.fromPackageNameKey, activity.getPackageName());
                    params.put(AdConstants.clickedPackageNameKey, pckName);
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
