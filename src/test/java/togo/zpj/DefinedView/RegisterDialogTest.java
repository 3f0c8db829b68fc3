/*
 * Tests the sign-up and change-password dialog on LoginUi against the test backend. show finds the
 * dialog by its tag, and signUp fills it in. The first test signs up a new mobile and checks that
 * the stored password hash matches, that the new user is logged in, and that LoginUi closes. It
 * then checks that a known mobile only shows a toast. The second test makes the code request fail,
 * then the submit. After each failure it checks that the dialog stays open and nothing is saved.
 * Finally a retry on the same dialog succeeds.
 */
package togo.zpj.DefinedView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import togo.zpj.Host;
import togo.zpj.MiddleUi.LoginUi;
import togo.zpj.R;
import togo.zpj.Stand;
import togo.zpj.Utils.AESUtils;
import togo.zpj.model.ModelRepository;

@RunWith(RobolectricTestRunner.class)
public class RegisterDialogTest {

    /** The sign-up ("1") or new-password ("2") dialog over LoginUi, shown as LoginUi shows it. */
    private static Dialog show(LoginUi login, String kind) {
        // The tag must be the one LoginUi uses, because every lookup in this class finds the
        // fragment by that tag.
        RegisterDialog.newInstance(kind, login).show(login.getFragmentManager(), "registeDialogFragment");
        Host.idle();
        return ((RegisterDialog) login.getFragmentManager().findFragmentByTag("registeDialogFragment")).getDialog();
    }

    /** Asks a code for mobile, types it and the password once it has come, and confirms. */
    private static void signUp(LoginUi login, Dialog d, String mobile, String password) {
        ((EditText) d.findViewById(R.id.input_tugou_phone_num)).setText(mobile);
        d.findViewById(R.id.get_code).performClick();
        RegisterDialog dialog = (RegisterDialog) login.getFragmentManager().findFragmentByTag("registeDialogFragment");
        // Waits until the dialog has stored the code request's answer, read from its private code
        // field. Typing sooner could race with that answer.
        Stand.waitFor(() -> Host.field(dialog, "code") != null);
        ((EditText) d.findViewById(R.id.input_tugou_code)).setText(Host.smsCode(mobile));
        ((EditText) d.findViewById(R.id.input_tugou_password)).setText(password);
        d.findViewById(R.id.ensure_registe).performClick();
    }

    @Test
    public void signUpCreatesTheUserAndTurnsAKnownMobileToLogin() {
        Stand.admin("reset");
        // Starts logged out, so the sign-up is what logs the user in.
        ModelRepository.getProfileDataSource().logout();
        LoginUi login = Robolectric.buildActivity(LoginUi.class).setup().get();
        Dialog d = show(login, "1");
        signUp(login, d, "13900000009", "secret");
        Stand.waitFor(() -> Host.row("users", "mobile", "13900000009") != null);
        // The stored password is the MD5 of the plain text, not the plain text.
        assertEquals(AESUtils.md5("secret"), Host.row("users", "mobile", "13900000009").get("password").getAsString());
        // the new user is signed in, and LoginUi closes
        Stand.waitFor(login::isFinishing);
        assertFalse(d.isShowing());
        assertEquals("13900000009", ModelRepository.getProfileDataSource().getLoginUser().getMobile());

        // A second dialog is shown on the same LoginUi even though it is finishing.
        Dialog known = show(login, "1");
        signUp(login, known, "13800000000", "123456");
        // For a registered mobile, only the toast appears; the dialog stays open and LoginUi is
        // not closed.
        Stand.waitFor(() -> "您已注册过示例账号，请直接登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(known.isShowing());
    }

    /** Runs the main looper for a second, so that the answers asked for have come. */
    private static void settle() {
        Stand.idleFor(1000);
    }

    @Test
    public void aServerErrorKeepsTheDialogForARetry() {
        // Each row gives the dialog kind, a mobile for that kind, and the backend path whose
        // failure is tested.
        String[][] kinds = {{"1", "13900000009", "passport/UserRegister"}, {"2", "13800000001", "passport/UserChangePwd"}};
        for (String[] k : kinds) {
            Stand.admin("reset");
            ModelRepository.getProfileDataSource().logout();
            LoginUi login = Robolectric.buildActivity(LoginUi.class).setup().get();
            Dialog d = show(login, k[0]);
            // Only the code request fails, so the rest of the flow is not affected.
            Stand.admin("fail?path=api/VerifiedCode");
            ((EditText) d.findViewById(R.id.input_tugou_phone_num)).setText(k[1]);
            d.findViewById(R.id.get_code).performClick();
            settle();
            // After a failed code request the dialog is still showing, so the user can try again.
            assertTrue(d.isShowing());
            // Closes this dialog so a fresh one is opened for the submit step.
            d.findViewById(R.id.cancle_registe).performClick();
            Host.idle();

            // Clears the code failure first, so signUp can get a code before the submit path
            // fails.
            Stand.admin("heal");
            Stand.admin("fail?path=" + k[2]);
            d = show(login, k[0]);
            signUp(login, d, k[1], "secret1");
            settle();
            assertTrue(d.isShowing());
            // No user has the new password hash, so the failed submit saved nothing.
            assertNull(Host.row("users", "password", AESUtils.md5("secret1")));

            Stand.admin("heal");
            // Taps confirm again on the same dialog with the fields as typed. After heal this
            // succeeds without asking for a new code.
            d.findViewById(R.id.ensure_registe).performClick();
            Stand.waitFor(login::isFinishing);
            assertFalse(d.isShowing());
            // For both kinds, the row for this mobile now holds the new hash.
            assertEquals(AESUtils.md5("secret1"), Host.row("users", "mobile", k[1]).get("password").getAsString());
        }
    }
}
