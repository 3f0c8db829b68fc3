/*
 * A fragment that lists topics fetched from the server and opens a detail screen for the tapped
 * one. initView builds the list around topicList, which the adapter holds by reference. initData
 * later refills that same list in its Retrofit callback and asks the adapter to redraw. The
 * callback uses topicListAdapter, so initView must have run before the response arrives. The back
 * button in the title bar returns through MiddManager.
 */
package togo.zpj.MiddleUi;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import togo.zpj.Adapter.TopicListAdapter;
import togo.zpj.Bean.TopicListBean;
import togo.zpj.Engine.BaseFragment;
import togo.zpj.R;
import togo.zpj.UIManager.MiddManager;
import togo.zpj.network.HttpMethods;

/**
 * 设计师专题列表，点击进入专题详情
 */
public class TopicUi extends BaseFragment {
    private ImageView title_back;
    private TopicListAdapter topicListAdapter;
    /**
     * Shared with TopicListAdapter and changed in place, never replaced, so the adapter always
     * sees the current items.
     */
    private ArrayList<TopicListBean.PicInfo> topicList = new ArrayList<>();

    /**
     * Public no-argument constructor, which Android needs to recreate the fragment.
     */
    public TopicUi() {
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View contentView = View.inflate(getActivity(), R.layout.fragment_topic_list, null);
        title_back = (ImageView) contentView.findViewById(R.id.title_back);
        TextView commonTitle = (TextView) contentView.findViewById(R.id.commonTitle);
        commonTitle.setText("设计师专题");
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.topic_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        topicListAdapter = new TopicListAdapter(getActivity(), topicList);
        topicListAdapter.setOnItemClickListener(new TopicListAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int pos) {
                // pos indexes topicList directly, which matches the adapter's positions because
                // both use the same list; the topic_id extra tells the next screen which topic to
                // show.
                Intent intent = new Intent(getActivity(), TopicDetailsFragment.class);
                intent.putExtra("topic_id", topicList.get(pos).topic_id);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(topicListAdapter);
        // The fragment itself is the listener, so the click arrives in onClick below.
        title_back.setOnClickListener(this);
        return contentView;
    }

    @Override
    public void initData() {
        HttpMethods.getInstance().getService().getTopicList().enqueue(new Callback<TopicListBean>() {
            @Override
            public void onResponse(Call<TopicListBean> call, Response<TopicListBean> response) {
                // A missing body (non-2xx) or missing data leaves the current list untouched;
                // otherwise the whole list is replaced, not appended to.
                if (response.body() != null && response.body().data != null) {
                    topicList.clear();
                    topicList.addAll(response.body().data);
                    topicListAdapter.notifyDataSetChanged();
                }
            }

            // Failures are ignored, so the list keeps what it had, which is empty on the first
            // load.
            @Override
            public void onFailure(Call<TopicListBean> call, Throwable t) {
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Reports the click to the GrowingIO SDK before normal handling.
        VdsAgent.onClick(this, view);
        super.onClick(view);
        // super.onClick has already run for every id; this switch adds only the title-bar back
        // button.
        switch (view.getId()) {
            case R.id.title_back:
                MiddManager.getInstance().goBack();
                break;
        }
    }
}
