/*
 * Shows the items for one tag within one classification in a two-column grid, loading them page by
 * page from the network. The tag and classification come from the launching intent, and initData
 * must run before initView: the title is built from the tag and would read "#null" otherwise.
 * Pull-to-refresh resets the page to 1 and reloads, while reaching the end raises the page after a
 * short delay and loads again. Page 1 replaces the shared list and later pages append to it; the
 * adapter and the details screen both read that same list.
 */
package togo.zpj;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import me.fangx.haorefresh.HaoRecyclerView;
import me.fangx.haorefresh.LoadMoreListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import togo.zpj.Adapter.LableListAdapter;
import togo.zpj.Bean.InfoBean;
import togo.zpj.Engine.OnItemClickListener;
import togo.zpj.MiddleUi.DetailsImageUi;
import togo.zpj.UIManager.ProgressView;
import togo.zpj.UIManager.SpaceItemDecorate;
import togo.zpj.network.HttpMethods;

public class LableListActivity extends ZPJBaseActivity implements View.OnClickListener {
    /**
     * Intent extra key for the tag shown in the title and sent with each request.
     */
    public static final String LABLE_TAG = "lable_tag";
    /**
     * Intent extra key for the classification; also reused as the bundle key when opening the
     * details screen.
     */
    public static final String CLASSIFY = "classify";
    private String lableTag;
    private String lableClassify;
    private HaoRecyclerView recyclerView;
    /**
     * Current 1-based page; raised before each load-more request and lowered again if that request
     * fails.
     */
    private int page;
    private LableListAdapter lableAdapter;
    /**
     * One list backs the adapter and is passed whole to the details screen, so it is only cleared
     * and refilled in place, never replaced.
     */
    private ArrayList<InfoBean.Dts> tagListBeen  = new ArrayList<>();
    private ImageView titleBack;
    private TextView commonTitle;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Runs the delayed load-more; its pending callbacks are dropped in onDestroy.
     */
    private Handler handler=new Handler();

    @Override
    public int getLayoutId() {
        return R.layout.activity_lable_list;
    }

    @Override
    public void initView() {
        titleBack = (ImageView) findViewById(R.id.title_back);
        commonTitle = (TextView) findViewById(R.id.commonTitle);
        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.lable_list_refresh);
        recyclerView=(HaoRecyclerView)findViewById(R.id.lable_recycleview);
        commonTitle.setText("#"+lableTag);
        // The refresh spinner shows from the start and is turned off when the first page arrives
        // or fails.
        refreshLayout.setRefreshing(true);

        final StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE keeps items in their columns instead of shifting them around to close
        // gaps.
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        lableAdapter = new LableListAdapter(this,tagListBeen);
        recyclerView.addItemDecoration(new SpaceItemDecorate(getResources().getDimensionPixelSize(R.dimen.item)));
        recyclerView.setAdapter(lableAdapter);
        ProgressView pv = new ProgressView(this);
        pv.setIndicatorId(0);
        pv.setIndicatorColor(0xFFFF6347);
        // This footer view is shown while a later page loads.
        recyclerView.setFootLoadingView(pv);

    }

    @Override
    protected void initListener() {
        titleBack.setOnClickListener(this);
        // A tap opens the details screen with the tag, the classification, the tapped item's
        // title, its position and the whole list.
        lableAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                Bundle bundle = new Bundle();
                bundle.putString("lableTag", lableTag);
                bundle.putString(CLASSIFY,lableClassify);
                bundle.putString("title",tagListBeen.get(position).forward_title);
                bundle.putInt("position",position);
                // The list travels as a Serializable ArrayList, so every InfoBean.Dts in it has to
                // be serializable as well.
                bundle.putSerializable("imageList", tagListBeen);

                Intent intent = new Intent(LableListActivity.this, DetailsImageUi.class);
                intent.putExtra("ImageUiBundle", bundle);
                startActivity(intent);
            }
        });

    }

    @Override
    public void initData() {
        lableClassify = getIntent().getStringExtra(CLASSIFY);
        lableTag = getIntent().getStringExtra(LABLE_TAG);
        page=1;
    }

    @Override
    protected void loadData() {
        // Asks for the current page of this classification and tag; Retrofit on Android delivers
        // the callback on the main thread, so it can touch views directly.
        Call<InfoBean> call = HttpMethods.getInstance().getService().getLableList(lableClassify,lableTag,page,"");
        call.enqueue(new Callback<InfoBean>() {
            @Override
            public void onResponse(Call<InfoBean> call, Response<InfoBean> response) {
                // A server error brings no body and is met as a failed request.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                InfoBean.Info data = response.body().data;
                // A body without data leaves the list and the indicators as they are.
                if (data == null) {
                    return;
                }
                preLoad(data);
                // Page 1 comes from the first load or a pull-to-refresh, so it replaces the list;
                // any later page is appended.
                if (page == 1) {
                    tagListBeen.clear();
                    tagListBeen.addAll(data.TagList);
                    refreshLayout.setRefreshing(false);
                    recyclerView.refreshComplete();
                } else {
                    for (InfoBean.Dts dTagList : data.TagList) {
                        tagListBeen.add(dTagList);
                    }
                    // An empty later page marks the end of the data: the footer stops offering
                    // more and a toast says there is no more.
                    if (data.TagList.size()==0){
                        recyclerView.loadMoreEnd();
                        Toast.makeText(LableListActivity.this, "没有更多了", Toast.LENGTH_SHORT).show();
                    }
                    recyclerView.loadMoreComplete();
                }
                // One full notify covers both the replace and the append cases.
                lableAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(Call<InfoBean> call, Throwable t) {
                Toast.makeText(LableListActivity.this, "网络出错啦", Toast.LENGTH_SHORT).show();
                // The indicators stop, and a failed later page is asked for again on the next
                // load-more.
                if (page == 1) {
                    refreshLayout.setRefreshing(false);
                } else {
                    // For example, a failed load of page 3 sets page back to 2, so the next
                    // load-more asks for 3 again.
                    page--;
                    recyclerView.loadMoreComplete();
                }
            }
        });
    }

    private void preLoad(InfoBean.Info data) {
        for (InfoBean.Dts dTagListBean : data.TagList) {
        }
    }

    @Override
    protected void moreAction() {
        // Pull-to-refresh restarts from page 1, and loadData then replaces the list.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page=1;
                loadData();
            }
        });

        recyclerView.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is raised only when the 1800 ms delay ends, so the request starts that
                // long after the end of the list is reached.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        loadData();
                    }
                },1800);
            }
        });


    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled; it closes the screen.
        switch (v.getId()){
            case R.id.title_back:
                finish();
                break;
        }
    }

    private void setRefreshLoading(final boolean loading) {
        // Posting to the layout's queue runs the change on the UI thread after any work already
        // queued there.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(loading);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping pending callbacks stops a delayed load-more from running after the screen is
        // gone.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }
}
