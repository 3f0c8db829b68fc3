/*
 * Runs the login screen: it calls logout on the profile data source when its data is set up, then
 * lets the user sign in with a phone number and password through a dialog, or with WeChat through
 * the UMeng social SDK. WeChat login takes two rounds through the same auth listener. The first
 * round reads openid and unionid and tries a server login. If the server answers with result code
 * 2, a second round fetches the profile and opens a bind dialog. A successful server login or a
 * FinishLoginEvent finishes the activity, and pending login calls are held in a
 * CompositeDisposable that is cleared on destroy.
 */
package togo.zpj.MiddleUi;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import togo.zpj.Bean.LoginBean;
import togo.zpj.DefinedView.LoginDialog;
import togo.zpj.DefinedView.MyToast;
import togo.zpj.DefinedView.RegisterDialog;
import togo.zpj.Engine.BaseActivity;
import togo.zpj.R;
import togo.zpj.UIManager.MiddManager;
import togo.zpj.Utils.AESUtils;
import togo.zpj.Utils.CommUtils;
import togo.zpj.event.FinishLoginEvent;
import togo.zpj.model.ModelRepository;
import togo.zpj.model.base.ServerResponseException;
import togo.zpj.model.profile.ProfileDataSource;

public class LoginUi extends BaseActivity
        implements LoginDialog.LoginDialogImp, RegisterDialog.RegisteDialogImp {
    private UMShareAPI umShareAPI;

    private String usid, nickname, gender, avatar, unionId;
    private String password;
    private TextView has_account;
    private ImageView toolbar_cancel;
    private LinearLayout weixin_btn;
    private SHARE_MEDIA platform;
    private List<NameValuePair> params = new ArrayList<>();
    private String third_platform;
    public static final int REQUEST_LOGIN = 10;
    /**
     * Tells the two onComplete rounds apart: 0 means the next result is the OAuth answer, and 1
     * means it is profile info. authPlatform resets it to 0 so each new attempt starts with the
     * OAuth step.
     */
    private int state_login = 0;
    /**
     * Sent with every login request. It comes from the "entry" extra and falls back to a fixed
     * code when that extra is absent.
     */
    private String entryType = null;
    private ProfileDataSource profileDataSource = ModelRepository.getProfileDataSource();
    private CompositeDisposable disposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onEventMainThread can finish the
        // screen only while the activity exists.
        EventBus.getDefault().register(this);
        if (getIntent() != null) {
            entryType = getIntent().getStringExtra("entry");
        }
        // Covers both a null intent and an intent without the extra.
        if(entryType == null) {
            entryType = "8210701";
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.login_fragment;
    }

    @Override
    public void initView() {
        has_account = (TextView) findViewById(R.id.has_account);
        toolbar_cancel = (ImageView) findViewById(R.id.toolbar_cancel);
        weixin_btn = (LinearLayout) findViewById(R.id.weixin_btn);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initData() {
        umShareAPI = UMShareAPI.get(this);
        clearUseInfo();
    }


    @Override
    public void initListener() {
        has_account.setOnClickListener(this);
        toolbar_cancel.setOnClickListener(this);
        weixin_btn.setOnClickListener(this);
    }

    private void clearUseInfo() {
        profileDataSource.logout();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.toolbar_cancel:
                finish();
                break;
            case R.id.has_account:
                showDialogFragment();
                break;
            case R.id.weixin_btn:
                authPlatform(SHARE_MEDIA.WEIXIN);
                MobclickAgent.onEvent(this, "weichat_login");
                break;
        }
    }

    private void authPlatform(SHARE_MEDIA media) {
        state_login = 0;
        platform = media;
        // The OAuth request starts before third_platform is set, and that field does not affect
        // the request. Only QQ, WEIXIN and SINA get a name, and any other platform leaves the
        // earlier value in place.
        umShareAPI.doOauthVerify(this, platform, umAuthListener);
        switch (platform) {
            case QQ:
                third_platform = "qq";
                break;
            case WEIXIN:
                third_platform = "weixin";
                break;
            case SINA:
                third_platform = "weibo";
                break;
        }
    }

    /**
     * Both doOauthVerify in authPlatform and getPlatformInfo in attemptIsBind report here, and
     * state_login decides which branch handles a given result.
     */
    public UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // A null map ends the callback without changing state_login, so the next result is
            // still treated as the OAuth round.
            if (map == null) {
                return;
            }
            if (state_login == 0) {
                // Flipped before attemptIsBind, so the getPlatformInfo answer it may trigger takes
                // the else branch.
                state_login = 1;
                switch (share_media) {
                    case QQ:
                        usid = CommUtils.getValueFromMap(map, "openid");
                        break;
                    case WEIXIN:
                        // Only QQ and WEIXIN set usid. For WEIXIN the unionid is read as well, and
                        // both values go to loginWithWeChat.
                        usid = map.get("openid");
                        unionId = map.get("unionid");
                        break;
                }
                attemptIsBind();
            } else {
                switch (share_media) {
                    case QQ:
                        avatar = CommUtils.getValueFromMap(map, "profile_image_url");
                        nickname = CommUtils.getValueFromMap(map, "screen_name");
                        gender = CommUtils.getValueFromMap(map, "gender");
                        break;
                    case WEIXIN:
                        avatar = CommUtils.getValueFromMap(map, "headimgurl");
                        nickname = CommUtils.getValueFromMap(map, "nickname");
                        gender = CommUtils.getValueFromMap(map, "sex");
                        break;
                    case SINA:
                        // For SINA the profile arrives as a JSON string under "result". If parsing
                        // throws, any field not yet read keeps its previous value and the bind
                        // dialog still opens.
                        String result = map.get("result");
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            avatar = jsonObject.getString("profile_image_url");
                            nickname = jsonObject.getString("screen_name");
                            gender = jsonObject.getString("gender");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
                // The bind dialog gets usid and unionId from the first round plus the avatar and
                // nickname read here. Gender is stored but not passed on.
                toBind(avatar, nickname);
                return;
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            Toast toast = Toast.makeText(LoginUi.this, share_media.name() + "授权失败", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            Toast toast = Toast.makeText(LoginUi.this, share_media.name() + "授权取消", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        }
    };

    private void toBind(String avatar, String nickname) {
        // The confirm listener is this activity's finish, so the screen closes when the dialog
        // invokes it.
        BindWeChatDialog dialog = BindWeChatDialog
                .of(usid, unionId, avatar, nickname, entryType)
                .setConfirmListener(this::finish);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // The dialog is shown on the support fragment manager, and the same dialog, manager and
        // tag are then passed to VdsAgent.
        dialog.show(supportFragmentManager, "bind");
        VdsAgent.showDialogFragment(dialog, supportFragmentManager, "bind");
    }

    /**
     * 试着绑定
     * 跳转
     */
    private void attemptIsBind() {
        // On success the activity finishes. On error, result code 2 starts the profile fetch that
        // leads to the bind dialog, and any other error shows its message.
        disposable.add(profileDataSource
                .loginWithWeChat(usid, unionId,"", "", entryType)
        .subscribe(model -> finish(), e -> {
            if(e instanceof ServerResponseException && ((ServerResponseException) e).getResultCode() == 2) {
                // The profile answer comes back to umAuthListener with state_login already 1, so
                // it takes the branch that calls toBind.
                umShareAPI.getPlatformInfo(LoginUi.this, platform, umAuthListener);
            } else {
                MyToast.show(LoginUi.this, e.getMessage());
            }
        }));
    }

    private void showResisteDialog() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("registeDialogFragment");
        if (prev != null) {
            transaction.remove(prev);
        }

        RegisterDialog dialog = RegisterDialog.newInstance("1", this);
        VdsAgent.showDialogFragment(dialog, transaction, "registeDialogFragment",
                dialog.show(transaction, "registeDialogFragment"));
    }

    private void startAct(String title, int fromWhat) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putInt("fromWhat", fromWhat);
        MiddManager.getInstance().changeUI(RegisterUi.class, bundle,
                R.animator.slide_fragment_horizontal_right_in,
                R.animator.slide_fragment_horizontal_left_out,
                R.animator.slide_fragment_horizontal_left_in,
                R.animator.slide_fragment_horizontal_right_out);
    }

    public void toLogin(String phoneNumber, String password) {
        // The password reaching here has already been hashed by login(). On success the activity
        // finishes, and any error's message is shown as a toast.
        disposable.add(ModelRepository.getProfileDataSource()
                .loginWithMobile(phoneNumber, password, entryType)
        .subscribe(model -> {
            finish();
        }, e -> {
            MyToast.show(LoginUi.this, e.getMessage());
        }));
    }

    private void md5Password() {
        password = AESUtils.md5(password);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("登录页面");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("登录页面");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets UMShareAPI finish the OAuth and profile requests and deliver
        // them to umAuthListener.
        umShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    public void showDialogFragment() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("loginDialogFragment");
        // Removing an existing fragment with the same tag in the same transaction keeps at most
        // one login dialog attached.
        if (prev != null) {
            transaction.remove(prev);
        }
        LoginDialog dialog = LoginDialog.newInstance(this);
        // The transaction is committed inside dialog.show, and its return value is handed to
        // VdsAgent together with the dialog and tag.
        VdsAgent.showDialogFragment(dialog, transaction, "loginDialogFragment",
                dialog.show(transaction, "loginDialogFragment"));
    }

    private void handlerLoginMessage(LoginBean loginBean) {

    }

    @Override
    public void login(final String phoneNumber, final String password) {
        // The password is hashed with AESUtils.md5 here, before toLogin sends it to
        // loginWithMobile.
        toLogin(phoneNumber, AESUtils.md5(password));
    }

    @Override
    public void showForgetPass() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Uses the same tag as the register dialog, so a register dialog that is already showing
        // is replaced by this one, which opens in mode "2".
        Fragment prev = getFragmentManager().findFragmentByTag("registeDialogFragment");
        if (prev != null) {
            transaction.remove(prev);
        }

        RegisterDialog dialog = RegisterDialog.newInstance("2", this);
        VdsAgent.showDialogFragment(dialog, transaction, "registeDialogFragment",
                dialog.show(transaction, "registeDialogFragment"));
    }

    @Override
    public void registe() {
        // Finishes only when the data source reports a logged-in user; otherwise the screen stays
        // open.
        if (ModelRepository.getProfileDataSource().isUserLogin()) {
            finish();
        }
    }

    public void onEventMainThread(final FinishLoginEvent evt) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing disposes pending login subscriptions, so their success or error callbacks do
        // not run after the activity is gone.
        disposable.clear();
        EventBus.getDefault().unregister(this);
    }


}
