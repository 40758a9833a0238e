package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stub.ads.AdsServer;

/**
 * The host's part of starting the app, as a phone's launcher does it: with the ads-server stand-in
 * running, it resolves the MAIN/LAUNCHER activity of the packaged manifest, starts it in Robolectric
 * and writes a picture of its screen to target/screen.png. Run: mvn test -Dtest=PhoneLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneLauncher {

    @Test
    public void launch() throws Exception {
        AdsServer.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(context.getPackageName());
            ResolveInfo launcher = context.getPackageManager().resolveActivity(intent, 0);
            intent.setClassName(context, launcher.activityInfo.name).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Class<? extends Activity> main = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(main, intent).setup().get();

            // Lets the app's network answers (on other threads) reach the main thread, the host's
            // clock running as a phone's does (Volley's image loader hands out its icons 100 ms late).
            long until = System.currentTimeMillis() + 3000;
            while (System.currentTimeMillis() < until) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
            }

            View decor = activity.getWindow().getDecorView();
            Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(screen));
            File file = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Started " + launcher.activityInfo.name + "; its screen: " + file.getAbsolutePath());
        } finally {
            AdsServer.stop();
        }
    }
}
