/*
 * Login dialog fragment that collects an account and password and passes them to the hosting
 * LoginUi, closing itself only after an IsSuccessLoginEvent has reported success. onCreateDialog
 * builds the view, registers with EventBus and wires the buttons. onEventMainThread keeps the
 * latest login result in isSuccess, which the button handlers read, and onDestroyView unregisters.
 * The confirm button is enabled only while both fields hold text, and the keyboard is raised
 * shortly after the dialog appears.
 */
package togo.zpj.DefinedView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

import togo.zpj.MiddleUi.LoginUi;
import togo.zpj.R;
import togo.zpj.event.IsSuccessLoginEvent;

/**
 * Login dialog whose buttons call into a LoginUi held in a static field, the one that hosts it.
 */
public class LoginDialog extends DialogFragment{

    private EditText input_tugou_account;
    private EditText input_tugou_password;
    private TextView cancle_login;
    private TextView ensure_login;
    private String username;
    private String password;
    private static LoginDialog fragment;
    /**
     * Static, so each newInstance call overwrites the fragment and LoginUi seen by every instance.
     */
    private static LoginUi mLoginUi;
    /**
     * Latest result from IsSuccessLoginEvent; it is false until the first event arrives, so clicks
     * before then never dismiss the dialog.
     */
    private boolean isSuccess;

    public static LoginDialog newInstance(LoginUi loginUi){
        fragment = new LoginDialog();
        mLoginUi = loginUi;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.login_dialog_view,null);
        // A dialog restored with a recreated LoginUi calls into that one, not the old one.
        mLoginUi = (LoginUi) getActivity();
        // Paired with unregister in onDestroyView; events reach onEventMainThread only between the
        // two calls.
        EventBus.getDefault().register(this);
        input_tugou_account = (EditText) view.findViewById(R.id.input_tugou_account);
        input_tugou_account.setFocusable(true);
        input_tugou_account.setFocusableInTouchMode(true);
        input_tugou_account.requestFocus();

        Timer timer = new Timer();
        // Waits 200 ms so the dialog is on screen and the account field holds focus before the
        // keyboard is toggled. The task runs on the Timer's thread, not the main thread, and ends it.
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                timer.cancel();
                Activity activity = getActivity();
                // The fragment may have been detached during the 200 ms wait, and then there is no
                // activity to ask for the keyboard service.
                if (activity == null) return;
                InputMethodManager inputManager =
                        (InputMethodManager) activity.
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }

        }, 200);

        input_tugou_password = (EditText) view.findViewById(R.id.input_tugou_password);
        cancle_login = (TextView) view.findViewById(R.id.cancle_login);
        ensure_login = (TextView) view.findViewById(R.id.ensure_login);

        initListener();

        cancle_login.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                mLoginUi.showForgetPass();
                // Dismisses only if the last IsSuccessLoginEvent reported success; otherwise the
                // dialog stays open.
                if (isSuccess) {
                    dismiss();
                }
            }
        });

        ensure_login.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Both values are trimmed before login, unlike the text watchers, which count
                // untrimmed length: an account of two spaces with password "a" enables the button,
                // yet login receives an empty username.
                username = input_tugou_account.getText().toString().trim();
                password = input_tugou_password.getText().toString().trim();
                mLoginUi.login(username,password);
                if (isSuccess) {
                    dismiss();
                }
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setView(view);
        // show() both creates and displays the dialog, and the same instance is returned so the
        // fragment manages it.
        AlertDialog dialog = builder.show();
        VdsAgent.showAlertDialogBuilder(builder, dialog);
        return dialog;
    }

    /**
     * Runs on the main thread, the same thread as the click handlers, so isSuccess is not read and
     * written at the same time.
     */
    public void onEventMainThread(IsSuccessLoginEvent isSuccessLoginEvent) {
        isSuccess = isSuccessLoginEvent.isSuccess();
    }

    private void initListener() {
        // Both watchers apply the same rule, so the button state is worked out again whichever
        // field changes: enabled in full orange only while both fields are non-empty.
        input_tugou_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String account = s.toString();
                String password = input_tugou_password.getText().toString();
                if (account.length() > 0 && password.length() > 0) {
                    ensure_login.setTextColor(Color.parseColor("#FF663D"));
                    ensure_login.setEnabled(true);
                }else{
                    // The leading 7f is the alpha byte of an ARGB color, about half opacity (127
                    // of 255), which marks the button as disabled.
                    ensure_login.setTextColor(Color.parseColor("#7fFF663D"));
                    ensure_login.setEnabled(false);
                }
            }
        });

        input_tugou_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String password = s.toString();
                String account = input_tugou_account.getText().toString();
                if (password.length() > 0 && account.length() > 0) {
                    ensure_login.setTextColor(Color.parseColor("#FF663D"));
                    ensure_login.setEnabled(true);
                }else{
                    ensure_login.setTextColor(Color.parseColor("#7fFF663D"));
                    ensure_login.setEnabled(false);
                }
            }
        });
    }

    /**
     * Declares the two calls the buttons make on LoginUi: login from the confirm button and
     * showForgetPass from the other one.
     */
    public interface LoginDialogImp{
        void login(String username, String password);
        void showForgetPass();
    }

    @Override
    public void onStart() {
        super.onStart();
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();

        //设置对话框动画特效
        params.windowAnimations = R.style.dialogAnim;

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The edited params only take effect once they are set back on the window.
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register call in onCreateDialog, so EventBus stops holding this fragment
        // once its view is gone.
        EventBus.getDefault().unregister(this);
    }
}
