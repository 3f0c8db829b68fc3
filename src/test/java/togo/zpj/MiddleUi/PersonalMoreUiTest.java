/*
 * Robolectric tests drive the "more" page that AccountActivity opens from rl_more. They check the
 * update dialog and the download service it starts, the progress closing on a server error,
 * leaving in the middle of a check, clearing the image cache, the website and WeChat rows, and
 * quitting. The profile repository and the backend outlive each test, so every test logs out
 * afterwards. Error routes set with Stand.admin("fail?…") are healed in finally blocks. more() and
 * tap() advance the paused main looper by two seconds after each click, so delayed UI work has run
 * before anything is asserted.
 */
package togo.zpj.MiddleUi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import togo.zpj.DefinedView.PopupDialogFragment;
import togo.zpj.R;
import togo.zpj.Stand;
import togo.zpj.event.LogOutEvent;
import togo.zpj.model.ModelRepository;
import togo.zpj.model.profile.ProfileDataSource;
import togo.zpj.network.DownloadService;
import togo.zpj.page.account.AccountActivity;

@RunWith(RobolectricTestRunner.class)
public class PersonalMoreUiTest {

    /**
     * Taken from ModelRepository's shared data source rather than made per test, so a login made
     * in one test stays in force until logout() clears it.
     */
    private final ProfileDataSource profile = ModelRepository.getProfileDataSource();

    /**
     * greenrobot EventBus calls public methods named onEvent, matching them by parameter type, so
     * each posted LogOutEvent adds one to logouts.
     */
    public static class Listener {
        int logouts;

        public void onEvent(LogOutEvent event) {
            logouts++;
        }
    }

    @After
    public void logout() {
        profile.logout();
    }

    /**
     * setup() runs create, start and resume. Tapping rl_more then moves from the account screen to
     * the more page, so callers start on that page with the looper already advanced.
     */
    private static Activity more() {
        Activity a = Robolectric.buildActivity(AccountActivity.class).setup().get();
        tap(a, R.id.rl_more);
        return a;
    }

    /**
     * idleFor moves the looper clock forward and runs every runnable due within those two seconds;
     * plain idle() would leave work posted with a delay unrun.
     */
    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void updateCheckShowsNewVersionAndStartsDownload() {
        Activity a = more();
        tap(a, R.id.rl_check_version);
        // The version answer comes back over the network, so this polls the looper for up to ten
        // seconds until the dialog fragment has been added under the tag "dialogFragment".
        Stand.waitFor(() -> a.getFragmentManager().findFragmentByTag("dialogFragment") != null);
        Dialog dialog = ((DialogFragment) a.getFragmentManager().findFragmentByTag("dialogFragment")).getDialog();
        // The version in the title is the one the test backend's AppVersion route returns.
        assertEquals("发现新版本 2.5.0", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        dialog.findViewById(R.id.dialog_update).performClick();
        assertEquals("正在更新...", ShadowToast.getTextOfLatestToast());
        // Pressing update is expected to show the toast and start DownloadService; the shadow
        // application records that start.
        Intent service = shadowOf(a.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void updateCheckAnsweringAnErrorClosesTheProgress() {
        // Makes the backend answer api/AppVersion with an error. The finally block heals it even
        // when an assertion throws, so later tests get normal answers.
        Stand.admin("fail?path=api/AppVersion");
        try {
            Activity a = more();
            // Clicked without tap() so that the progress dialog is caught while it is still
            // showing, before any answer is handled.
            a.findViewById(R.id.rl_check_version).performClick();
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // Only the error path can hide the progress here, so a timeout means the error left
            // the dialog open.
            Stand.waitFor(() -> !progress.isShowing());
        } finally {
            Stand.admin("heal");
        }
    }

    // The page is popped as a device's back press pops it.
    @Test
    public void leavingDuringUpdateCheckRunsNothingOnTheGoneScreen() {
        // First round: the page is popped right after the click, before the check can answer, and
        // the looper then runs on so any late callback fires on a page that is gone.
        Activity before = more();
        before.findViewById(R.id.rl_check_version).performClick();
        before.getFragmentManager().popBackStackImmediate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Activity waiting = more();
        waiting.findViewById(R.id.rl_check_version).performClick();
        // Second round: the pop comes after 1.5 s of looper time, less than the 2 s a tap runs, so
        // the page leaves partway through the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        waiting.getFragmentManager().popBackStackImmediate();
        Stand.idleFor(1000);
        // Even after a second of real time for the answer, no update dialog was added to the
        // screen the page left.
        assertNull(waiting.getFragmentManager().findFragmentByTag("dialogFragment"));
    }

    @Test
    public void clearingImageCacheUpdatesSizeLabel() throws Exception {
        // Before the page opens, a file is written into Glide's photo cache directory so that the
        // size label has something to show.
        File cache = Glide.getPhotoCacheDir(RuntimeEnvironment.getApplication());
        try (FileOutputStream out = new FileOutputStream(new File(cache, "cached"))) {
            // 1 << 20 is 1,048,576 bytes, which is exactly 1.00 MB counting 1024 × 1024, and that
            // is the label the test expects.
            out.write(new byte[1 << 20]);
        }
        Activity a = more();
        TextView size = a.findViewById(R.id.tv_memory);
        assertEquals("1.00MB", size.getText().toString());
        tap(a, R.id.rl_clearMemory);
        assertEquals("0B", size.getText().toString());
    }

    @Test
    public void websiteOpensBrowserAndWeChatNameIsCopied() {
        Activity a = more();
        tap(a, R.id.rl_webView);
        // The website row is expected to start an ACTION_VIEW intent carrying the site's URL,
        // which the shadow records in place of opening a browser.
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.company.example", web.getDataString());

        tap(a, R.id.rl_weixin);
        // The WeChat row copies the R.string.weixin text to the clipboard and also shows a
        // PopupDialogFragment under the tag "dialogFragment".
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(a.getString(R.string.weixin), clip.getText().toString());
        assertTrue(a.getFragmentManager().findFragmentByTag("dialogFragment") instanceof PopupDialogFragment);
    }

    @Test
    public void quitLogsOutAndAsksToLoginWhenLoggedOut() {
        // The test logs in first so that the quit button is visible. The listener is registered
        // before the page opens and is unregistered in finally, because the default EventBus is
        // process-wide and would keep it between tests.
        Stand.login("13800000000", "123456");
        Listener listener = new Listener();
        EventBus.getDefault().register(listener);
        try {
            Activity a = more();
            assertEquals(View.VISIBLE, a.findViewById(R.id.quit).getVisibility());
            tap(a, R.id.quit);
            assertFalse(profile.isUserLogin());
            // Exactly one LogOutEvent was posted for the single quit.
            assertEquals(1, listener.logouts);
            assertTrue(a.isFinishing());
            // A second tap on the already finishing activity goes down the logged-out branch,
            // which only shows a toast.
            tap(a, R.id.quit);
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }
}
