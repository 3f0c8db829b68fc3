/*
 * Robolectric tests of LoginUi against the backend that Stand controls, covering mobile and
 * password login, WeChat login with mobile binding, a failing WeChat login and password reset by
 * SMS code. Each test resets the backend, opens LoginUi with Robolectric, drives the login, bind
 * or reset dialog it shows, and waits until LoginUi finishes. The login is then checked through
 * the shared ProfileDataSource, which is logged out after every test. SMS codes are read back
 * through the backend's admin "code" call. A listener registered on EventBus records the
 * LoginEvent that login sends.
 */
package togo.zpj.MiddleUi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import togo.zpj.DefinedView.RegisterDialog;
import togo.zpj.Host;
import togo.zpj.R;
import togo.zpj.Stand;
import togo.zpj.Utils.AESUtils;
import togo.zpj.event.LoginEvent;
import togo.zpj.model.ModelRepository;
import togo.zpj.model.profile.ProfileDataSource;

@RunWith(RobolectricTestRunner.class)
public class LoginUiTest {

    /**
     * The profile source is taken from ModelRepository, and the tests read the logged-in user
     * through it.
     */
    private final ProfileDataSource profile = ModelRepository.getProfileDataSource();

    /**
     * Collects every LoginEvent posted while it is registered; greenrobot's EventBus finds the
     * public onEvent method by its name and parameter type.
     */
    public static class Listener {
        final List<LoginEvent> events = new ArrayList<>();

        public void onEvent(LoginEvent event) {
            events.add(event);
        }
    }

    @After
    public void logout() {
        profile.logout();
    }

    private static LoginUi open(Intent intent) {
        return Robolectric.buildActivity(LoginUi.class, intent).setup().get();
    }

    /**
     * Clicks in the given dialog, drains the main looper and returns the latest dialog, which is
     * the one the click opened.
     */
    private static Dialog tap(Dialog in, int id) {
        in.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Reads data.code from the JSON that the backend's admin call returns for that mobile.
     */
    private static String code(String mobile) throws Exception {
        return new JSONObject(Stand.admin("code?mobile=" + mobile)).getJSONObject("data").getString("code");
    }

    @Test
    public void mobileLoginShowsServerMessageThenSavesUser() {
        Stand.admin("reset");
        Listener listener = new Listener();
        EventBus.getDefault().register(listener);
        try {
            // The "entry" extra comes back in the LoginEvent that login posts.
            LoginUi ui = open(new Intent().putExtra("entry", "341001"));
            ui.findViewById(R.id.has_account).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            EditText mobile = dialog.findViewById(R.id.input_tugou_account);
            EditText password = dialog.findViewById(R.id.input_tugou_password);
            TextView confirm = dialog.findViewById(R.id.ensure_login);

            mobile.setText("13800000000");
            // Confirm needs both mobile and password; it is off with the mobile alone.
            assertFalse(confirm.isEnabled());
            password.setText("000000");
            assertTrue(confirm.isEnabled());
            confirm.performClick();
            Stand.waitFor(() -> ShadowToast.getLatestToast() != null);
            // A wrong password shows the server's own message in a toast and keeps LoginUi open.
            assertEquals("账号或密码错误", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
            assertFalse(ui.isFinishing());

            password.setText("123456");
            confirm.performClick();
            // A correct login finishes LoginUi, so the wait ends once finishing has started.
            Stand.waitFor(ui::isFinishing);
            assertEquals("小王", profile.getLoginUser().getNickname());
            assertTrue(profile.isUserLogin());
            assertEquals("341001", listener.events.get(0).getEntry());
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }

    @Test
    public void newWeChatAccountBindsMobileWithSmsCode() throws Exception {
        Stand.admin("reset");
        // The property is read during the WeChat login and is cleared in finally, so it cannot
        // reach other tests.
        System.setProperty("umeng.account", "wx-open-1002");
        try {
            LoginUi ui = open(new Intent());
            ui.findViewById(R.id.weixin_btn).performClick();
            // The bind dialog appears only after the WeChat login answer has arrived.
            Stand.waitFor(() -> ui.getSupportFragmentManager().findFragmentByTag("bind") != null);
            Dialog dialog = ((BindWeChatDialog) ui.getSupportFragmentManager().findFragmentByTag("bind")).getDialog();
            EditText mobile = dialog.findViewById(R.id.fieldMobile);
            TextView send = dialog.findViewById(R.id.tvVerifyCode);

            mobile.setText("1390000");
            send.performClick();
            // A mobile that is too short is refused with a toast, with no code being sent.
            assertEquals("手机号有误, 请重新输入", ShadowToast.getTextOfLatestToast());

            mobile.setText("13900000009");
            send.performClick();
            Stand.waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
            // After a sent code the button counts down in seconds and stays disabled while it
            // does.
            Stand.waitFor(() -> send.getText().toString().endsWith("s"));
            assertFalse(send.isEnabled());

            ((EditText) dialog.findViewById(R.id.fieldCaptcha)).setText(code("13900000009"));
            // Confirm is enabled once mobile and code are both filled in.
            assertTrue(dialog.findViewById(R.id.tvConfirm).isEnabled());
            dialog.findViewById(R.id.tvConfirm).performClick();
            Stand.waitFor(ui::isFinishing);
            assertFalse(dialog.isShowing());
            assertEquals("13900000009", profile.getLoginUser().getMobile());
        } finally {
            System.clearProperty("umeng.account");
        }
    }

    @Test
    public void weChatLoginShowsAServerError() {
        Stand.admin("reset");
        // Only the WeChat login call fails; the other paths still answer normally.
        Stand.admin("fail?path=profile/account/passport/login-with-union");
        LoginUi ui = open(new Intent());
        ui.findViewById(R.id.weixin_btn).performClick();
        Stand.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertFalse(ui.isFinishing());
        // A failed WeChat login shows a toast and opens no bind dialog.
        assertEquals(null, ui.getSupportFragmentManager().findFragmentByTag("bind"));
    }

    @Test
    public void forgottenPasswordIsResetWithSmsCode() throws Exception {
        Stand.admin("reset");
        LoginUi ui = open(new Intent());
        ui.findViewById(R.id.has_account).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog login = ShadowDialog.getLatestDialog();
        Context c = ui;

        // The login dialog's cancel button opens the reset form.
        Dialog reset = tap(login, R.id.cancle_login);
        ((EditText) reset.findViewById(R.id.input_tugou_phone_num)).setText("1380000");
        reset.findViewById(R.id.get_code).performClick();
        assertEquals(c.getString(R.string.mobileError), ShadowToast.getTextOfLatestToast());

        // Each row holds a code, a new password and the name of the string resource whose text the
        // toast must show.
        String[][] wrong = {{"12", "newpass1", "codeError"}, {"1234", "123", "password_length_error"},
                {"1234", "newpass1", "getCodeFrist"}};
        for (String[] w : wrong) {
            // The form is opened again for each row, so each one starts empty.
            reset = tap(login, R.id.cancle_login);
            ((EditText) reset.findViewById(R.id.input_tugou_phone_num)).setText("13800000001");
            ((EditText) reset.findViewById(R.id.input_tugou_code)).setText(w[0]);
            ((EditText) reset.findViewById(R.id.input_tugou_password)).setText(w[1]);
            reset.findViewById(R.id.ensure_registe).performClick();
            // Looks up the expected message by name in the app's own package.
            int message = c.getResources().getIdentifier(w[2], "string", c.getPackageName());
            assertEquals(c.getString(message), ShadowToast.getTextOfLatestToast());
        }
        // None of the refused attempts closes the form.
        assertTrue(reset.isShowing());

        TextView getCode = reset.findViewById(R.id.get_code);
        getCode.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The countdown starts at 60 seconds and disables the button.
        assertEquals("60s", getCode.getText().toString());
        assertFalse(getCode.isEnabled());
        Stand.waitFor(() -> Stand.admin("code?mobile=13800000001").contains("verify"));
        ((EditText) reset.findViewById(R.id.input_tugou_code)).setText(code("13800000001"));
        Dialog form = reset;
        // The reset form is a RegisterDialog fragment, found by the tag it was shown under.
        RegisterDialog fragment = (RegisterDialog) ui.getFragmentManager().findFragmentByTag("registeDialogFragment");
        // The fragment's code field is filled only once the send call has answered; confirming
        // before that is refused, as the last wrong row shows.
        Stand.waitFor(() -> Host.field(fragment, "code") != null);
        form.findViewById(R.id.ensure_registe).performClick();
        Stand.waitFor(() -> !form.isShowing());
        // The backend stores the new password as its MD5 hash.
        Stand.waitFor(() -> Stand.admin("state?table=users").contains(AESUtils.md5("newpass1")));

        // the dialog signs the user in with the new password, and LoginUi closes
        Stand.waitFor(ui::isFinishing);
        // The user now logged in is the one whose password was reset.
        assertEquals("13800000001", profile.getLoginUser().getMobile());
    }
}
