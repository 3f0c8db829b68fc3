package togo.zpj.MiddleUi;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import togo.zpj.Host;
import togo.zpj.R;
import togo.zpj.Stand;
import togo.zpj.Utils.AESUtils;

/**
 * The oldest sign-up: GetCode and RegisterTask post their forms through HomeEngine and HttpUtil to
 * the fixed hosts, which reach the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterUiTest {

    @Test
    public void signUpGetsTheCodeCreatesTheUserAndSignsIn() {
        Stand.admin("reset");
        // each task runs as it starts, so its answer is in before the next tap
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Bundle args = new Bundle();
        args.putString("title", "注册");
        args.putInt("fromWhat", 1);
        Host.open(RegisterUi.class, args); // as LoginUi.startAct opens it
        View v = ((RegisterUi) Host.current()).getView();
        assertEquals("注册", ((TextView) v.findViewById(R.id.toolbar_title)).getText().toString());

        v.findViewById(R.id.register_tv_verify_code).performClick();
        assertEquals(Host.string(R.string.mobile_null), ShadowToast.getTextOfLatestToast());
        ((EditText) v.findViewById(R.id.register_edit_phone)).setText("13900000010");
        ((EditText) v.findViewById(R.id.register_edit_verified_code)).setText("1234");
        ((EditText) v.findViewById(R.id.register_edit_password)).setText("secret1");
        v.findViewById(R.id.register_btn_register).performClick();
        assertEquals(Host.string(R.string.getCodeFrist), ShadowToast.getTextOfLatestToast());

        v.findViewById(R.id.register_tv_verify_code).performClick();
        Host.idle();
        ((EditText) v.findViewById(R.id.register_edit_verified_code)).setText(Host.smsCode("13900000010"));
        v.findViewById(R.id.register_btn_register).performClick();
        Host.idle();
        JsonObject user = Host.row("users", "mobile", "13900000010");
        assertEquals(AESUtils.md5("secret1"), user.get("password").getAsString());
        // and the sign-in that follows opened a session for the new user
        Stand.waitFor(() -> Host.row("sessions", "user_id", user.get("id").getAsString()) != null);
    }
}
