/*
 * Builds the footer of the case-details list, which holds a related-recommendation ViewPager, a
 * comment list that can be expanded and collapsed, and entry points forwarded to the host
 * activity. The BaseActivity constructor inflates everything through initView, then initData binds
 * the recommendations and creates a CommentAdapter over list. The host feeds comments in with
 * showFirstComment, getMoreComments after an addMoreComments request, and refreshComment. The
 * expand/collapse toggle keeps its state in isAddMore and firstComments, which those methods also
 * change. Comment item clicks go to the Comment object given to setComment.
 */
package togo.zpj.RecyclerViewHeaderAndFooter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import togo.zpj.Adapter.CommentAdapter;
import togo.zpj.Bean.InfoBean;
import togo.zpj.Bean.RecommendBean;
import togo.zpj.DefinedView.RotateDownPageTransformer;
import togo.zpj.Engine.BaseActivity;
import togo.zpj.MiddleUi.InfoUi;
import togo.zpj.R;
import togo.zpj.Utils.SharedPreferencesUtils;
import togo.zpj.network.Comment;

/**
 * 案例详情页RecyclerView的脚部的View
 */
public class DetailsFooter extends RelativeLayout implements
        CommentAdapter.IClickItem, View.OnClickListener {

    private View footerView;
    private TextView zuopinjun;
    private TextView design;
    private TextView want_ask;
    private ImageView iv_zpj;
    private ImageView more_img;
    private TextView more_text;
    private TextView pack_up_text;
    private ImageView pack_up_image;
    public LinearLayout write_comment;
    public RecyclerView footRecycleView;
    public CommentAdapter commentAdapter;
    private Activity activity;
    private LinearLayout has_no_comment;
    private LinearLayout add_more_comment;
    private ViewPager info_vp;
    private LinearLayout inspiration_view;
    private LinearLayout ll_startXiaoN;

    public DetailsFooter(Context context) {
        this(context, null);
    }

    public DetailsFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailsFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }

    /**
     * Holds the comments shown first; this same list instance is handed to CommentAdapter in
     * initData and grows through showFirstComment.
     */
    private ArrayList<InfoBean.Comment> list = new ArrayList<>();//放评论的列表
    /**
     * Scratch buffer for getMoreComments: it is filled with a page of extra comments, passed to
     * the adapter, then cleared.
     */
    private ArrayList<InfoBean.Comment> newCommentList=new ArrayList<InfoBean.Comment>();//放更多评论的列表
    private boolean isAddMore = true;//默认点击事件是“获取更多评论”,isAddMore=false是“收起评论”
    /**
     * Set once from the constructor; when true, initData shows the "more comments" icon and text.
     */
    private boolean hasMoreData;
    private RecommendBean recommendBean;

    /**
     * The host must implement OnClick, or the cast throws ClassCastException. Views are inflated
     * by this(baseActivity) before activity and recommendBean are stored, and initData runs last
     * because it needs both.
     */
    public DetailsFooter(BaseActivity baseActivity, RecommendBean recommendBean, boolean hasMoreData) {
        this(baseActivity);
        activity = baseActivity;
        this.hasMoreData = hasMoreData;
        onClick = (OnClick) baseActivity;
        this.recommendBean = recommendBean;
        initData();
    }

    /**
     * Answers an OnClick.addMoreComments request: the new comments are inserted after the
     * list.size() first comments, and the control switches from "more" to "pack up". Example: with
     * 3 first comments and 5 new ones, addItem gets position 3, the list, and count 5.
     */
    public void getMoreComments(ArrayList<InfoBean.Comment> commentList) {
        newCommentList.addAll(commentList);
        commentAdapter.addItem(list.size(),newCommentList,newCommentList.size());
        more_img.setVisibility(View.GONE);
        more_text.setVisibility(View.GONE);
        pack_up_text.setVisibility(View.VISIBLE);
        pack_up_image.setVisibility(View.VISIBLE);
        // Emptied after each call, so the next page's count starts from zero instead of adding to
        // earlier pages.
        newCommentList.clear();
    }

    /**
     * Implemented by the hosting BaseActivity; this view always calls onWriteComment with 0, and
     * onTextClick serves the five views routed through onClick(View).
     */
    public interface OnClick {
        void onWriteComment(int position);

        void addMoreComments();

        void onTextClick();
    }

    private OnClick onClick;
    private List<InfoBean.Comment> firstComments;

    //初始化View
    private void initView(Context context) {
        // Passing this as the root attaches the layout here and returns this, so each findViewById
        // below searches this footer.
        footerView = View.inflate(context, R.layout.detailsfooter, this);
        ll_startXiaoN = (LinearLayout) footerView.findViewById(R.id.ll_startXiaoN);
        //资讯 设计 小N问获取
        zuopinjun = (TextView) footerView.findViewById(R.id.zuopinjun);
        design = (TextView) footerView.findViewById(R.id.design);
        want_ask = (TextView) footerView.findViewById(R.id.want_ask);
        //资讯图片
        iv_zpj = (ImageView) footerView.findViewById(R.id.iv_zpj);
        //推荐view容器
        inspiration_view = (LinearLayout) footerView.findViewById(R.id.inspiration_view);
        //精彩评论列表
        footRecycleView = (RecyclerView) footerView.findViewById(R.id.infoui_foot_recycle);
        //写评论
        write_comment = (LinearLayout) footerView.findViewById(R.id.write_comment);
        //没有评论时显示的占位View
        has_no_comment = (LinearLayout) footerView.findViewById(R.id.has_no_comment);
        //获取更多评论
        add_more_comment = (LinearLayout) footerView.findViewById(R.id.add_more_comment);
        //获取更多评论图标
        more_img = (ImageView) footerView.findViewById(R.id.more_img);
        //获取更多评论字样
        more_text = (TextView) footerView.findViewById(R.id.more_text);
        //收起评论字样
        pack_up_text = (TextView) footerView.findViewById(R.id.pack_up_text);
        pack_up_image = (ImageView) footerView.findViewById(R.id.pack_up_image);

        footRecycleView.setLayoutManager(new LinearLayoutManager(activity));
        //相关推荐ViewPager
        info_vp = (ViewPager) footerView.findViewById(R.id.info_vp);
        // Gap between recommendation pages, in pixels as ViewPager.setPageMargin takes it.
        info_vp.setPageMargin(64);
        //添加点击监听
        ll_startXiaoN.setOnClickListener(this);
        zuopinjun.setOnClickListener(this);
        design.setOnClickListener(this);
        want_ask.setOnClickListener(this);
        iv_zpj.setOnClickListener(this);
        //写评论
        write_comment.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                onClick.onWriteComment(0);
            }
        });

        //展开评论
        add_more_comment.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The control toggles. The first tap asks the host for more comments. The next tap
                // collapses back to firstComments, the list last passed to showFirstComment or
                // refreshComment.
                if (isAddMore) {//点击获取更多评论
                    onClick.addMoreComments();
                    isAddMore = false;
                } else {
                    commentAdapter.clearAllComment(firstComments);
                    pack_up_text.setVisibility(View.GONE);
                    pack_up_image.setVisibility(View.GONE);
                    more_img.setVisibility(View.VISIBLE);
                    more_text.setVisibility(View.VISIBLE);
                    isAddMore = true;
                }
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // ll_startXiaoN, zuopinjun, design, want_ask and iv_zpj share one action; any other id
        // matches no case and gets only the analytics report.
        switch (view.getId()) {
            case R.id.ll_startXiaoN:
            case R.id.zuopinjun:
            case R.id.design:
            case R.id.want_ask:
            case R.id.iv_zpj:
                onClick.onTextClick();
                break;
        }
    }

    private void initData() {
        //设置一个ViewPager的友情显示模式
        info_vp.setAdapter(new MyPagerAdapter(recommendBean.data));
        info_vp.setPageTransformer(true, new RotateDownPageTransformer());
        info_vp.setOffscreenPageLimit(3);
        //相关推荐数据为null就隐藏显示的View
        if (recommendBean.data == null) {
            inspiration_view.setVisibility(View.GONE);
        } else {
            // Opens on a middle page. With 5 items getCount is 6 because of the extra "more
            // inspiration" page, and the start page is 5 / 2 = 2. With exactly 3 items it is page
            // 1, and with 1 or 2 items it stays on page 0.
            if (recommendBean.data.size() > 3) {
                //默认展示最中间的
                info_vp.setCurrentItem(recommendBean.data.size() / 2, false);
            } else if (recommendBean.data.size() == 3) {
                //如果有且只有三个item就置中
                info_vp.setCurrentItem(1, false);
            }
        }
        // Built over list, the instance showFirstComment later fills; item clicks come back
        // through onClickItem.
        commentAdapter = new CommentAdapter(activity, list);
        commentAdapter.setIClickItem(this);
        footRecycleView.setAdapter(commentAdapter);
        //获取更多评论控件的显示
        if (hasMoreData) {
            more_img.setVisibility(View.VISIBLE);
            more_text.setVisibility(View.VISIBLE);
        }
    }


    //设置一个ViewPager的友情显示模式
    class MyPagerAdapter extends PagerAdapter {

        private String realcaseId;    //当前item绑定的id
        private List<RecommendBean.RecommendData> data;      //相关推荐
        private String houseStyle;

        public MyPagerAdapter(List<RecommendBean.RecommendData> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            // One page more than the data, because the last position, data.size(), is the "more
            // inspiration" page. For example, 4 recommendations give 5 pages.
            return data == null ? 0 : data.size() + 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the inflated page view itself as the key, so an identity
            // comparison is enough.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated without a parent; this method adds it to container and destroyItem removes
            // it.
            View view = View.inflate(container.getContext(), R.layout.vpitem, null);
            ImageView info_vp_image = (ImageView) view.findViewById(R.id.info_vp_image);
            RelativeLayout rl_vpitem = (RelativeLayout) view.findViewById(R.id.rl_vpitem);
            TextView info_vp_title = (TextView) view.findViewById(R.id.info_vp_title);
            TextView info_vp_size = (TextView) view.findViewById(R.id.info_vp_size);
            TextView info_vp_style = (TextView) view.findViewById(R.id.info_vp_style);
            TextView tv_more_feel = (TextView) view.findViewById(R.id.tv_more_feel);

            // The trailing page only reveals tv_more_feel; its image, title, style and type stay
            // empty because there is no data item at that index.
            if (position == data.size()) {
                tv_more_feel.setVisibility(View.VISIBLE);
            } else {
                //加载图片
                Glide.with(container.getContext()).load(data.get(position).cover_img).into(info_vp_image);
                //标题
                info_vp_title.setText(data.get(position).title);
                // style
                info_vp_size.setText(data.get(position).style);
                //分类
                info_vp_style.setText(data.get(position).housetype);
                // houseStyle is shared by all pages and holds the style of the page instantiated
                // last. The "more inspiration" branch below reads it when tapped, not when bound.
                houseStyle = data.get(position).style;
            }
            //获取这条数据的id值，传递过去用来获取详情
            rl_vpitem.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // position is captured per page, so each listener knows whether it belongs to
                    // the trailing page.
                    if (position == data.size()) {

                        //友情推荐更多灵感点击事件，目前传递一个灵感类型
                        SharedPreferencesUtils.setParam(activity, "isNormal", 2);
                        // This branch writes four shared-preference values and closes the current
                        // activity without starting another. The style it saves is houseStyle at
                        // tap time.
                        SharedPreferencesUtils.setParam(activity, "style", houseStyle);
                        SharedPreferencesUtils.setParam(activity, "checkItem", houseStyle);
                        SharedPreferencesUtils.setParam(activity, "isFromTopic", true);
                        MobclickAgent.onEvent(getContext(),"more_inspiration");
                        activity.finish();
                    } else {
                        // A normal page opens another InfoUi for that recommendation, passing its
                        // id as realcase_id and its style as type inside the infoBundle extra.
                        realcaseId = data.get(position).id;
                        Bundle reCepBundle = new Bundle();
                        reCepBundle.putString("realcase_id", realcaseId);
                        reCepBundle.putString("type", data.get(position).style);
                        Intent intent = new Intent(getContext(), InfoUi.class);
                        intent.putExtra("infoBundle", reCepBundle);
                        // The current details screen is finished before the new one is started, so
                        // it does not stay in the back stack under it.
                        activity.finish();
                        getContext().startActivity(intent);
                    }

                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private Comment comment;

    /**
     * Must be called before any comment item is clicked, since onClickItem forwards straight to
     * this object.
     */
    public void setComment(Comment comment) {
        this.comment = comment;
    }

    //展示获取的精彩评论数据
    public void showFirstComment(ArrayList<InfoBean.Comment> commentList) {
        // firstComments keeps the first-loaded comments, which are restored when the list is collapsed.
        firstComments = commentList;
        //设置数据
        list.addAll(commentList);
        //如果没有评论数据显示占位图
        if (list.size() == 0) {
            // Shown only when list is still empty after adding, so an empty call after earlier
            // comments leaves the placeholder hidden.
            has_no_comment.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 刷新评论数据
     */
    public void refreshComment(ArrayList<InfoBean.Comment> bestComment,ArrayList<InfoBean.Comment> commentList) {
        // The adapter receives bestComment, while firstComments becomes commentList, the list a
        // later "pack up" tap restores.
        commentAdapter.refreshComments(bestComment);
        firstComments = commentList;
        // Example: 5 best comments put the control into its "pack up" state with isAddMore false,
        // so the next tap collapses to firstComments. With 3 or fewer, the control keeps its
        // current state.
        if (bestComment.size() > 3) {
            more_img.setVisibility(View.GONE);
            more_text.setVisibility(View.GONE);
            pack_up_text.setVisibility(View.VISIBLE);
            pack_up_image.setVisibility(View.VISIBLE);
            isAddMore = false;
        }
        // Hidden on every refresh, even when bestComment is empty.
        has_no_comment.setVisibility(View.GONE);
    }

    @Override
    public void onClickItem(int direction, String commentId, String userId,
                            String userName, boolean isPraise, int appType) {
        // Passes every argument unchanged to the Comment set through setComment.
        comment.showComment(direction, commentId, userId, userName, isPraise, appType);
    }

    public void scroll(){
        // Scrolls so the adapter's last item is visible.
        footRecycleView.scrollToPosition(commentAdapter.getItemCount() - 1);
    }

}
