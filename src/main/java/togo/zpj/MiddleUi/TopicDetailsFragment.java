/*
 * Shows one topic's details, fetched by the id from the TOPIC_ID extra, in a RecyclerView. The
 * list has a header with the introduction and image, and a footer only when the topic has
 * recommendations. A shared-preferences flag "isFromTopic" is cleared on start and checked on
 * every resume, closing the screen if it is set. Tapping an item opens InfoUi for that case.
 * Tapping the footer opens a new instance for the first recommended topic and closes this one.
 * Scrolling slides the back button out of view and back.
 */
package togo.zpj.MiddleUi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import togo.zpj.Adapter.TopicDetailsAdapter;
import togo.zpj.Bean.TopicBean;
import togo.zpj.Engine.BaseActivity;
import togo.zpj.R;
import togo.zpj.RecyclerViewHeaderAndFooter.TopicDetailsFooter;
import togo.zpj.RecyclerViewHeaderAndFooter.TopicDetailsHeader;
import togo.zpj.Utils.HeaderAndFooterRecyclerViewAdapter;
import togo.zpj.Utils.RecyclerViewUtils;
import togo.zpj.Utils.SharedPreferencesUtils;
import togo.zpj.event.HidingScrollListener;
import togo.zpj.network.HttpMethods;

public class TopicDetailsFragment extends BaseActivity implements TopicDetailsAdapter.IClickTopicItem, TopicDetailsFooter.OnBottomClickListener {
    private RecyclerView topicRecycleView;
    public static final String TOPIC_ID = "topic_id";
    private View view;
    private String id;
    private List<TopicBean.DataEntity.DetailEntity> list;
    private TopicDetailsAdapter topicDetailsAdapter;
    private TopicDetailsFooter topicDetailsFooter;
    private TopicBean topicBean;
    private ImageView f_topic_details_back;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_topic_details;
    }

    @Override
    public void initView() {
        topicRecycleView = (RecyclerView) findViewById(R.id.topic_recycle_view);
        f_topic_details_back = (ImageView) findViewById(R.id.f_topic_details_back);
    }

    @Override
    public void initData() {
        id = getIntent().getStringExtra(TOPIC_ID);
        // The flag is reset so this screen closes on resume only if something sets it to true
        // after it opened.
        SharedPreferencesUtils.setParam(this, "isFromTopic", false);
    }

    @Override
    public void initListener() {
        f_topic_details_back.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

    @Override
    public void loadData() {
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, including the first, so a true flag closes the screen on
        // return.
        boolean isFromTopic = (Boolean) SharedPreferencesUtils.getParam(this, "isFromTopic", false);
        if (isFromTopic) {
            finish();
        }
    }

    private void getData() {
        // The request is asynchronous; the list stays empty until onResponse builds the adapters.
        Call<TopicBean> call = HttpMethods.getInstance().getService().getTopicDetails(id);
        call.enqueue(new retrofit2.Callback<TopicBean>() {
            @Override
            public void onResponse(Call<TopicBean> call, Response<TopicBean> response) {
                topicBean = response.body();
                // An HTTP error (no body) or an unknown topic (no data) leaves the screen empty.
                if (topicBean == null || topicBean.getData() == null) return;
                // The detail list feeds the inner adapter, which is then wrapped so header and
                // footer views can be added around it.
                list = topicBean.getData().getDetail();
                topicDetailsAdapter = new TopicDetailsAdapter(TopicDetailsFragment.this, list);
                topicRecycleView.setLayoutManager(new LinearLayoutManager(TopicDetailsFragment.this));
                mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(topicDetailsAdapter);
                topicRecycleView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
                // The header is built from the topic's introduction text and image URL.
                RecyclerViewUtils.setHeaderView(topicRecycleView, new TopicDetailsHeader(TopicDetailsFragment.this, topicBean.getData().getIntroduction(), topicBean.getData().getImg_url()));
                // A footer is added only when there is at least one recommendation, and it shows
                // just the first one's image.
                if (topicBean.getData().getRecommend().size() > 0) {
                    topicDetailsFooter = new TopicDetailsFooter(TopicDetailsFragment.this, topicBean.getData().getRecommend().get(0).getImg_url());
                    topicDetailsFooter.setOnBottomClickListener(TopicDetailsFragment.this);
                    RecyclerViewUtils.setFooterView(topicRecycleView, topicDetailsFooter);
                }
                // Runs last because setListeners needs topicDetailsAdapter, which exists only from
                // this point.
                setListeners();
            }

            @Override
            public void onFailure(Call<TopicBean> call, Throwable t) {
            }
        });
    }

    private void setListeners() {
        // Item clicks are routed to onClickTopicDetails on this activity.
        topicDetailsAdapter.IClickItem(this);
        topicRecycleView.setOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
                hideViews();
            }

            @Override
            public void onShow() {
                showViews();
            }
        });
    }

    private void showViews() {
        f_topic_details_back.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
    }

    private void hideViews() {
        // The button moves up by its own height plus 240 px; a 96 px tall button ends at -336.
        f_topic_details_back.animate().translationY(-f_topic_details_back.getHeight() - 240).setInterpolator(new AccelerateInterpolator(2));
    }


    @Override
    public void onClickTopicDetails(String realCaseId) {
        Bundle bundle = new Bundle();
        bundle.putString("realcase_id", realCaseId);
        // InfoUi receives the case id under "realcase_id" inside an "infoBundle" bundle extra.
        Intent intent = new Intent(this, InfoUi.class);
        intent.putExtra("infoBundle", bundle);
        startActivity(intent);
    }

    @Override
    public void onBottomClick() {
        Intent intent = new Intent(this, TopicDetailsFragment.class);
        // get(0) is reached only through the footer, which exists only when the recommend list is
        // non-empty.
        intent.putExtra(TOPIC_ID, topicBean.getData().getRecommend().get(0).getId());
        startActivity(intent);
        // The current screen is finished so Back does not return to the previous topic.
        finish();
    }
}
