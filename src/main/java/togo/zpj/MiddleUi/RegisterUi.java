/*
 * Runs a registration or password-change form inside a fragment. The phone number, verification
 * code and password are kept in fields by text watchers, and the submit button is enabled only
 * while all three boxes hold text. A verification code is requested with the phone number and a
 * salted MD5 sign. A submit click then validates the input, needs that earlier GetCode request,
 * and starts a RegisterTask with the hashed password and the request's token. Which endpoint the
 * task posts to is fixed once in initView from the "fromWhat" argument.
 */
package togo.zpj.MiddleUi;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import togo.zpj.Engine.BaseFragment;
import togo.zpj.R;
import togo.zpj.Task.GetCode;
import togo.zpj.Task.RegisterTask;
import togo.zpj.UIManager.MiddManager;
import togo.zpj.Utils.AESUtils;
import togo.zpj.Utils.CountDownButton;
import togo.zpj.Utils.LogUtil;
import togo.zpj.Utils.NetUtils.NetUtils;
import togo.zpj.Utils.PromptManager;

public class RegisterUi extends BaseFragment {
    /**
     * Latest text of the verification-code box. Only that box's watcher writes it, and mobileNum
     * and password below follow the same rule, so each stays null until its box is first edited.
     */
    private String verifiedCode;
    private String mobileNum;
    private String password;
    private CheckBox register_checkBox;

    private EditText register_edit_phone;
    private EditText register_edit_verified_code;
    private EditText register_edit_password;
    private Button register_tv_verify_code;
    private Button register_btn_register;
    private CheckBox register_img_password_visible;
    private TextView register_tv_login;
    private TextView toolbar_title;
    private ImageView toolbar_cancel;
    private String title;
    private String url;
    /**
     * Set when a verification code is requested. The register branch refuses to proceed while it
     * is null and sends its token as skey.
     */
    private GetCode code;
    /**
     * Appended to the trimmed mobile number before hashing to build sign_token for the code
     * request.
     */
    private final static String salt = "SIGN_SALT_PLACEHOLDER";

    public RegisterUi() {

    }

    @Override
    public void initData() {

    }

    @Override
    public View initView(LayoutInflater inflater) {

        View view = View.inflate(getActivity(), R.layout.register_fragment, null);
        Bundle bundle = this.getArguments();
        title = bundle.getString("title");
        // A missing "fromWhat" argument counts as 1, the registration case.
        int fromWhat = bundle.getInt("fromWhat", 1);
        toolbar_cancel = (ImageView) view.findViewById(R.id.toolbar_cancel);
        register_edit_phone = (EditText) view.findViewById(R.id.register_edit_phone);
        register_edit_verified_code = (EditText) view.findViewById(R.id.register_edit_verified_code);
        register_edit_password = (EditText) view.findViewById(R.id.register_edit_password);
        register_tv_verify_code = (Button) view.findViewById(R.id.register_tv_verify_code);
        register_btn_register = (Button) view.findViewById(R.id.register_btn_register);
        register_img_password_visible = (CheckBox) view.findViewById(R.id.register_checkBox);
        register_tv_login = (TextView) view.findViewById(R.id.register_tv_login);
        toolbar_title = (TextView) view.findViewById(R.id.toolbar_title);
        register_checkBox = (CheckBox) view.findViewById(R.id.register_checkBox);
        toolbar_title.setText(title);
        addEditTextListener();
        // fromWhat picks the endpoint RegisterTask will post to. 1 registers and keeps the login
        // link clickable, 2 changes a password and hides that link, and any other value leaves url
        // unassigned.
        switch (fromWhat) {
            //注册
            case 1:
                url = "https://api.shop.example/passport/UserRegister/";
                register_tv_login.setOnClickListener(this);
                break;
            //找回密码
            case 2:
                url = "https://api.shop.example/passport/UserChangePwd/";
                register_tv_login.setVisibility(View.INVISIBLE);
                break;
            default:
                break;

        }
        // All four clickable views share this fragment as listener and are told apart by id in
        // onClick.
        register_tv_verify_code.setOnClickListener(this);
        register_btn_register.setOnClickListener(this);
        register_checkBox.setOnClickListener(this);
        toolbar_cancel.setOnClickListener(this);
        return view;


    }


    /**
     * EditText添加监听
     */
    private void addEditTextListener() {
        //手机号编辑框
        register_edit_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each of the three watchers stores its own box's text in the matching field and
                // reads the other two straight from their boxes. The register button is therefore
                // enabled exactly when all three boxes are non-empty: phone and password filled
                // but code empty keeps it disabled.
                mobileNum = s.toString();
                String password = register_edit_password.getText().toString();
                String verifiedCode = register_edit_verified_code.getText().toString();
                if (mobileNum.length() > 0 && password.length() > 0 && verifiedCode.length() > 0) {
                    register_btn_register.setEnabled(true);
                } else {
                    register_btn_register.setEnabled(false);
                }
            }
        });
        //密码编辑框
        register_edit_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                password = s.toString();
                String mobileNum = register_edit_phone.getText().toString();
                String verifiedCode = register_edit_verified_code.getText().toString();
                if (mobileNum.length() > 0 && password.length() > 0 && verifiedCode.length() > 0) {
                    register_btn_register.setEnabled(true);
                } else {
                    register_btn_register.setEnabled(false);
                }
            }
        });
        //验证码编辑框
        register_edit_verified_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                verifiedCode = s.toString();
                String password = register_edit_password.getText().toString();
                String mobileNum = register_edit_phone.getText().toString();
                if (mobileNum.length() > 0 && password.length() > 0 && verifiedCode.length() > 0) {
                    register_btn_register.setEnabled(true);
                } else {
                    register_btn_register.setEnabled(false);
                }
            }
        });
    }

    /**
     * 隐藏键盘
     */
    private void hintKeyboard() {
        // 拿到InputMethodManager
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // 如果任一编辑框处于输入状态
        if (imm.isActive(register_edit_phone) || imm.isActive(register_edit_verified_code) || imm.isActive(register_edit_password))
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        // The click is passed to the tracking agent before branching, so every tap is recorded
        // whatever the branch does.
        VdsAgent.onClick(this, v);
        // 网络操作，获取验证码，注册
        switch (v.getId()) {
            case R.id.register_btn_register:
                // The keyboard is hidden whether or not the checks below pass.
                hintKeyboard();
                if (isRegister()) {
                    //点击注册后，把验证码跟手机号发回服务器
                    if (code==null){
                        LogUtil.showToast(getActivity(),R.string.getCodeFrist);
                        return;
                    }
                    List<NameValuePair> params = new ArrayList<>();
                    params.add(new BasicNameValuePair("mobile", mobileNum.trim()));
                    // The server receives the MD5 of the trimmed password, and the same hash is
                    // passed to the RegisterTask constructor.
                    params.add(new BasicNameValuePair("password", AESUtils.md5(password.trim())));
                    params.add(new BasicNameValuePair("vcode", verifiedCode.trim()));
                    params.add(new BasicNameValuePair("skey", code.getToken()));
                    // Without a network only a prompt is shown and nothing is sent.
                    if (NetUtils.checkNet(context)) {
                        // The task uses the url chosen in initView, so the same button registers
                        // or changes a password depending on fromWhat.
                        RegisterTask task = new RegisterTask(getActivity(), url, mobileNum.trim(), AESUtils.md5(password.trim()));
                        task.execute(params);
                    } else {
                        PromptManager.showNoNetWork(context);
                    }
                }

                break;
            case R.id.register_checkBox:
                // Checked shows the password as plain text; unchecked restores the password
                // variation so the characters are masked again.
                if (register_checkBox.isChecked()) {
                    register_edit_password.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    register_edit_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }

                break;
            case R.id.register_tv_login:
                // The login link returns to the previous screen through MiddManager's goBack.
                MiddManager.getInstance().goBack();
                break;
            case R.id.register_tv_verify_code:
                // Only a length check on the phone is needed before asking for a code; the
                // password and code boxes may still be empty here.
                if (isMobileValid()) {
                    // The sign is the MD5 of the trimmed number followed by the salt, so the
                    // server can recompute it from the mobile parameter.
                    String sign = AESUtils.md5(mobileNum.trim() + salt);
                    List<NameValuePair> params = new ArrayList<>();
                    params.add(new BasicNameValuePair("mobile", mobileNum.trim()));
                    params.add(new BasicNameValuePair("sign_token", sign));
                    if (NetUtils.checkNet(context)) {
                        // The countdown starts before the request is sent, so it runs for the full
                        // span whatever the reply.
                        changeButton();
                        //发送网络请求，获取验证码
                        code = new GetCode(getActivity());
                        // Stored in code before executing so the register branch can later read
                        // its token.
                        code.execute(params);
                    } else {
                        PromptManager.showNoNetWork(context);
                    }

                }
                break;
            case R.id.toolbar_cancel:
                // Navigation happens first, then the keyboard is hidden.
                MiddManager.getInstance().goBack();
                hintKeyboard();
                break;
            default:
                break;
        }
    }

    /**
     * 验证手机格式是否正确
     *
     * @return
     */
    private Boolean isMobileValid() {
        // Null means the phone box was never edited, so a "mobile empty" toast is shown instead of
        // the format error.
        if (mobileNum == null) {
            LogUtil.showToast(getActivity(), R.string.mobile_null);
            return false;
        } else {
            // Only a lower bound is checked here. "1380013800" (10 digits) is rejected and turned
            // to the accent color, while a 12-digit entry passes here and is stopped only by
            // isRegister's exact-11 check.
            if (mobileNum.length() < 11) {
                register_edit_phone.setTextColor(getResources().getColor(R.color.colorAccent));
                LogUtil.showToast(getActivity(), R.string.mobileError);
                return false;
            }
        }
        return true;
    }

    /**
     * 验证注册用户密码是否合法
     *
     * @return
     */
    private boolean isRegister() {
        // The checks run in order and stop at the first failure, so only one toast appears. Code
        // "123" fails here; password "abc12" (5 characters) fails next, while 6 to 20 characters
        // pass; the phone must then be exactly 11 characters.
        if (verifiedCode.length() != 4) {
            LogUtil.showToast(getActivity(), R.string.codeError);
            return false;
        }
        if (password.length() < 6 || password.length() > 20) {
            LogUtil.showToast(getActivity(), R.string.password_length_error);
            return false;
        }
        if (mobileNum.length() != 11) {
            LogUtil.showToast(getActivity(), R.string.mobileError);
            return false;
        }
        return true;
    }


    private void changeButton() {
        // A 60000 ms span with a 1000 ms step gives sixty one-second ticks on the verify-code
        // button.
        CountDownButton button = new CountDownButton(60000, 1000, register_tv_verify_code);
        button.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page statistics, paired with onPageEnd in onPause under the same page name so
        // each visit is closed.
        MobclickAgent.onPageStart("登录页面"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("登录页面");
    }
}
