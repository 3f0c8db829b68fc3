/*
 * Robolectric tests of AccountActivity's personal screen: the header that follows the login state,
 * the unread dot fed by production/IsRead, the past-events page and the feedback form.
 * Stand.admin("reset") restores the backend's seeded data, and "fail?path=…" and "heal" turn error
 * answers on and off. Because the profile repository outlives a test, every test logs out
 * afterwards. tap() advances the main looper by one second after each click.
 */
package togo.zpj.MiddleUi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import togo.zpj.R;
import togo.zpj.Stand;
import togo.zpj.model.ModelRepository;
import togo.zpj.model.profile.ProfileDataSource;
import togo.zpj.page.account.AccountActivity;

@RunWith(RobolectricTestRunner.class)
public class PersonalUiTest {

    /**
     * A shared repository instance, so logins persist across tests until logout() runs.
     */
    private final ProfileDataSource profile = ModelRepository.getProfileDataSource();

    @After
    public void logout() {
        profile.logout();
    }

    private void login() {
        // Logs in as the seeded user; the header later shows that user's name.
        Stand.login("13800000000", "123456");
    }

    private static Activity account() {
        return Robolectric.buildActivity(AccountActivity.class).setup().get();
    }

    /**
     * One second of looper time is enough for the page changes and delays these taps trigger.
     */
    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void headerFollowsLoginAndShowsUnreadDot() {
        Stand.admin("reset");
        // Logs out explicitly so that the header starts signed out whatever state an earlier run
        // left.
        profile.logout();
        Activity a = account();
        TextView name = a.findViewById(R.id.tv_login);
        assertEquals("登录/注册", name.getText().toString());
        // While signed out, tapping the name starts LoginUi instead of opening a profile.
        tap(a, R.id.tv_login);
        assertEquals(LoginUi.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Logging in while the screen is open updates the header in place. The test waits for the
        // unread dot, which the reset data makes visible, and then checks the name.
        login();
        View dot = a.findViewById(R.id.message_alert);
        Stand.waitFor(() -> dot.getVisibility() == View.VISIBLE);
        assertEquals("小王", name.getText().toString());
    }

    @Test
    public void unreadCheckAnsweringAnErrorLeavesTheDotHidden() {
        Stand.admin("reset");
        // The error on production/IsRead is set before login so the screen's first unread check
        // fails. finally heals the route for later tests.
        Stand.admin("fail?path=production/IsRead");
        try {
            login();
            Activity a = account();
            // There is no change to wait for, so the test gives the failing answer a second of
            // real time and then checks that the dot is still GONE.
            Stand.idleFor(1000);
            assertEquals(View.GONE, a.findViewById(R.id.message_alert).getVisibility());
        } finally {
            Stand.admin("heal");
        }
    }

    // Robolectric's back press finishes the activity, where a device pops the page back to PersonalUi.
    @Test
    public void pastEventsPageOpensAndPressesBack() {
        Activity a = account();
        tap(a, R.id.rl_event);
        assertEquals(1, a.getFragmentManager().getBackStackEntryCount());
        assertEquals(a.getString(R.string.text_Event), ((TextView) a.findViewById(R.id.commonTitle)).getText().toString());
        tap(a, R.id.title_back);
        assertTrue(a.isFinishing());
    }

    @Test
    public void feedbackIsSentThenPressesBack() {
        Stand.admin("reset");
        Activity a = account();
        // The submit button stays disabled until the content field has text.
        tap(a, R.id.rl_feedback);
        View commit = a.findViewById(R.id.opinion_btn_commit);
        assertFalse(commit.isEnabled());
        ((EditText) a.findViewById(R.id.opinion_edit_content)).setText(" 希望多些小户型案例 ");
        assertTrue(commit.isEnabled());
        commit.performClick();
        // The success toast arrives only after the backend answers, so the test polls for it
        // before it checks the stored row and that the activity is finishing.
        Stand.waitFor(() -> a.getString(R.string.opinion_secces).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Stand.admin("state?table=feedback").contains("\"希望多些小户型案例\""));
        assertTrue(a.isFinishing());
    }

    @Test
    public void feedbackLeftBeforeItsAnswerIsStillSent() {
        Stand.admin("reset");
        Activity a = account();
        tap(a, R.id.rl_feedback);
        ((EditText) a.findViewById(R.id.opinion_edit_content)).setText("希望多些案例");
        a.findViewById(R.id.opinion_btn_commit).performClick();
        // The page is popped right after submitting, before the answer comes back.
        a.getFragmentManager().popBackStackImmediate();
        Stand.waitFor(() -> Stand.admin("state?table=feedback").contains("\"希望多些案例\""));
        // Once the row is stored, another second lets the late answer run on the main looper.
        // After that, the activity must still not be finishing.
        Stand.idleFor(1000);
        assertFalse(a.isFinishing());
    }
}
