package quavatec.lock.screen.green.MitUtils.AdsGridServiceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.ads.AdsServer;

/** GridAdsLoader and SplashAdsLoader against the loopback ads-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdsLoadersTest {

    public static class HostActivity extends Activity
            implements GridAdsLoader.OnAdsLoadedListener, SplashAdsLoader.OnSplashAdsLoadedListener {
        ArrayList<AdItem> gridAds, splashAds;

        @Override
        public void onAdsLoaded2(ArrayList<AdItem> ads) {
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

    /** Idles the main looper, where Volley delivers, until the condition holds (at most 10 s). */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    @Test
    public void loadersFillAllAdsAndRecordClicks() throws Exception {
        final HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();

        GridAdsLoader grid = new GridAdsLoader(activity);
        await(() -> activity.gridAds != null);
        assertSame(activity.gridAds, AdItem.getAllAds());
        assertEquals(3, AdItem.getAllAds().size());
        AdItem first = AdItem.getAllAds().get(0);
        assertEquals("Example Notes", first.getAppName());
        assertEquals("com.example.notes", first.getPackageName());
        assertEquals(AdsServer.BASE_URL + "icons/notes.png", first.getAppIcon());

        new SplashAdsLoader(activity);
        await(() -> activity.splashAds != null);
        assertSame(activity.splashAds, AdItem.getAllAds());
        assertEquals(3, AdItem.getAllAds().size());

        final int clicks = AdsServer.count("updatecount.php");
        grid.recordClick("com.example.weather");
        await(() -> AdsServer.count("updatecount.php") == clicks + 1);
    }
}
