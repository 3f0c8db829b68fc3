/*
 * Shows the logged-in user's collected items in a RecyclerView and lets the user open or remove
 * them. The user id and skey are read once when the view is built and reused by both the list
 * request and the cancel request sent through the Retrofit Service. The list is requested again on
 * every resume and every hidden change, each reply replacing the adapter, while deleting a row
 * removes it locally first and then tells the server. An error code of 8001 on cancel sends the
 * user to LoginUi.
 */
package togo.zpj.MiddleUi;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import togo.zpj.Adapter.CollectRealCaseAdapter;
import togo.zpj.Bean.CollectBean;
import togo.zpj.Bean.CollectionBean;
import togo.zpj.DefinedView.MyToast;
import togo.zpj.R;
import togo.zpj.UIManager.MiddManager;
import togo.zpj.Utils.SharedPreferencesUtils;
import togo.zpj.model.ModelRepository;
import togo.zpj.model.profile.bean.UserModel;
import togo.zpj.network.HttpMethods;
import togo.zpj.network.Service;

@Instrumented
public class CollectionListFragment extends Fragment implements CollectRealCaseAdapter.IonSlidingViewClickListener {
    private RecyclerView recyclerView;
    private Unbinder mUnbinder;
    /**
     * Replaced by each successful list reply and handed to a new adapter, which holds the rows
     * after that.
     */
    private List<CollectionBean.DataEntity> collectRealcaseList;
    private List<CollectionBean.DataEntity> realcaseList;
    private CollectRealCaseAdapter collectRealCaseAdapter;
    /**
     * Set by initFragment before the first request and sent with every list and cancel call.
     */
    private String user_id;
    private String skey;
    private Service service;

    private FrameLayout no_collect_info;
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * initFragment and the service lookup must come before initFragmentData, since the request
     * uses service, user_id and skey. On first display the list is fetched here and again in
     * onResume, so two requests go out.
     */
    public View initView(LayoutInflater inflater) {
        rootView = View.inflate(getActivity(), R.layout.activity_collection, null);
        mUnbinder = ButterKnife.bind(this, rootView);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.ac_collect_dec_company_recy);
        no_collect_info = (FrameLayout) rootView.findViewById(R.id.no_collect_info);
        service = HttpMethods.getInstance().getService();
        initFragment();
        initFragmentData();
        return rootView;
    }

    private void initFragmentData() {
        // "zuopinjia" is the same fixed value sent with the cancel request.
        Call<CollectionBean> call = service.getCollectionList(user_id, skey, "zuopinjia");
        call.enqueue(new Callback<CollectionBean>() {
            @Override
            public void onResponse(Call<CollectionBean> call, Response<CollectionBean> response) {
                CollectionBean collectionBean = response.body();
                // A missing body or null data both show the placeholder; an empty but non-null
                // list shows the list with no rows and hides the placeholder.
                if(collectionBean==null){
                    no_collect_info.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }else {
                    List<CollectionBean.DataEntity> data = collectionBean.getData();
                    if (data == null) {
                        no_collect_info.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        // An earlier empty answer may have hidden the list, so show it again.
                        no_collect_info.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        collectRealcaseList = collectionBean.getData();
                        // A fresh adapter and layout manager are built on every reply, so rows
                        // removed locally come back if the server still returns them.
                        collectRealCaseAdapter = new CollectRealCaseAdapter(CollectionListFragment.this,collectRealcaseList);
                        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                        recyclerView.setAdapter(collectRealCaseAdapter);
                    }
                }
            }

            @Override
            public void onFailure(Call<CollectionBean> call, Throwable t) {
                // The existing views and their visibility stay as they were. Once the fragment
                // has left its activity there is no one to tell.
                if (getActivity() == null) return;
                Toast toast = Toast.makeText(getActivity(),"请检查网络",Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }
        });
    }

    private void initFragment() {
        // Needs a logged-in user; the numeric id is sent as text, so id 42 becomes "42".
        UserModel loginUser = ModelRepository.getProfileDataSource().getLoginUser();
        user_id = String.valueOf(loginUser.getId());
        skey = loginUser.getSkey();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife binding made in initView.
        mUnbinder.unbind();
    }

    /**
     * 取消收藏
     */
    private void Cancle(String realId) {
        Call<CollectBean> call = service.cancleCollect(user_id, skey, "zuopinjia", realId);
        call.enqueue(new Callback<CollectBean>() {
            @Override
            public void onResponse(Call<CollectBean> call, Response<CollectBean> response) {
                CollectBean bean = response.body();
                // An empty reply is dropped quietly and the row stays removed locally.
                if (bean == null) {
                    return;
                }
                String error = bean.getError();
                // Only error 8001 is acted on: the user is told to log in again and LoginUi is
                // started, while any other error value is ignored.
                if ("8001".equals(error)) {
                    MyToast.show(getActivity(), getString(R.string.re_login));
                    Intent intent = new Intent(getActivity(), LoginUi.class);
                    startActivity(intent);
                }
            }

            // The row was already removed locally, so it stays gone until the list is fetched
            // again; the user is told the removal did not reach the server.
            @Override
            public void onFailure(Call<CollectBean> call, Throwable t) {
                if (getActivity() != null) MyToast.show(getActivity(), "请检查网络");
            }
        });
    }

    @Override
    public void onItemClick(View view, int position, String realcase_id, String recentImp, String type) {
        SharedPreferencesUtils.setParam(getActivity(), "isFromTopic", false);
        Bundle bundle=new Bundle();
        bundle.putString("realcase_id",realcase_id);
        bundle.putString("type",type);
        Intent intent = new Intent(getActivity(), InfoUi.class);
        intent.putExtra("infoBundle",bundle);
        startActivity(intent);
    }

    @Override
    public void onDeleteBtnCilck(View view, int position, String id) {
        // The row goes before the server answers; removing the only row gives a count of 0 and
        // shows the placeholder, while the list view itself stays visible.
        collectRealCaseAdapter.removeData(position);
        if (collectRealCaseAdapter.getItemCount() == 0) {
            no_collect_info.setVisibility(View.VISIBLE);
        } else {
            no_collect_info.setVisibility(View.GONE);
        }
        Cancle(id);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        VdsAgent.onFragmentHiddenChanged(this, hidden);
        super.onHiddenChanged(hidden);
        initFragmentData();
    }

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
        initFragmentData();
        // When the flag is true the page is left through MiddManager right after the refetch has
        // been queued.
        boolean isFromTopic = (boolean) SharedPreferencesUtils.getParam(getActivity(), "isFromTopic",false);
        if(isFromTopic){
            MiddManager.getInstance().goBack();
        }
        MobclickAgent.onPageStart("收藏页面");//统计页面
    }

    @Override
    public void onPause() {
        VdsAgent.onFragmentPause(this);
        super.onPause();
        MobclickAgent.onPageEnd("收藏页面"); // 结束页面统计
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The framework call runs first, then VdsAgent is told of the change.
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
