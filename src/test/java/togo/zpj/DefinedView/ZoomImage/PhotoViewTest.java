/*
 * Checks that a single tap on PhotoView reaches its click listener both when zoom is off and when
 * it is on. The view is given a 100 by 100 grey drawable in a 100 by 100 layout. Each tap is a
 * down and an up at the same point, after which the main looper is run for a second.
 */
package togo.zpj.DefinedView.ZoomImage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PhotoViewTest {

    private static void tap(PhotoView view) {
        long now = SystemClock.uptimeMillis();
        // Down and up share one point, 50 ms apart, so a gesture detector sees a tap, not a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        // Runs the looper for a second, so a click that is only sent once a double tap is ruled
        // out has time to arrive.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    @Test
    public void singleTapReachesTheClickListenerZoomableOrNot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoView view = new PhotoView(activity);
        ColorDrawable picture = new ColorDrawable(Color.GRAY);
        // The drawable bounds match the view size, so the point 50, 50 is at the center of the
        // picture.
        picture.setBounds(0, 0, 100, 100);
        view.setImageDrawable(picture);
        activity.setContentView(view, new ViewGroup.LayoutParams(100, 100));
        // Lets the layout pass run, so the view has its size before the taps.
        shadowOf(Looper.getMainLooper()).idle();
        // A one-item array serves as a counter the lambda can change.
        final int[] clicks = {0};
        view.setOnClickListener(v -> clicks[0]++);

        view.setZoomable(false);
        tap(view);
        assertEquals(1, clicks[0]);
        // The count goes up from 1 to 2, so the click listener is reached with zoom on as well.
        view.setZoomable(true);
        tap(view);
        assertEquals(2, clicks[0]);
    }
}
