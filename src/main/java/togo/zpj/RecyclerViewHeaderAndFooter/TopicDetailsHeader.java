/*
 * Shows a topic's header picture with its introduction text. Every constructor inflates
 * topic_details_header and finds the image and text views. Only the (Activity, String, String)
 * constructor then stores the introduction and url and binds them in initData, passing the url
 * through CommUtils.formatImageUrl before Glide loads it.
 */
package togo.zpj.RecyclerViewHeaderAndFooter;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import togo.zpj.R;
import togo.zpj.Utils.CommUtils;

/**
 * Header that shows a topic's picture and introduction text.
 */
public class TopicDetailsHeader extends RelativeLayout {

    private ImageView headerImage;
    private View topicHeader;

    public TopicDetailsHeader(Context context) {
        this(context, null);
    }

    public TopicDetailsHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicDetailsHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private TextView textView;
    private String introduction;
    private String url;
    private Activity activity;

    /**
     * this(activity) inflates the views first, so initData can fill the text right away.
     */
    public TopicDetailsHeader(Activity activity, String introduction, String url) {
        this(activity);
        this.activity = activity;
        this.introduction = introduction;
        this.url = url;
        initData();
    }

    private void initData() {
        textView.setText(introduction);
        // Glide is tied to activity, which only the three-argument constructor sets, so initData
        // is called from that constructor alone.
        Glide.with(activity).load(CommUtils.formatImageUrl(url)).into(headerImage);
    }

    private void initView(Context context) {
        // Attached to this view; the returned root is this header, so both lookups below search
        // it.
        topicHeader = View.inflate(context, R.layout.topic_details_header, this);
        headerImage = (ImageView) topicHeader.findViewById(R.id.topic_details_header_img);
        textView = (TextView) topicHeader.findViewById(R.id.header_text);
    }
}
