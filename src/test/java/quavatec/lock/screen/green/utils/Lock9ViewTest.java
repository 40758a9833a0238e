/*
 * Drives Lock9View and its two subclasses with synthetic touches on a 300x300 layout. For each one
 * it checks that a single finger-up yields exactly one PatternCallback call, whose string lists
 * the crossed nodes in order, each only once.
 */
package quavatec.lock.screen.green.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Lock9ViewTest {

    @Test
    public void dragReportsCrossedNodesInOrderEachOnce() {
        Context context = RuntimeEnvironment.getApplication();
        // Runs the same drag on each class. The simple class name at 193 names the one that fails.
        for (Lock9View view : new Lock9View[]{new Lock9View(context), new Button9LockView(context), new PhotoLock9View(context)}) {
            int size = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
            view.measure(size, size);
            view.layout(0, 0, 300, 300);
            final List<String> patterns = new ArrayList<>();
            view.setCallBack(new Lock9View.PatternCallback() {
                @Override
                public void onPatternComplete(String pattern) {
                    patterns.add(pattern);
                }
            });

            touch(view, MotionEvent.ACTION_DOWN, 1);
            // The path 1, 2, 5, 2, 9 returns to node 2. Since the expected result is "1259", the
            // repeat must be dropped.
            for (int node : new int[]{2, 5, 2, 9}) {
                touch(view, MotionEvent.ACTION_MOVE, node);
            }
            // Drawing mid-drag must work whether or not the node images exist.
            view.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
            // Lifts on node 9, which the drag already crossed, so it adds no digit.
            touch(view, MotionEvent.ACTION_UP, 9);

            // "[1259]" means the callback fired exactly once, with no partial pattern sent during
            // the moves.
            assertEquals(view.getClass().getSimpleName(), "[1259]", patterns.toString());
        }
    }

    /** Touches the centre of node 1-9 of a 300x300 grid (cells of 100). */
    private static void touch(View view, int action, int node) {
        // Node n sits in column (n-1)%3 and row (n-1)/3. For example, node 5 maps to (150,150) and
        // node 9 to (250,250).
        MotionEvent event = MotionEvent.obtain(0, 0, action, 50 + 100 * ((node - 1) % 3), 50 + 100 * ((node - 1) / 3), 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
