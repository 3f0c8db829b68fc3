/*
 * Checks the re-login dialog shown over a stack of two screens. The test logs in, opens
 * ClassifyUi, and pushes PersonalEdit on top. It then shows the dialog and taps re-login.
 * Afterwards the login activity must have started, the user must be logged out, PersonalEdit must
 * be gone, and the dialog must be removed.
 */
package togo.zpj.DefinedView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import togo.zpj.Host;
import togo.zpj.Stand;
import togo.zpj.MiddleUi.ClassifyUi;
import togo.zpj.MiddleUi.LoginUi;
import togo.zpj.MiddleUi.PersonalEdit;
import togo.zpj.UIManager.MiddManager;
import togo.zpj.model.ModelRepository;

@RunWith(RobolectricTestRunner.class)
public class ReLoginDialogTest {

    @Test
    public void reLoginStepsBackLogsOutAndOpensLogin() {
        Stand.login("13800000000", "123456");
        // a screen over another, as the dialog would find the app when a session has expired
        Host host = Host.open(ClassifyUi.class, null);
        // The argument PersonalEdit is opened with.
        Bundle nickname = new Bundle();
        nickname.putInt("from", 1);
        MiddManager.getInstance().changeUI(PersonalEdit.class, nickname, 0, 0, 0, 0);
        // Lets the screen change finish before the dialog is shown, so the dialog sees both
        // screens.
        Host.idle();

        ReLoginDialog dialog = new ReLoginDialog();
        // Uses the hosting activity's fragment manager, so the dialog belongs to the same activity
        // as the screens.
        dialog.show(host.getFragmentManager(), "reLogin");
        Host.idle();
        dialog.getView().findViewById(togo.zpj.R.id.tv_reLogin).performClick();
        Host.idle();

        assertEquals(LoginUi.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ModelRepository.getProfileDataSource().isUserLogin());
        // Only ClassifyUi is left, so the dialog stepped back over PersonalEdit.
        assertTrue(Host.current() instanceof ClassifyUi);
        // The dialog has dismissed itself, so it is no longer attached.
        assertFalse(dialog.isAdded());
    }
}
