/*
 * Shows the logged-in user's collected inspiration images in a two-column staggered grid, or a
 * placeholder view when the collection is empty. initView reads the user's id and key, starts the
 * collection request, and then builds the grid and adapter around the shared tagListBeen list.
 * Responses refill that same list in place and notify the adapter. onResume requests the
 * collection again, so it is fetched anew each time the fragment resumes. Tapping an item opens
 * DetailsImageUi with the whole list and the tapped position.
 */
package togo.zpj.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import togo.zpj.Adapter.LableListAdapter;
import togo.zpj.Bean.InfoBean;
import togo.zpj.Engine.OnItemClickListener;
import togo.zpj.MiddleUi.DetailsImageUi;
import togo.zpj.R;
import togo.zpj.UIManager.SpaceItemDecorate;
import togo.zpj.model.ModelRepository;
import togo.zpj.model.profile.bean.UserModel;
import togo.zpj.network.HttpMethods;

public class InspirationCollectionFragment extends ZPJBaseFragment implements OnItemClickListener {

    private RecyclerView recyclerView;
    //声明一个收藏列表Bean的泛型数组
    private ArrayList<InfoBean.Dts> tagListBeen = new ArrayList<>();
    //标签列表的适配器
    private LableListAdapter lableAdapter;
    //userID标识
    private String userID;
    //用户密钥
    private String skey;
    //app名字
    private String appName;
    //收藏数为空的时候，出现另一个页面提示用户
    private FrameLayout no_collect_info;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        // The request starts before showInterface creates lableAdapter. Retrofit delivers
        // callbacks later on the main thread, so the adapter exists by the time a response is
        // handled.
        View view = inflater.inflate(R.layout.fragment_inspiration_collection, container, false);
        recyclerView = (RecyclerView)view.findViewById(R.id.inspiration_view);
        no_collect_info = (FrameLayout)view.findViewById(R.id.no_collect_info);
        //获取用户信息
        initData();
        //加载数据
        loadData();
        //设置界面
        showInterface();
        return view;
    }
    //界面设置
    private void showInterface() {
        // Two vertical columns. GAP_HANDLING_NONE stops items from being moved between columns to
        // fill gaps after changes.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        //界面先分两列排列
        recyclerView.setLayoutManager(manager);
        lableAdapter = new LableListAdapter(getActivity(),tagListBeen);
        //用户布局的间隔
        recyclerView.addItemDecoration(new SpaceItemDecorate(getResources().getDimensionPixelSize(R.dimen.item)));
        //设置适配器
        recyclerView.setAdapter(lableAdapter);
        //设置Item的点击事件
        lableAdapter.setOnItemClickListener(this);
    }
    private void initData() {
        UserModel user = ModelRepository.getProfileDataSource().getLoginUser();
        // The numeric id is sent to the server as a string, together with the session key and a
        // fixed app name.
        userID=String.valueOf(user.getId());
        skey=user.getSkey();
        appName ="zuopinjia";
    }
    //获取灵感标签列表的数据
    private void loadData() {
        //开始网络请求收藏数据
        HttpMethods.getInstance().getService().getCollectionInspiration(userID,skey,appName).enqueue(new Callback<InfoBean>() {
            @Override
            public void onResponse(Call<InfoBean> call, Response<InfoBean> response) {
                //页面已离开则不再处理
                if (!isAdded()) return;
                //服务器出错时没有body，按网络出错提示
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                InfoBean.Info data = response.body().data;
                //判断是否收藏数据
                if (null!=data&&data.InspirationList!=null){
                    //判断是否已经为空
                    if (data.InspirationList.size()==0){
                        // Only visibility changes here, and tagListBeen keeps whatever it held
                        // before.
                        recyclerView.setVisibility(View.GONE);
                        no_collect_info.setVisibility(View.VISIBLE);
                    }else{
                        //设置显示
                        no_collect_info.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        //加入缓存
                        preLoad(data);
                        //清空原有值，并添加新的收藏数据
                        tagListBeen.clear();
                        tagListBeen.addAll(data.InspirationList);
                        //适配器通知更新标签的数据
                        lableAdapter.notifyDataSetChanged();
                    }
                }else{
                    Toast toast = Toast.makeText(getActivity(),"请重新登录",Toast.LENGTH_SHORT);
                    toast.show();
                    // The toast is shown and then also reported to VdsAgent.
                    VdsAgent.showToast(toast);
                }
            }
            @Override
            public void onFailure(Call<InfoBean> call, Throwable t) {
                if (!isAdded()) return;
                Toast toast = Toast.makeText(getActivity(),"网络出错啦",Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }
        });
    }
    //加入缓存
    private void preLoad(InfoBean.Info data) {
        for (InfoBean.Dts d : data.InspirationList){
            // One Glide preload per item for its original_img, tied to this fragment's lifecycle.
            // Nothing is displayed, and the image is only cached for the details screen.
            Glide.with(this).load(d.original_img).preload();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        //开始网络请求收藏数据
        loadData();
    }
    //标签列表的
    @Override
    public void OnItemClick(int position) {
        // Sends the tapped item's forward_title, its position and the full list, all inside the
        // Bundle under the "ImageUiBundle" extra.
        Bundle bundle = new Bundle();
        //获取标签的 标题
        String title = tagListBeen.get(position).forward_title;
        bundle.putString("title", title);
        bundle.putInt("position",position);
        bundle.putSerializable("imageList",tagListBeen);
        Intent intent = new Intent(getActivity(), DetailsImageUi.class);
        intent.putExtra("ImageUiBundle", bundle);
        startActivity(intent);
    }
}
