/*
 * Shows a form that collects a phone number, a verification code and a password, then either
 * registers a new account or changes a password, depending on the "registe" argument. Tapping
 * get_code checks the number and hashes it with the salt. It then starts a 60-second countdown on
 * the button and requests a code; the response data is kept in the code field. Tapping
 * ensure_registe checks the field lengths and stops until a code response has arrived. It then
 * picks an endpoint string from the argument and dispatches through witchRegister. When the server
 * accepts the request, the dialog closes and the trimmed mobile and hashed password go to the
 * hosting LoginUi for login.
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
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import togo.zpj.Bean.CodeBean;
import togo.zpj.Bean.RegisterBean;
import togo.zpj.MiddleUi.LoginUi;
import togo.zpj.R;
import togo.zpj.Utils.AESUtils;
import togo.zpj.Utils.CountDownButton;
import togo.zpj.Utils.LogUtil;
import togo.zpj.Utils.NetUtils.NetUtils;
import togo.zpj.Utils.PromptManager;
import togo.zpj.network.HttpMethods;
import togo.zpj.network.Service;

/**
 * Fields hold both the found views and the values read from them on each click, so the
 * asynchronous callbacks use whatever the last click stored.
 */
public class RegisterDialog extends DialogFragment {
    private EditText input_tugou_phone_num;
    private EditText input_tugou_code;
    private EditText input_tugou_password;
    private TextView cancle_registe;
    private TextView ensure_registe;
    private Button get_code;
    private String phone;
    private String md5;
    private String verifiedCode;
    private String password;
    private String mobileNum;
    private String staMobile;
    private String staPSW;
    private String url;
    /**
     * Retrofit service taken from the HttpMethods singleton once, when the fragment object is
     * constructed.
     */
    private Service service = HttpMethods.getInstance().getService();
    /**
     * Appended to the trimmed phone number before hashing, giving the md5 sent with the code
     * request.
     */
    private static final String salt = "SALT_PLACEHOLDER";
    /**
     * Static, so each newInstance call replaces the reference kept for the previous dialog.
     */
    private static RegisterDialog fragment;
    private CheckBox register_checkBox;
    /**
     * Data from the latest code response. Its token is sent as skey, and while it is null the
     * confirm click stops with a prompt.
     */
    private CodeBean.Data code;
    private Activity activity = getActivity();
    /**
     * Static host used for toasts in callbacks and for the final login hand-off. It is set by
     * newInstance and overwritten by onCreateDialog.
     */
    private static LoginUi mLoginUi;

    /**
     * Stores kind under "registe". The confirm click compares it with "1" to choose registration,
     * and any other value selects the password-change endpoint.
     */
    public static RegisterDialog newInstance(String kind, LoginUi ui) {
        fragment = new RegisterDialog();
        mLoginUi = ui;
        Bundle args = new Bundle();
        args.putSerializable("registe", kind);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.registe_dialog_view, null);
        // The attaching activity must be a LoginUi, or this cast throws ClassCastException.
        mLoginUi = (LoginUi) getActivity();
        input_tugou_phone_num = (EditText) rootView.findViewById(R.id.input_tugou_phone_num);
        input_tugou_phone_num.setFocusable(true);
        input_tugou_phone_num.setFocusableInTouchMode(true);
        input_tugou_phone_num.requestFocus();
        // Opens the soft keyboard 200 ms after creation, once the dialog has had time to show. The
        // one-shot task cancels its own timer and returns early if the fragment was detached
        // meanwhile.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                timer.cancel();
                Activity activity = getActivity();
                if (activity == null) return;
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 200);
        input_tugou_code = (EditText) rootView.findViewById(R.id.input_tugou_code);
        input_tugou_password = (EditText) rootView.findViewById(R.id.input_tugou_password);
        cancle_registe = (TextView) rootView.findViewById(R.id.cancle_registe);
        ensure_registe = (TextView) rootView.findViewById(R.id.ensure_registe);
        get_code = (Button) rootView.findViewById(R.id.get_code);
        register_checkBox = (CheckBox) rootView.findViewById(R.id.register_checkBox);
        // Runs only after every view above is found, because each watcher reads the other two
        // input fields.
        initListener();
        cancle_registe.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });
        get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Stored in the field so that isTrue, the md5 step and getCode all use this
                // click's value.
                phone = input_tugou_phone_num.getText().toString();
                if (isTrue()) {
                    // The hash uses the trimmed number, while isTrue checked the untrimmed length.
                    md5 = AESUtils.md5(phone.trim() + salt);
                    if (
                            NetUtils.checkNet(getActivity())) {
                        // The countdown starts before the request is sent, so the button stays
                        // locked even if the request fails.
                        changeButton();
                        getCode();
                    } else
                        PromptManager.showNoNetWork(getActivity());
                }
            }
        });
        ensure_registe.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                verifiedCode = input_tugou_code.getText().toString();
                password = input_tugou_password.getText().toString();
                mobileNum = input_tugou_phone_num.getText().toString();
                String state = getArguments().getString("registe");
                // isRegister checks only lengths, and each failure shows its own toast.
                if (isRegister()) {
                    //如果没有先获取验证码的时候
                    if (verifiedCode == null || code == null) {
                        LogUtil.showToast(getActivity(), R.string.getCodeFrist);
                        return;
                    }
                    // Only "1" selects registration. witchRegister later matches the chosen url
                    // string exactly to pick the call.
                    if (state.equals("1")) {
                        url = "https://api.app.example/passport/UserRegister/";
                    } else
                        url = "https://api.app.example/passport/UserChangePwd/";
                    // Kept for login(), which passes them to the host once the server accepts. The
                    // password is kept only as its md5 hash.
                    staMobile = mobileNum.trim();
                    staPSW = AESUtils.md5(password.trim());
                    List<NameValuePair> params = new ArrayList<>();
                    params.add(new BasicNameValuePair("mobile", mobileNum.trim()));
                    params.add(new BasicNameValuePair("password", AESUtils.md5(password.trim())));
                    params.add(new BasicNameValuePair("vcode", verifiedCode.trim()));
                    params.add(new BasicNameValuePair("skey", code.token));
                    // With no network, only a prompt is shown and no request is made.
                    if (NetUtils.checkNet(getActivity()))
                        witchRegister(url);
                    else
                        PromptManager.showNoNetWork(getActivity());
                }
            }
        });
        register_checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Checked shows the password as plain text; unchecked restores the password
                // variation that masks it.
                if (register_checkBox.isChecked()) {
                    input_tugou_password.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    //隐藏密码
                    input_tugou_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        // builder.show() displays the dialog here, the VdsAgent hook is told of it, and that same
        // instance becomes the fragment's dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setView(rootView);
        AlertDialog dialog = builder.show();
        VdsAgent.showAlertDialogBuilder(builder, dialog);
        return dialog;
    }

    /**
     * Asynchronous: code keeps its previous value, possibly null, until onResponse runs, which is
     * why the confirm click checks it.
     */
    private void getCode() {
        service.getVerificationCode(
                phone.trim(),
                md5
        ).enqueue(new Callback<CodeBean>() {
            @Override
            public void onResponse(Call<CodeBean> call, Response<CodeBean> response) {
                //把验证码放到全局变量中
                if (response.body() == null) return;
                code = response.body().data;
            }

            @Override
            public void onFailure(Call<CodeBean> call, Throwable t) {
                // Only a no-network prompt on the host; the button countdown keeps running.
                PromptManager.showNoNetWork(mLoginUi);
            }
        });
    }

    /**
     * Three matching watchers enable ensure_registe in full color only while all three fields are
     * non-empty. Otherwise it is disabled and drawn with the same color at alpha 0x7f, about half
     * opacity. The state is recomputed only when one of the fields changes.
     */
    private void initListener() {
        input_tugou_phone_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone_num = s.toString();
                String password = input_tugou_password.getText().toString();
                String code = input_tugou_code.getText().toString();
                if (phone_num.length() > 0 && password.length() > 0 && code.length() > 0) {
                    ensure_registe.setTextColor(Color.parseColor("#FF663D"));
                    ensure_registe.setEnabled(true);
                } else {
                    ensure_registe.setTextColor(Color.parseColor("#7fFF663D"));
                    ensure_registe.setEnabled(false);
                }
            }
        });
        input_tugou_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString();
                String phone_num = input_tugou_phone_num.getText().toString();
                String password = input_tugou_password.getText().toString();
                if (code.length() > 0 && password.length() > 0 && phone_num.length() > 0) {
                    ensure_registe.setTextColor(Color.parseColor("#FF663D"));
                    ensure_registe.setEnabled(true);
                } else {
                    ensure_registe.setTextColor(Color.parseColor("#7fFF663D"));
                    ensure_registe.setEnabled(false);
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
                String phone_num = input_tugou_phone_num.getText().toString();
                String code = input_tugou_code.getText().toString();
                if (password.length() > 0 && phone_num.length() > 0 && code.length() > 0) {
                    ensure_registe.setTextColor(Color.parseColor("#FF663D"));
                    ensure_registe.setEnabled(true);
                } else {
                    ensure_registe.setTextColor(Color.parseColor("#7fFF663D"));
                    ensure_registe.setEnabled(false);
                }
            }
        });
    }

    //check if is a mobile phone number
    private Boolean isTrue() {
        // Only a minimum is checked here. For example, 12 digits pass this check but later fail
        // isRegister's exact-11 rule, while 10 digits turn the text the accent color and show a
        // toast.
        if (phone == null) {
            LogUtil.showToast(getActivity(), R.string.mobile_null);
            return false;
        }
        if (phone.length() < 11) {
            input_tugou_phone_num.setTextColor(getResources().getColor(R.color.colorAccent));
            LogUtil.showToast(getActivity(), R.string.mobileError);
            return false;
        }
        return true;
    }

    /**
     * 60000 ms total with 1000 ms ticks, giving 60 one-second steps on get_code.
     */
    private void changeButton() {
        //counting begin
        new CountDownButton(60000, 1000, get_code).start();
    }

    //click registe
    private boolean isRegister() {
        // Checks run in this order, so only the first failing field's toast appears. For example,
        // code "12345" fails here before the password is looked at.
        if (verifiedCode.length() != 4) {
            LogUtil.showToast(getActivity(), R.string.codeError);
            return false;
        }
        // Both bounds are inclusive: 6 and 20 characters pass, while 5 and 21 fail. The untrimmed
        // length is measured, but the trimmed text is hashed.
        if (!(password.length() >= 6 && password.length() <= 20)) {
            LogUtil.showToast(getActivity(), R.string.password_length_error);
            return false;
        }
        if (mobileNum.length() != 11) {
            LogUtil.showToast(getActivity(), R.string.mobileError);
            return false;
        }
        return true;
    }


    /**
     * 通过url来选择，那种注册方式
     */
    private void witchRegister(String url) {
        // A switch on a String compares with equals, so url must match a case exactly; any other
        // value does nothing.
        switch (url) {

            case "https://api.app.example/passport/UserRegister/":
                register();
                break;
            case "https://api.app.example/passport/UserChangePwd/":
                forgetPSW();
                break;
            default:
                break;
        }

    }

    /**
     * 注册
     */
    private void register() {
        // Sends the trimmed number, the md5 of the trimmed password, the trimmed code and the
        // token from the code response. code is non-null here because the confirm click checked
        // it.
        service.register(
                mobileNum.trim(),
                AESUtils.md5(password.trim()),
                verifiedCode.trim(),
                code.token
        ).enqueue(new Callback<RegisterBean>() {
            @Override
            public void onResponse(Call<RegisterBean> call, Response<RegisterBean> response) {
                RegisterBean registerBean = response.body();
                if (registerBean == null) return;
                Log.e("注册", registerBean.toString());
                // "0" means success and leads to login. Two other values show toasts, and any
                // other value is ignored with no feedback.
                String messageCode = registerBean.error;

                if (messageCode.equals("0")) {

                    login();

                } else if (messageCode.equals("1449993")) {

                    Toast toast = Toast.makeText(mLoginUi, "您已注册过示例账号，请直接登录", Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);

                } else if (messageCode.equals("8001")) {

                    Toast toast = Toast.makeText(mLoginUi, "账号或密码错误", Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);

                }
            }

            @Override
            public void onFailure(Call<RegisterBean> call, Throwable t) {

            }
        });
    }

    /**
     * 忘记密码
     *
     */
    private void forgetPSW() {
        // Takes the same arguments as register but calls the password-change service. Its second
        // handled error value differs from register's, while the toast text is the same.
        service.forgetPSW(
                mobileNum.trim(),
                AESUtils.md5(password.trim()),
                verifiedCode.trim(),
                code.token
        ).enqueue(new Callback<RegisterBean>() {
            @Override
            public void onResponse(Call<RegisterBean> call, Response<RegisterBean> response) {
                if (response.body() == null) return;
                String messageCode = response.body().error;
                if (messageCode.equals("0")) {
                    login();
                } else if (messageCode.equals("1449985")) {

                    Toast toast = Toast.makeText(mLoginUi, "您已注册过示例账号，请直接登录", Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);

                } else if (messageCode.equals("8001")) {

                    Toast toast = Toast.makeText(mLoginUi, "账号或密码错误", Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);

                }

            }

            @Override
            public void onFailure(Call<RegisterBean> call, Throwable t) {

            }
        });
    }

    /**
     * Dismissal allows state loss because this runs from a network callback that may arrive after
     * the host saved its state. The host is then told of the registration and logs in with the
     * values stored on the confirm click.
     */
    private void login() {
        RegisterDialog.this.dismissAllowingStateLoss();
        mLoginUi.registe();
        mLoginUi.toLogin(staMobile, staPSW);
    }

    /**
     * Single-method contract declaring a registe callback.
     */
    public  interface RegisteDialogImp{
        public void registe();

    }
}
