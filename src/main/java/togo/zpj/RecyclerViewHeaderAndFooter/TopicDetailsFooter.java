/*
 * Shows a topic's bottom image and reports taps on it to an OnBottomClickListener. Only the
 * (Activity, String) constructor builds the view: it inflates topic_details_footer, loads
 * urlBottom through CommUtils.formatImageUrl with Glide, and then attaches the click listener. The
 * Context constructor leaves the view empty. setOnBottomClickListener must be called before the
 * image is tapped.
 */
package togo.zpj.RecyclerViewHeaderAndFooter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import togo.zpj.R;
import togo.zpj.Utils.CommUtils;

public class TopicDetailsFooter extends LinearLayout {
    private View vTopicFooter;
    private ImageView ivTopicDetailsBottom;
    private OnBottomClickListener onBottomClickListener;

    public interface OnBottomClickListener{
        public void onBottomClick();
    }

    private Activity activity;
    private String urlBottom;

    public TopicDetailsFooter(Context context) {
        super(context);
    }

    public TopicDetailsFooter(Activity activity, String urlBottom) {
        this(activity);
        this.activity = activity;
        this.urlBottom = urlBottom;
        // The order matters: initData and initListener both use ivTopicDetailsBottom, which
        // initView looks up.
        initView(activity);
        initData();
        initListener();
    }

    public void initView(Activity activity){
        vTopicFooter = View.inflate(activity, R.layout.topic_details_footer,this);
        ivTopicDetailsBottom = (ImageView) vTopicFooter.findViewById(R.id.iv_topic_details_bottom);
    }

    /**
     * Relies on activity and urlBottom being stored and on initView having already run.
     */
    public void initData(){
        Glide.with(activity)
                .load(CommUtils.formatImageUrl(urlBottom)).into(ivTopicDetailsBottom);
    }

    private void initListener() {
        ivTopicDetailsBottom.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                onBottomClickListener.onBottomClick();
            }
        });
    }

    public void setOnBottomClickListener(OnBottomClickListener onBottomClickListener) {
        this.onBottomClickListener = onBottomClickListener;
    }
}
