/*
 * Shows a paged home feed in a RecyclerView, loaded through Retrofit. It runs in one of two modes,
 * read from SharedPreferences under "isNormal": mode 1 is the plain feed with a banner row at
 * adapter position 0, and mode 2 is a list filtered by the saved "style" with no banner. Lifecycle
 * callbacks and listeners set page and isRefresh, then call one of the two fetch methods. Each
 * fetch callback fills the shared dataList in place and notifies MyAdapter. As rows are bound, the
 * adapter records dates in rowDates, headerDates and lastPosition; these decide the date headers
 * and the title shown while scrolling.
 */
package togo.zpj.MiddleUi;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.fangx.haorefresh.HaoRecyclerView;
import me.fangx.haorefresh.LoadMoreListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import togo.zpj.Adapter.HomeBannerHolder;
import togo.zpj.Adapter.NormalViewHolder;
import togo.zpj.Adapter.TopicViewHolder;
import togo.zpj.Bean.HomeBean;
import togo.zpj.Bean.UpdateInfo;
import togo.zpj.DefinedView.AutoAdGallery;
import togo.zpj.Engine.BaseFragment;
import togo.zpj.R;
import togo.zpj.UIManager.MiddManager;
import togo.zpj.UIManager.ProgressView;
import togo.zpj.Utils.CacheUtil;
import togo.zpj.Utils.CommUtils;
import togo.zpj.Utils.DateUtil;
import togo.zpj.Utils.MonthUtils;
import togo.zpj.Utils.PromptManager;
import togo.zpj.Utils.SharedPreferencesUtils;
import togo.zpj.page.web.WebActivity;
import togo.zpj.network.HttpMethods;

/**
 * isNormal picks the mode: 1 adds the banner row and the date headers, and 2 loads by style and
 * hides the headers on normal rows.
 */
public class HomeUi extends BaseFragment {
    private View homeView;
    private View itemView;
    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that builds the
     * fragment; it delays the first fetch and each load-more fetch.
     */
    Handler handler = new Handler();
    private HaoRecyclerView haoRecyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Date of the row being bound, computed once in onBindViewHolder and then shared by its normal
     * and topic branches.
     */
    private String date;
    private TextView tv_top_date;
    /**
     * Maps a dataList index to the date recorded when that row was bound going down. An "" entry
     * under lastPosition keeps rowDates.get(lastPosition) non-null, and "" never equals a real
     * date.
     */
    private Map<Integer, String> rowDates = new HashMap<>();
    /**
     * dataList indices that were given a date header on the way down; rows bound again above
     * lastPosition reuse this choice instead of comparing dates.
     */
    private Map<Integer, String> headerDates;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Highest dataList index bound going down, or -1 before any row; the next row's date is
     * compared with the date stored under this key.
     */
    private int lastPosition = -1;
    /**
     * One-based page for the next request: refresh and mode changes set it to 1, and load more
     * raises it by one.
     */
    private int page = 1;
    /**
     * Image URLs for the banner gallery, in the same order as bannerList, so a gallery click index
     * also indexes bannerList.
     */
    private ArrayList<String> bannerImageList;
    private ArrayList<HomeBean.BannerInfo> bannerList;
    private ArrayList<HomeBean.DataInfo> dataList;
    private GestureDetector gestureDetector;
    private MyAdapter adapter;
    private CacheUtil mCacheUtil;
    private Gson mGson = new Gson();
    private UpdateInfo.DataEntity updateInfo;
    private String last_versions;
    /**
     * When true, the next successful response replaces dataList; when false, it appends to it.
     */
    private boolean isRefresh;
    private String style;
    private int isNormal = 1;
    private Boolean isMinus = true;
    private int mLastPosition = -1;

    /**
     * Click times in milliseconds, cast to int, used only for the double-tap check on home_view.
     */
    private int mLastTime;
    private int mCurTime;
    private RecyclerView recyclerView;
    private RelativeLayout home_view;

    /**
     * Inflates the home layout, finds the views and creates the empty lists before the adapter is
     * attached. In mode 1, getItemCount already returns 1 for the empty list, so the banner row is
     * bound with no images until data arrives.
     */
    @Override
    public View initView(LayoutInflater inflater) {
        //初始化视图
        homeView = View.inflate(getActivity(), R.layout.homeview, null);
        refreshLayout = (SwipeRefreshLayout) homeView.findViewById(R.id.refresh);
        haoRecyclerView = (HaoRecyclerView) homeView.findViewById(R.id.recycle_view);
        home_view = (RelativeLayout) homeView.findViewById(R.id.home_view);
        ImageView rightImage = (ImageView) homeView.findViewById(R.id.iv_rightImage);
        // These lists live as long as the fragment; fetches clear and refill them in place, and
        // the adapter reads them on each notifyDataSetChanged.
        dataList = new ArrayList<>();
        bannerImageList = new ArrayList<>();
        bannerList = new ArrayList<>();
        headerDates = new HashMap<>();

        home_view.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                mLastTime = mCurTime;//获取到上一次点击的时间
                // Only the gap between two taps matters: taps 250 ms apart scroll to the top, and
                // taps 400 ms apart do not.
                mCurTime = (int) System.currentTimeMillis();//获取到当前的时间
                if (mCurTime - mLastTime < 300) {//当上一次点击时间和这次点击时间间隔小于300毫秒可以判断双击
                    haoRecyclerView.smoothScrollToPosition(0);
                }
            }
        });

        rightImage.setOnClickListener(this);
        // The same colour is given for every step of the spinner's colour cycle.
        refreshLayout.setColorSchemeResources(R.color.orange, R.color.orange, R.color.orange, R.color.orange);
        // The spinner stays on until the first fetch callback calls setRefreshLoading(false).
        setRefreshLoading(true);

        ImageView menuButton = (ImageView) homeView.findViewById(R.id.iv_menu_button);
        tv_top_date = (TextView) homeView.findViewById(R.id.tv_top_date);
        menuButton.setOnClickListener(this);

        //初始化数据
        rowDates.put(lastPosition, "");
        // Kept in a field because the scroll listener asks it for the first visible position.
        layoutManager = new LinearLayoutManager(getActivity());
        haoRecyclerView.setLayoutManager(layoutManager);

        //获取本地缓存工具
        mCacheUtil = CacheUtil.get(context);
        // The adapter reads dataList, bannerImageList and isNormal each time it binds, so it needs
        // no data of its own.
        adapter = new MyAdapter();
        haoRecyclerView.setAdapter(adapter);
        ProgressView footLoadingView = new ProgressView(context);
        footLoadingView.setIndicatorId(0);
        // Opaque ARGB colour for the footer spinner that HaoRecyclerView shows while loading more.
        footLoadingView.setIndicatorColor(0xFFFF6347);
        haoRecyclerView.setFootLoadingView(footLoadingView);
        return homeView;
    }

    /**
     * Posting to refreshLayout runs the change from the view's message queue, after work already
     * queued there, such as a pending layout.
     */
    private void setRefreshLoading(final boolean refresh) {
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(refresh);
            }
        });
    }

    /**
     * In this method only category mode starts a fetch. The plain feed is loaded by initData's
     * delayed task, by onHiddenChanged and at the end of the transition animation.
     */
    @Override
    public void onResume() {
        super.onResume();
        //进入本界面时先获取数据

        isNormal = (int) SharedPreferencesUtils.getParam(getActivity(), "isNormal", 1);

        if (isNormal == 2) {
            style = (String) SharedPreferencesUtils.getParam(getActivity(), "style", "");
            // Page 1 together with isRefresh = true in the posted task makes the style's first
            // page replace the list.
            page = 1;
            //判断是不是正常分类进入，如果是，则执行正常分类的数据获取方法，加载更多也再次执行该方法
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    isRefresh = true;
                    refreshLayout.setRefreshing(true);
                    getNoramlData(style, page);
                }
            });
            // In category mode the title shows the style name instead of a date.
            tv_top_date.setVisibility(View.VISIBLE);
            tv_top_date.setText(style);
        }

    }

    /**
     * Each time the fragment is shown again, the mode is read back from preferences and page 1 is
     * refetched for that mode. A mode value other than 1 or 2 fetches nothing and only scrolls to
     * the top.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //隐藏显示之后将上一个的数据过滤，所以按要求显示
        rowDates.put(lastPosition, "");
        if (!hidden) {
            //从别的界面跳转到首页才进行数据初始化操作
            //从SharedPreferences中拿到值
            isNormal = (int) SharedPreferencesUtils.getParam(getActivity(), "isNormal", 1);
            style = (String) SharedPreferencesUtils.getParam(getActivity(), "style", "");
            switch (isNormal) {
                case 1:
                    page = 1;
                    refreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(true);
                            // Reset so that the refresh response seeds rowDates under -1 and
                            // headers are worked out again from the first row.
                            lastPosition = -1;
                            isRefresh = true;
                            tv_top_date.setText(R.string.tv_title);
                            retrofitGetData(1);
                        }
                    });
                    break;
                case 2:
                    page = 1;

                    refreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            isRefresh = true;
                            refreshLayout.setRefreshing(true);
                            getNoramlData(style, page);
                        }
                    });
                    tv_top_date.setVisibility(View.VISIBLE);
                    tv_top_date.setText(style);

                    break;

            }
            // Runs at once while the fetch is still pending; the response scrolls to 0 again when
            // isRefresh is set.
            haoRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * Attaches the scroll, load-more and pull-to-refresh listeners, then schedules the first
     * plain-feed fetch one second later.
     */
    @Override
    public void initData() {
        //设置监听
        haoRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // This is an adapter position; in mode 1 position 0 is the banner, so the first
                // data row is position 1.
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                // Resting at the top restores the plain title, but in category mode the title
                // shows the style instead.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && firstVisibleItemPosition == 0 && isNormal != 2) {
                    tv_top_date.setText(R.string.tv_title);

                }
                if (firstVisibleItemPosition != 0 && isNormal != 2) {
                    // Only positions that have already been bound have a date. The empty seed and
                    // missing entries leave the title unchanged. The map is keyed by the dataList
                    // index, one less than the adapter position behind the banner.
                    String date = rowDates.get(firstVisibleItemPosition - 1);
                    if (date != null && !date.equals("")) {
                        tv_top_date.setText(MonthUtils.getNewMonth(date) + "." + MonthUtils.getNewDay(date));
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
        // The first load uses the current page. In category mode the resume has already loaded
        // the style's list, so the plain feed is not loaded over it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // isRefresh is still false on a first launch, so page 1 is appended to the empty
                // dataList, which comes to the same as replacing it.
                if (isNormal != 2) retrofitGetData(page);
            }
        }, 1000);

        // Load more raises page at once and fetches two seconds later. After page 1, the first
        // load more asks for page 2 and the next for page 3.
        haoRecyclerView.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                page++;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Set just before the fetch so the response appends rows rather than
                        // clearing dataList.
                        isRefresh = false;
                        if (isNormal == 2) {
                            getNoramlData(style, page);
                        } else {
                            retrofitGetData(page);
                        }
                    }
                }, 2000);

            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always restarts at page 1 and replaces the list.
                page = 1;
                isRefresh = true;
                if (isNormal == 2) {
                    getNoramlData(style, page);
                } else {
                    retrofitGetData(page);
                }
            }
        });
    }

    /**
     * Requests one page of the plain feed; only the third argument changes. The parameter hides
     * the page field, so the callback's page == 1 test uses the requested page.
     */
    private void retrofitGetData(int page) {
        Call<HomeBean> call = HttpMethods.getInstance().getService().getHomeData(null, null, page);
        call.enqueue(new Callback<HomeBean>() {
            @Override
            public void onResponse(Call<HomeBean> call, Response<HomeBean> response) {
                // Called first in both callbacks, so the footer spinner stops however the request
                // ends.
                haoRecyclerView.loadMoreComplete();
                if (response.body() != null && page == 1)
                {
                    // Page 1 replaces the cached copy, so a later failure can fall back to it.
                    mCacheUtil.put("home_ui", mGson.toJson(response.body()));
                }
                // Retrofit returns a null body for a non-2xx reply; the list is left unchanged and
                // only the spinner stops.
                if (response.body() == null)
                {
                    setRefreshLoading(false);
                    return;
                }
                // A refresh clears all header bookkeeping and reseeds rowDates under lastPosition,
                // so headers are worked out again from the top of the new page.
                if (isRefresh) {
                    rowDates.clear();
                    rowDates.put(lastPosition, "");
                    headerDates.clear();
                    dataList.clear();
                    haoRecyclerView.scrollToPosition(0);
                }
                // Banners are replaced on every page, not just page 1. bannerList is then set to
                // the response's list, while bannerImageList is refilled in place for the gallery.
                bannerImageList.clear();
                bannerList.clear();
                for (int position = 0; position < response.body().banner.size(); position++) {
                    bannerImageList.add(response.body().banner.get(position).image_url);
                }
                bannerList = response.body().banner;
                // New rows go after the existing ones; after the clear above, this acts as a
                // replace.
                dataList.addAll(response.body().data);
                // A full rebind: every visible row is bound again and goes through the header
                // rules against the current bookkeeping.
                adapter.notifyDataSetChanged();

                setRefreshLoading(false);
            }

            @Override
            public void onFailure(Call<HomeBean> call, Throwable t) {
                haoRecyclerView.loadMoreComplete();
                // On failure, the cached page replaces what is in dataList. The no-network prompt
                // shows in both branches.
                if(mCacheUtil.getAsJSONObject("home_ui") != null)
                {
                    // Parses the cached JSON back into a HomeBean. Only the rows are restored, and
                    // the banner lists are left as they were.
                    HomeBean homeBean = mGson.fromJson(mCacheUtil.getAsJSONObject("home_ui").toString(),HomeBean.class);
                    dataList.clear();
                    dataList.addAll(homeBean.data);
                    adapter.notifyDataSetChanged();

                    PromptManager.showNoNetWork(context);

                    setRefreshLoading(false);
                }
                else
                {
                    PromptManager.showNoNetWork(context);
                    setRefreshLoading(false);
                }
            }
        });

    }

    /**
     * 正常分类进入获取数据的方法
     *
     * @param style
     * @param page
     */
    private void getNoramlData(final String style, final int page) {
        // style and page are final parameters, so the callback uses the values from the time of
        // the request, even if the fields change while it is in flight.
        Call<HomeBean> call = HttpMethods.getInstance().getService().getHomeData(null, style, page);
        call.enqueue(new Callback<HomeBean>() {
            @Override
            public void onResponse(Call<HomeBean> call, Response<HomeBean> response) {
                haoRecyclerView.loadMoreComplete();
                // An empty result on a page after the first means there is no more data, so a
                // toast is shown. On page 1 it means the style has no items, so the list empties.
                if (response.body() == null || response.body().data == null) {
                    // Page 3 empty shows the toast and keeps the list. Page 1 with a body but no
                    // data empties the list. Page 1 with a null body changes nothing.
                    if (page > 1) {
                        Toast toast = Toast.makeText(getActivity(), R.string.noData, Toast.LENGTH_SHORT);
                        toast.show();
                        // Reports the shown toast to the analytics agent.
                        VdsAgent.showToast(toast);

                    } else if (response.body() != null) {
                        dataList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    setRefreshLoading(false);
                    return;
                }

                // Unlike the plain feed, rowDates, headerDates and lastPosition are not reset
                // here.
                if (isRefresh) {
                    dataList.clear();
                    haoRecyclerView.scrollToPosition(0);
                }
                dataList.addAll(response.body().data);
                adapter.notifyDataSetChanged();
                setRefreshLoading(false);
            }

            @Override
            public void onFailure(Call<HomeBean> call, Throwable t) {
                haoRecyclerView.loadMoreComplete();
                // Category mode has no cached copy, so a failure keeps the current rows and only
                // shows the prompt.
                PromptManager.showNoNetWork(context);
                setRefreshLoading(false);
            }
        });

    }

    /**
     * Ends the analytics page record for the home screen when the fragment pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("作品家首页");
    }

    /**
     * A hardware layer is used while the transition animator runs and removed when it ends. The
     * end of the animation also starts a plain-feed fetch.
     */
    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {

        Animator animator = super.onCreateAnimator(transit, enter, nextAnim);
        if (animator != null) {
            //动画期间使用硬件层，动画结束后关闭
            getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    getView().setLayerType(View.LAYER_TYPE_NONE, null);
                    // The fetch reuses the current page and the current isRefresh, so it replaces
                    // or appends depending on which was set last. In category mode the plain feed
                    // is not fetched.
                    if (isNormal != 2) retrofitGetData(page);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }

        return animator;
    }

    /**
     * The menu button opens PersonalUi, and the right image opens ClassifyUi and logs the "screen"
     * event. The two use mirrored sets of slide animators.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_menu_button:
                MiddManager.getInstance().changeUI(PersonalUi.class, R.animator.slide_fragment_horizontal_left_in, R.animator.slide_fragment_horizontal_right_out, R.animator.slide_fragment_horizontal_right_in, R.animator.slide_fragment_horizontal_left_out);
                break;
            case R.id.iv_rightImage:

                MiddManager.getInstance().changeUI(ClassifyUi.class, R.animator.slide_fragment_horizontal_right_in, R.animator.slide_fragment_horizontal_left_out, R.animator.slide_fragment_horizontal_left_in, R.animator.slide_fragment_horizontal_right_out);
                MobclickAgent.onEvent(getActivity(), "screen");
                break;
        }
    }

    /**
     * Adapter with banner, normal and topic rows. It also writes HomeUi's date bookkeeping
     * (rowDates, headerDates, lastPosition) as rows are bound.
     */
    public class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Overwritten on every bind; click listeners read dataList by a captured index instead,
         * since this field will hold another row by then.
         */
        private HomeBean.DataInfo dataInfo;

        /**
         * Turns an adapter position into a view type. In mode 1, position 0 is the banner and
         * position n maps to dataList[n-1]; otherwise position n maps to dataList[n]. A row with
         * an empty case_topic_title is a normal row, and any other row is a topic row. For
         * example, in mode 1, position 3 reads dataList[2].
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0 && isNormal == 1) {
                return ITEM_TYPE.ITEM_BANNER.ordinal();
            }
            HomeBean.DataInfo mCurrentData = null;
            if (isNormal == 1) {
                mCurrentData = dataList.get(position - 1);

            } else {
                mCurrentData = dataList.get(position);
            }
            if (TextUtils.isEmpty(mCurrentData.case_topic_title)) {
                return ITEM_TYPE.ITEM_TYPE_NOMAL.ordinal();
            } else {
                return ITEM_TYPE.ITEM_TYPE_TOPIC.ordinal();
            }
        }

        /**
         * Inflates one layout for each view type. The itemView field only keeps the most recently
         * inflated view.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            if (viewType == ITEM_TYPE.ITEM_BANNER.ordinal()) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                itemView = inflater.inflate(R.layout.item_rv_banner, parent, false);
                holder = new HomeBannerHolder(itemView);
            }
            else if (viewType == ITEM_TYPE.ITEM_TYPE_NOMAL.ordinal()) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                itemView = inflater.inflate(R.layout.item_rv_home, parent, false);
                holder = new NormalViewHolder(itemView);
            } else {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                itemView = inflater.inflate(R.layout.f_home_topic_item, parent, false);
                holder = new TopicViewHolder(itemView);
            }
            return holder;
        }

        /**
         * Binds the banner row, or a data row together with its date header. It moves the date
         * bookkeeping forward only for rows at or past lastPosition, so the rows seen going down
         * decide where headers go.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof HomeBannerHolder) {
                final HomeBannerHolder bannerHolder = (HomeBannerHolder) holder;
                // The gallery is started again with the current image list each time the banner
                // row is bound.
                bannerHolder.mGrally.start(getActivity(), R.mipmap.normal, bannerImageList, 5000, bannerHolder.mBannerPoint, R.drawable.point_focursed, R.drawable.point_nomal, 2);
                bannerHolder.mGrally.setMyOnItemClickListener(new AutoAdGallery.MyOnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // A banner whose action_url contains the substring opens TopicUi in the
                        // app; any other banner opens WebActivity with its forward fields.
                        if (bannerList.get(position).action_url.contains("20300")) {
                            MiddManager.getInstance().changeUI(TopicUi.class, R.animator.slide_fragment_horizontal_right_in, R.animator.slide_fragment_horizontal_left_out, R.animator.slide_fragment_horizontal_left_in, R.animator.slide_fragment_horizontal_right_out);
                        } else {
                            Intent webIntent = new Intent(getActivity(), WebActivity.class);
                            webIntent.putExtra("web_url", bannerList.get(position).forward_url);
                            webIntent.putExtra("image", bannerList.get(position).image_url);
                            webIntent.putExtra("fromWhere", 2);
                            webIntent.putExtra("title", bannerList.get(position).forward_title);
                            webIntent.putExtra("description", bannerList.get(position).forward_description);
                            getActivity().startActivity(webIntent);
                        }
                    }
                });

            } else {
                // Turns the adapter position into a dataList index by taking off the banner row in
                // mode 1.
                int pos = position;

                if (isNormal == 1) {
                    pos = position - 1;
                }
                dataInfo = dataList.get(pos);
                // Computed before the holder type is checked, because both the normal and topic
                // branches compare this date.
                date = DateUtil.getNewDate(dataInfo.add_time);
                if (holder instanceof NormalViewHolder) {
                    final NormalViewHolder normalHolder = (NormalViewHolder) holder;
                    // Captured so the click opens the row that was bound here, not whatever
                    // dataInfo holds later.
                    final int finalPos1 = pos;
                    normalHolder.rl_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            Bundle bundle = new Bundle();
                            bundle.putString("realcase_id", dataList.get(finalPos1).production_id);
                            bundle.putString("type", dataList.get(finalPos1).style);
                            Intent intent = new Intent(getActivity(), InfoUi.class);
                            intent.putExtra("infoBundle", bundle);
                            startActivity(intent);
                            MobclickAgent.onEvent(context, "realcase_read");
                        }
                    });
                    if (dataList.get(pos) == null) {
                        return;
                    }
                    Glide.with(getActivity()).load(CommUtils.formatImageUrl(dataInfo.cover_img)).into(normalHolder.iv_item);
                    // Row 0 records its own date first, so it compares equal with itself and never
                    // gets a header.
                    if (pos == 0) {
                        rowDates.put(pos, date);
                        lastPosition = pos;
                    }
                    // Date header rule while scrolling down: a row shows a header when its date
                    // differs from the date recorded at lastPosition. The position and date are
                    // then recorded, and the header is remembered in headerDates. For example,
                    // dates 3.1, 3.1, 3.2 at positions 0, 1 and 2 give a header only at 2.
                    if (lastPosition <= pos) {
                        if (!rowDates.get(lastPosition).equals(date)) {
                            headerDates.put(pos, date);
                            normalHolder.ll_date.setVisibility(View.VISIBLE);
                            normalHolder.tv_date.setText(MonthUtils.getNewMonth(date) + "." + MonthUtils.getNewDay(date));
                        } else {
                            normalHolder.ll_date.setVisibility(View.GONE);
                        }
                        rowDates.put(pos, date);
                        lastPosition = pos;
                    } else {
                        // Rows bound below lastPosition, as when scrolling back up, show a header
                        // only if one was recorded for them on the way down.
                        if (headerDates.get(pos) != null) {
                            normalHolder.ll_date.setVisibility(View.VISIBLE);
                            normalHolder.tv_date.setText(MonthUtils.getNewMonth(date) + "." + MonthUtils.getNewDay(date));
                        } else {
                            normalHolder.ll_date.setVisibility(View.GONE);
                        }
                    }
                    // In category mode normal rows never show a date header, whatever was worked
                    // out above.
                    if(isNormal == 2)
                        normalHolder.ll_date.setVisibility(View.GONE);
                    normalHolder.tv_left.setText(dataInfo.housetype);
                    normalHolder.tv_mid.setText(dataInfo.style);
                    // With no decoration style, the right label is made INVISIBLE so it keeps its
                    // space. Otherwise it shows the style, budget and unit run together.
                    if (dataInfo.decoration_style == null || dataInfo.decoration_style.equals("")) {
                        normalHolder.tv_right.setVisibility(View.INVISIBLE);
                    } else {
                        normalHolder.tv_right.setVisibility(View.VISIBLE);
                        normalHolder.tv_right.setText(dataInfo.decoration_style + dataInfo.budget.toString() + getString(R.string.unit));
                    }
                    normalHolder.tv_buttom.setText(dataInfo.production_title);
                }

                if (holder instanceof TopicViewHolder) {

                    // Topic rows follow the same date rules, but the strict lastPosition < pos
                    // sends a rebind of the row at lastPosition to the headerDates branch. Row 0
                    // always hides its header.
                    if (pos == 0) {
                        rowDates.put(pos, date);
                        lastPosition = pos;
                        ((TopicViewHolder) holder).mLlTopicDate.setVisibility(View.GONE);
                    } else if (lastPosition < pos) {

                        if (!rowDates.get(lastPosition).equals(date)) {
                            headerDates.put(pos, date);
                            TopicViewHolder topicHolder = (TopicViewHolder) holder;
                            topicHolder.mLlTopicDate.setVisibility(View.VISIBLE);

                            topicHolder.mTopicData.setText(MonthUtils.getNewMonth(date) + "." + MonthUtils.getNewDay(date));
                        } else {
                            ((TopicViewHolder) holder).mLlTopicDate.setVisibility(View.GONE);
                        }

                        rowDates.put(pos, date);
                        lastPosition = pos;
                    } else {
                        if (headerDates.get(pos) != null) {
                            TopicViewHolder topicHolder = (TopicViewHolder) holder;
                            topicHolder.mLlTopicDate.setVisibility(View.VISIBLE);
                            topicHolder.mTopicData.setText(MonthUtils.getNewMonth(date) + "." + MonthUtils.getNewDay(date));
                        } else {
                            ((TopicViewHolder) holder).mLlTopicDate.setVisibility(View.GONE);
                        }
                    }
                    // Loads the topic image for the row at pos into the holder's image view.
                    Glide.with(context).load(CommUtils.formatImageUrl(dataList.get(pos).img_url)).into(((TopicViewHolder) holder).topicImage);
                    final int finalPos = pos;
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            // Sets isFromTopic to false before opening the details screen with the
                            // row's case_topic_id.
                            SharedPreferencesUtils.setParam(getActivity(), "isFromTopic", false);
                            Intent intent = new Intent(getActivity(), TopicDetailsFragment.class);
                            intent.putExtra("topic_id", dataList.get(finalPos).case_topic_id);
                            startActivity(intent);
                        }
                    });
                }

            }

        }

        /**
         * For 10 rows, mode 1 gives 11 items and mode 2 gives 10.
         */
        @Override
        public int getItemCount() {
            // In the default mode the banner takes position 0, before the dataList rows.
            return dataList == null ? 0 : dataList.size() + (isNormal == 1 ? 1 : 0);
        }

    }

    /**
     * 添加动画效果
     * @param viewToAnimate
     * @param position
     */
    protected void setAnimation(View viewToAnimate, int position)
    {
        // 只有item的位置比上次加载的位置大时才显示动画
        if (position > mLastPosition)
        {
            // 从底进入的动画
            Animation itemAnimation = AnimationUtils.loadAnimation(viewToAnimate.getContext(), R.anim.item_bottom_in);
            viewToAnimate.startAnimation(itemAnimation);

            // mLastPosition only grows, so rows scrolled back into view are not animated again.
            // After position 5 has animated, positions 0 to 5 are skipped.
            mLastPosition = position;
        }
    }

    /**
     * The adapter uses each constant's ordinal as the RecyclerView view type, so the order only
     * has to stay the same between getItemViewType and onCreateViewHolder.
     */
    public enum ITEM_TYPE {
        ITEM_TYPE_NOMAL,
        ITEM_TYPE_TOPIC,
        ITEM_BANNER
    }

}
