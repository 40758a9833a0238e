package quavatec.lock.screen.green.MitUtils.AdsGridServiceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import java.util.ArrayList;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.ads.AdsServer;

import quavatec.lock.screen.green.TestHost;

/** GridAdsLoader and SplashAdsLoader against the loopback ads-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdsLoadersTest {

    public static class HostActivity extends Activity
            implements GridAdsLoader.OnAdsLoadedListener, SplashAdsLoader.OnSplashAdsLoadedListener {
        ArrayList<AdItem> gridAds, splashAds;

        @Override
        public void onGridAdsLoaded(ArrayList<AdItem> ads) {
            gridAds = ads;
        }

        @Override
        public void onAdsLoaded(ArrayList<AdItem> ads) {
            splashAds = ads;
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        AdsServer.start();
    }

    @AfterClass
    public static void stopServer() {
        AdsServer.stop();
    }

    @After
    public void cancelRequests() {
        TestHost.cancelRequests();
    }


    @Test
    public void loadersFillAllAdsAndRecordClicks() throws Exception {
        final HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();

        GridAdsLoader grid = new GridAdsLoader(activity);
        TestHost.await(() -> activity.gridAds != null);
        assertSame(activity.gridAds, AdItem.getAllAds());
        assertEquals(3, AdItem.getAllAds().size());
        AdItem first = AdItem.getAllAds().get(0);
        assertEquals("Example Notes", first.getAppName());
        assertEquals("com.example.notes", first.getPackageName());
        assertEquals(AdsServer.BASE_URL + "icons/notes.png", first.getAppIcon());

        new SplashAdsLoader(activity);
        TestHost.await(() -> activity.splashAds != null);
        assertSame(activity.splashAds, AdItem.getAllAds());
        assertEquals(3, AdItem.getAllAds().size());

        final int clicks = AdsServer.count("updatecount.php");
        grid.recordClick("com.example.weather");
        TestHost.await(() -> AdsServer.count("updatecount.php") == clicks + 1);
    }
}
