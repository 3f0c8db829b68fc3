/*
 * Inflates the classify screen's list header, a single image, into this layout. Taps on that image
 * become onImageClick calls on the ClassifyUi passed to the two-argument constructor. Every
 * constructor inflates through initView, and the XML constructors leave the callback null, so taps
 * on those headers are only reported to the analytics agent.
 */
package togo.zpj.RecyclerViewHeaderAndFooter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import togo.zpj.MiddleUi.ClassifyUi;
import togo.zpj.R;

/** 案例分类页面  RecyclerView的头部 */
public class ClassifyHeader extends RelativeLayout {

    private ImageView iv_classify_header;

    public ClassifyHeader(Context context) {
        this(context, null);
    }

    public ClassifyHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ClassifyHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    //回调接口   获取点击事件
    public interface OnClick {
        void onImageClick();
    }

    private OnClick onClick;

    public ClassifyHeader(ClassifyUi classifyUi,int flag) {
        super(classifyUi.getActivity());
        // The cast throws ClassCastException unless the ClassifyUi implements OnClick, so that
        // screen must implement the interface to use this constructor.
        onClick = (OnClick) classifyUi;
        initView(classifyUi.getActivity());
    }

    //初始化View
    private void initView(Context context) {
        // Passing this as the root attaches the inflated layout here and returns this, so the
        // lookup below searches the header itself.
        View headerView = View.inflate(context, R.layout.header_classify, this);
        iv_classify_header = (ImageView) headerView.findViewById(R.id.iv_classify_header);
        iv_classify_header.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                // The click is reported to the analytics agent before it is forwarded to the
                // callback, which only the classify screen's constructor sets.
                VdsAgent.onClick(this, view);
                if (onClick != null) {
                    onClick.onImageClick();
                }
            }
        });
    }
}
