package togo.zpj.DefinedView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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

    /** The sign-up dialog ("1") over LoginUi, shown as LoginUi.showResisteDialog shows it. */
    private static Dialog show(LoginUi login) {
        RegisterDialog.newInstance("1", login).show(login.getFragmentManager(), "registeDialogFragment");
        Host.idle();
        return ((RegisterDialog) login.getFragmentManager().findFragmentByTag("registeDialogFragment")).getDialog();
    }

    /** Asks a code for mobile, types it and the password once it has come, and confirms. */
    private static void signUp(LoginUi login, Dialog d, String mobile, String password) {
        ((EditText) d.findViewById(R.id.input_tugou_phone_num)).setText(mobile);
        d.findViewById(R.id.get_code).performClick();
        RegisterDialog dialog = (RegisterDialog) login.getFragmentManager().findFragmentByTag("registeDialogFragment");
        Stand.waitFor(() -> Host.field(dialog, "code") != null);
        ((EditText) d.findViewById(R.id.input_tugou_code)).setText(Host.smsCode(mobile));
        ((EditText) d.findViewById(R.id.input_tugou_password)).setText(password);
        d.findViewById(R.id.ensure_registe).performClick();
    }

    @Test
    public void signUpCreatesTheUserAndTurnsAKnownMobileToLogin() {
        Stand.admin("reset");
        ModelRepository.getProfileDataSource().logout();
        LoginUi login = Robolectric.buildActivity(LoginUi.class).setup().get();
        Dialog d = show(login);
        signUp(login, d, "13900000009", "secret");
        Stand.waitFor(() -> Host.row("users", "mobile", "13900000009") != null);
        assertEquals(AESUtils.md5("secret"), Host.row("users", "mobile", "13900000009").get("password").getAsString());
        assertFalse(d.isShowing());
        // the new user is signed in, and LoginUi closes
        Stand.waitFor(login::isFinishing);
        assertEquals("13900000009", ModelRepository.getProfileDataSource().getLoginUser().getMobile());

        signUp(login, show(login), "13800000000", "123456");
        Stand.waitFor(() -> "您已注册过示例账号，请直接登录".equals(ShadowToast.getTextOfLatestToast()));
    }
}
