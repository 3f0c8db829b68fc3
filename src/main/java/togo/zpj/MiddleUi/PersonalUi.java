/*
 * Shows the personal side page: a header with avatar and nickname, a news badge, and rows that
 * open login, favourites or messages, or swap in other pages through MiddManager. setUserMessage
 * builds the header when the page is created and whenever EventBus delivers a LoginEvent or
 * LogOutEvent. The header is read again from the stored UserModel each time the page is unhidden.
 * checkIsHasNews asks the server whether the logged-in user has news and toggles message_alert; it
 * runs on creation, after login and on every resume. The fragment registers with EventBus in
 * initView and unregisters in onDestroyView, so those two calls stay paired.
 */
package togo.zpj.MiddleUi;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import togo.zpj.Bean.BaseBean;
import togo.zpj.Bean.PerSonalBean;
import togo.zpj.CollectioActivity;
import togo.zpj.DefinedView.MyToast;
import togo.zpj.Engine.BaseFragment;
import togo.zpj.MyNewsActivity;
import togo.zpj.R;
import togo.zpj.UIManager.MiddManager;
import togo.zpj.Utils.SharedPreferencesUtils;
import togo.zpj.event.LogOutEvent;
import togo.zpj.event.LoginEvent;
import togo.zpj.model.ModelRepository;
import togo.zpj.model.profile.bean.UserModel;
import togo.zpj.network.HttpMethods;

/**
 * 个人页面
 */

public class PersonalUi extends BaseFragment {
    private CircleImageView iv_round;
    private ImageView iv_back;
    private TextView tv_login;
    /**
     * device_token is read once in initView from the "device_id" preference and sent with the user
     * id by pushToken; nickname holds the last name put into the header.
     */
    private String nickname, device_token;
    private RelativeLayout rl_news, rl_collect, rl_event, rl_feedback, rl_more;
    /**
     * Badge for unread news: made visible when the server reports non-zero data, hidden on zero
     * and on logout.
     */
    private View message_alert;
    private View personalView;

    private int enableDebug = 0;
    private int startChat = 0;

    @Override
    public View initView(LayoutInflater inflater) {
        personalView = View.inflate(getActivity(), R.layout.personal, null);
        // Paired with unregister in onDestroyView, so the onEventMainThread handlers only receive
        // events while this view exists.
        EventBus.getDefault().register(this);

        // Falls back to an empty string when no device id is stored, and that value is still what
        // pushToken sends.
        device_token = (String) SharedPreferencesUtils.getParam(getActivity().getApplicationContext(), "device_id", "");

        iv_back = (ImageView) personalView.findViewById(R.id.iv_back);
        iv_round = (CircleImageView) personalView.findViewById(R.id.iv_round);
        tv_login = (TextView) personalView.findViewById(R.id.tv_login);
        rl_news = (RelativeLayout) personalView.findViewById(R.id.rl_news);
        rl_collect = (RelativeLayout) personalView.findViewById(R.id.rl_collect);
        rl_event = (RelativeLayout) personalView.findViewById(R.id.rl_event);
        rl_feedback = (RelativeLayout) personalView.findViewById(R.id.rl_feedback);
        rl_more = (RelativeLayout) personalView.findViewById(R.id.rl_more);
        message_alert = personalView.findViewById(R.id.message_alert);

        iv_back.setOnClickListener(this);
        iv_round.setOnClickListener(this);

        rl_news.setOnClickListener(this);
        rl_collect.setOnClickListener(this);
        rl_event.setOnClickListener(this);
        rl_feedback.setOnClickListener(this);
        rl_more.setOnClickListener(this);

        // Both the badge request and the header are started before the view is returned; initUser
        // also registers the device token when a user is logged in.
        checkIsHasNews();

        initUser();
        return personalView;
    }

    private void initUser() {
        boolean loggedIn;
        loggedIn = ModelRepository.getProfileDataSource().isUserLogin();
        setUserMessage(loggedIn);
    }

    @Override
    public void initData() {
        // tv_login gets its listener here rather than in initView; onClick opens login from it
        // only when no user is logged in.
        tv_login.setOnClickListener(this);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the page becomes visible again, the avatar and nickname are read again from the
        // logged-in UserModel.
        if (!hidden) {
            UserModel loginUser = ModelRepository.getProfileDataSource().getLoginUser();
            String avatarUrl = loginUser == null ? "" : loginUser.getAvatar();
            // With nobody logged in, Glide gets an empty string here, whereas setUserMessage loads
            // the headmz placeholder in the same case.
            Glide.with(getActivity()).load(avatarUrl).into(iv_round);
            if (ModelRepository.getProfileDataSource().isUserLogin()) {
                nickname = loginUser.getNickname();
                tv_login.setText(nickname);
            } else {
                tv_login.setText("登录/注册");
            }
            //话题点赞进来
            boolean isFromTopic = (boolean) SharedPreferencesUtils.getParam(getActivity(),"isFromTopic",false);
            // A true isFromTopic flag makes the page step straight back through MiddManager as
            // soon as it becomes visible; the favourites row resets the flag to false.
            if (isFromTopic){
                MiddManager.getInstance().goBack();
            }
        }
    }

    /**
     * Overwrites the label only when the stored nickname is non-empty, and leaves tv_login
     * clickable only while logged out.
     */
    private void setNickName() {
        nickname = (String) SharedPreferencesUtils.getParam(getActivity(), "nickname", "");
        if (!nickname.equals("")) {
            tv_login.setText(nickname);
        }
        if (isLogin()) {
            tv_login.setClickable(false);
        } else {
            tv_login.setClickable(true);
            tv_login.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_back:
                // Closes the whole hosting activity rather than going back through MiddManager.
                getActivity().finish();
                break;

            case R.id.iv_round:
                //跳转登陆
                if (!isLogin()) {
                    Intent loginIntent = new Intent(getActivity(), LoginUi.class);
                    startActivity(loginIntent);
                }
                break;

            case R.id.rl_collect:
                //我的收藏
                boolean isUserLogin = ModelRepository.getProfileDataSource().isUserLogin();
                // Cleared before either branch runs, so that coming back from favourites or login
                // does not trigger the automatic goBack in onHiddenChanged.
                SharedPreferencesUtils.setParam(getActivity(),"isFromTopic",false);

                if (isUserLogin) {
                    Intent collectIntent = new Intent(getActivity(), CollectioActivity.class);
                    startActivity(collectIntent);
                } else {
                    Intent loginIntent = new Intent(getActivity(), LoginUi.class);
                    startActivity(loginIntent);
                }
                break;

            case R.id.rl_news:
                //我的消息
                if (ModelRepository.getProfileDataSource().isUserLogin()) {

                    Intent newsIntent = new Intent(getActivity(), MyNewsActivity.class);
                    startActivity(newsIntent);
                } else {
                    Intent loginIntent = new Intent(getActivity(), LoginUi.class);
                    startActivity(loginIntent);
                }
                break;

            case R.id.rl_event:
                //历届回顾
                MiddManager.getInstance().changeUI(EventUi.class, R.animator.slide_fragment_horizontal_right_in, R.animator.slide_fragment_horizontal_left_out,
                        R.animator.slide_fragment_horizontal_left_in, R.animator.slide_fragment_horizontal_right_out);
                break;

            case R.id.rl_feedback:
                //意见反馈
                MiddManager.getInstance().changeUI(OpinionUi.class, R.animator.slide_fragment_horizontal_right_in, R.animator.slide_fragment_horizontal_left_out,
                        R.animator.slide_fragment_horizontal_left_in, R.animator.slide_fragment_horizontal_right_out);
                break;

            case R.id.rl_more:
                //更多
                MiddManager.getInstance().changeUI(PersonalMoreUi.class, R.animator.slide_fragment_horizontal_right_in, R.animator.slide_fragment_horizontal_left_out,
                        R.animator.slide_fragment_horizontal_left_in, R.animator.slide_fragment_horizontal_right_out);
                break;
            case R.id.tv_login:
                if (!ModelRepository.getProfileDataSource().isUserLogin()) {
                    Intent loginIntent = new Intent(getActivity(), LoginUi.class);
                    startActivity(loginIntent);
                }
                break;
        }
    }

    /**
     * loggedIn is the login state. When true, the header comes from the stored UserModel and the device
     * token is registered for that user id.
     */
    private void setUserMessage(boolean loggedIn) {
        if (loggedIn) {
            UserModel loginUser = ModelRepository.getProfileDataSource().getLoginUser();
            // This branch dereferences getLoginUser directly, so it relies on a stored UserModel
            // existing whenever isUserLogin is true.
            Glide.with(getActivity()).load(loginUser.getAvatar()).into(iv_round);
            tv_login.setText(loginUser.getNickname());
            // The token is sent every time the header is built for a logged-in user: on creation
            // and on each login or logout event that still finds a user logged in.
            pushToken(device_token, String.valueOf(loginUser.getId()));
        } else {
            tv_login.setText("登录/注册");
            Glide.with(getActivity()).load(R.mipmap.headmz).into(iv_round);
        }
    }

    //登录/注册后回调
    public void onEventMainThread(LoginEvent loginEvent) {
        boolean loggedIn = isLogin();
        setUserMessage(loggedIn);
        checkIsHasNews();
    }

    public void onEventMainThread(LogOutEvent logOutEvent) {
        boolean loggedIn = isLogin();
        setUserMessage(loggedIn);
        // After logout the badge is hidden here directly, because checkIsHasNews sends no request
        // without a login.
        message_alert.setVisibility(View.GONE);
    }

    /**
     * 判断是否登陆
     */
    private boolean isLogin() {
        return ModelRepository.getProfileDataSource().isUserLogin();
    }

    private void pushToken(String token, String userId) {
        HttpMethods.getInstance()
                .getService()
                .pushToken(3, token, userId)
                .enqueue(new Callback<BaseBean>() {
                    @Override
                    public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {

                    }

                    @Override
                    public void onFailure(Call<BaseBean> call, Throwable t) {

                    }
                });
    }

    private void checkIsHasNews() {
        // When logged out no request is sent, and message_alert keeps its current visibility.
        if (isLogin()) {
            UserModel loginUser = ModelRepository.getProfileDataSource().getLoginUser();
            String userId = String.valueOf(loginUser.getId());
            // The user id and skey come from the stored UserModel and are sent along with a fixed
            // app string.
            String skey = loginUser.getSkey();
            HttpMethods.getInstance()
                    .getService()
                    .getIsHasNews(userId, skey, "zuopinjia")
                    .enqueue(new Callback<PerSonalBean>() {
                        @Override
                        public void onResponse(Call<PerSonalBean> call, Response<PerSonalBean> response) {
                            // error is checked only when data is non-zero. For 8001 the user is
                            // sent to login and the badge is left as it was, as it is on a
                            // non-success status.
                            if (response.body() == null) return;
                            // Example: data 3 with error 0 shows the badge; data 3 with error 8001
                            // shows the re-login toast, opens LoginUi and leaves the badge as it
                            // was; data 0 hides the badge whatever error holds.
                            if (response.body().data != 0) {
                                if (response.body().error == 8001) {
                                    MyToast.show(getActivity(), getString(R.string.re_login));
                                    Intent loginIntent = new Intent(getActivity(), LoginUi.class);
                                    startActivity(loginIntent);
                                    return;
                                }
                                message_alert.setVisibility(View.VISIBLE);
                            } else {
                                message_alert.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onFailure(Call<PerSonalBean> call, Throwable t) {

                        }
                    });
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops event delivery when the view goes away, so the login and logout handlers do not
        // touch the destroyed layout.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume queries the badge again, so coming back from MyNewsActivity or LoginUi
        // brings it up to date.
        checkIsHasNews();
        // Page start here and page end in onPause use the same page name, so the Umeng analytics
        // agent can time this page as one visit.
        MobclickAgent.onPageStart("侧边栏页面");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("侧边栏页面");
    }
}
