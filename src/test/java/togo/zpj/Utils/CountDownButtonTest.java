/*
 * Drives CountDownButton on Robolectric's paused main looper. A 60 s count with 1 s ticks should
 * show the remaining seconds on a disabled button, then restore the original label and enable it
 * once time runs out.
 */
package togo.zpj.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.Button;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CountDownButtonTest {

    @Test
    public void buttonCountsDownDisabledThenComesBack() {
        Button button = new Button(RuntimeEnvironment.getApplication());
        button.setText("获取验证码");
        new CountDownButton(60000, 1000, button).start();
        // idle() runs only tasks already due, so the first tick, showing the full 60s, is seen
        // before the clock moves.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("60s", button.getText().toString());
        assertFalse(button.isEnabled());

        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("59s", button.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(58, TimeUnit.SECONDS);
        assertEquals("1s", button.getText().toString());
        assertFalse(button.isEnabled());

        // The advances add up to 1 + 58 + 1 = 60 seconds, the full 60000 ms, so the count has
        // ended here.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals("获取验证码", button.getText().toString());
        assertTrue(button.isEnabled());
    }
}
