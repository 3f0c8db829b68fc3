/*
 * Lists messages that concern the logged-in user and marks them as read on the server.
 * onCreateView inflates the layout and loads the user id, key and app name into fields. It then
 * sends two independent requests: getNewsList fills the RecyclerView, and setHasRead is sent right
 * after without waiting, with its result ignored. A list response with null data is treated as an
 * expired login, which closes the screen and opens LoginUi. Tapping a message opens InfoUi with
 * the comment details. The lifecycle overrides also report to VdsAgent.
 */
package togo.zpj.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import togo.zpj.Adapter.OwnerNewsAdapter;
import togo.zpj.Bean.BaseBean;
import togo.zpj.Bean.MyNewsBean;
import togo.zpj.DefinedView.MyToast;
import togo.zpj.MiddleUi.InfoUi;
import togo.zpj.MiddleUi.LoginUi;
import togo.zpj.R;
import togo.zpj.model.ModelRepository;
import togo.zpj.model.profile.bean.UserModel;
import togo.zpj.network.HttpMethods;

@Instrumented
public class OwnerNewsFragment extends Fragment implements OwnerNewsAdapter.IClickNewsItem {
    /**
     * 没有和我相关的消息时，显示的布局
     */
    private RelativeLayout owner_no_news;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        //初始化视图
        layout = layoutInflater.inflate(R.layout.fragment_owner_news, viewGroup, false);
        owner_recycle = (RecyclerView) layout.findViewById(R.id.owner_recycle);
        owner_no_news = (RelativeLayout)layout.findViewById(R.id.owner_no_news);
        //获取用户信息
        initUserInfo();
        //初始化实时消息
        initNews();
        //更新新消息已读取状态
        updateNewsState();
        return layout;
    }
    /**
     * 获取用户ID
     */
    private void initUserInfo() {
        UserModel user = ModelRepository.getProfileDataSource().getLoginUser();
        user_id=String.valueOf(user.getId());
        skey=user.getSkey();
        app_name = "zuopinjia";
    }

    /**
     * 获取消息数据
     */
    private void initNews() {
        //创建服务器端接口对象
        HttpMethods.getInstance().getService().getNewsList(user_id,skey,app_name).enqueue(new Callback<MyNewsBean>() {
            @Override
            public void onResponse(Call<MyNewsBean> call, Response<MyNewsBean> response) {
                // A server error has no body and, like a failed request, leaves the screen unchanged.
                if (response.body() == null) return;
                // Logs the whole response body at error level on every successful response.
                Log.e("我的消息列表",response.body().toString());
                //数据为空则启用登录界面
                if (response.body().getData() == null){
                    owner_no_news.setVisibility(View.VISIBLE);
                    // finish() only schedules the activity to close, so getActivity() still
                    // returns it for the toast and the LoginUi start that follow in this same
                    // call.
                    getActivity().finish();
                    MyToast.show(getActivity(), getString(R.string.re_login));
                    Intent intent = new Intent(getActivity(), LoginUi.class);
                    startActivity(intent);
                } else if (response.body().getData().size() == 0){
                    // The RecyclerView gets no layout manager or adapter in this case.
                    owner_no_news.setVisibility(View.VISIBLE);
                } else {
                    //获取实时消息列表
                    newsList = response.body().getData();
                    //设置默认的布局管理器
                    owner_recycle.setLayoutManager(new LinearLayoutManager(getActivity()));
                    //初始化适配器
                    ownerNewsAdapter = new OwnerNewsAdapter(getActivity(), newsList);
                    owner_recycle.setAdapter(ownerNewsAdapter);
                    // The click listener can only be registered after the adapter exists, which is
                    // why it comes last.
                    doNext();
                }
            }
            @Override
            public void onFailure(Call<MyNewsBean> call, Throwable t) {
            }
        });
    }

    /**
     * 注册点击监听
     */
    private void doNext() {
        //注册消息点击监听
        ownerNewsAdapter.setOnNewsItemClick(OwnerNewsFragment.this);
    }

    /**
     * 更新消息已经查看的状态
     */
    private void updateNewsState() {
        // The read state is updated in the same pass as the list request, and both callbacks are
        // empty, so failures go unnoticed.
        HttpMethods.getInstance().getService().setHasRead(user_id, skey, app_name).enqueue(new Callback<BaseBean>() {
            @Override
            public void onResponse(Call<BaseBean> call, Response<BaseBean> response) {
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
            }
        });
    }

    //-----------------------实现的接口实现-----------------------
    @Override
    public void onClickNewsItem(String realcase_id, String type, String comment_id, String commenterUserId, String reply_name, int reply_app_type){
        //点击后跳转到详情页
        Bundle bundle = new Bundle();
        bundle.putString("realcase_id",realcase_id);
        bundle.putString("type",type);
        //设置为true 显示评论内容
        bundle.putBoolean("show_comment", true);
        bundle.putString("comment_id",comment_id);
        bundle.putString("commenter_UserId",commenterUserId);
        bundle.putString("reply_name",reply_name);
        bundle.putInt("reply_app_type",reply_app_type);
        Intent intent = new Intent(getActivity(), InfoUi.class);
        intent.putExtra("infoBundle",bundle);
        startActivity(intent);
    }

    /**
     * Each of these overrides calls the superclass first and then reports the same event to
     * VdsAgent.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }

    //-----------------------变量区-----------------------
    //实时消息列表数据
    private List<MyNewsBean.DataEntity> newsList;
    //实时消息列表
    private RecyclerView owner_recycle;
    //实时消息适配器
    private OwnerNewsAdapter ownerNewsAdapter;
    //用户id
    private String user_id;
    //用户密钥
    private String skey;
    //应用名称
    private String app_name;
    //视图
    private View layout;
}
