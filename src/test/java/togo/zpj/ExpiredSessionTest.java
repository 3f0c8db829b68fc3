/*
 * Checks that a session the backend no longer holds sends the app to LoginUi, and that opening
 * LoginUi logs the user out. The second reset comes after the login, so the app still holds a
 * session from before it. The test then opens MainActivity and CollectioActivity, polls until some
 * activity start appears, and builds LoginUi from the captured intent.
 */
package togo.zpj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import togo.zpj.MiddleUi.LoginUi;
import togo.zpj.model.ModelRepository;
import togo.zpj.model.profile.ProfileDataSource;

@RunWith(RobolectricTestRunner.class)
public class ExpiredSessionTest {

    private final ProfileDataSource profile = ModelRepository.getProfileDataSource();

    @After
    public void tearDown() {
        // Clears any RxJava hooks and profile login state so the next test starts from the
        // defaults.
        RxJavaPlugins.reset();
        profile.logout();
    }

    @Test
    public void serverCode8001OpensLoginWhichLogsOut() {
        Stand.admin("reset");
        Stand.login("13800000000", "123456");
        Stand.admin("reset");

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Robolectric.buildActivity(CollectioActivity.class).setup();
        Intent[] login = new Intent[1];
        // A one-element array is used because the lambda can only capture an effectively final
        // local. getNextStartedActivity removes the intent it returns, so the intent has to be
        // kept at the moment it is found.
        Stand.waitFor(() -> (login[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(LoginUi.class.getName(), login[0].getComponent().getClassName());

        Robolectric.buildActivity(LoginUi.class, login[0]).setup();
        assertFalse(profile.isUserLogin());
    }
}
