/*
 * Fills the details page header from one InfoBean.BsInfo, showing a cover image, house type,
 * style, a decoration and budget line, and a title. The Activity constructor inflates item_rv_home
 * through this(activity) and then binds bsInfo in initData. The XML constructors only inflate and
 * leave the views empty.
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

import togo.zpj.Bean.InfoBean;
import togo.zpj.R;
import togo.zpj.Utils.CommUtils;

/** 详情页的展示页面BsInfo */
public class DetailsHeader extends RelativeLayout {

    private ImageView iv_item;
    private TextView tv_left;
    private TextView tv_mid;
    private TextView tv_right;
    private TextView tv_buttom;
    private View headerView;
    private InfoBean.BsInfo bsInfo;
    private Activity activity;

    public DetailsHeader(Context context) {
        this(context,null);
    }

    public DetailsHeader(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public DetailsHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    //初始化时除去上下文，传递的数据
    public DetailsHeader(Activity activity, InfoBean.BsInfo bsInfo) {
        this(activity);
        this.bsInfo = bsInfo;
        this.activity = activity;
        initData();
    }

    //初始化View
    private void initView(Context context) {
        // The layout is attached to this view and the returned root is this header, so the lookups
        // below search it.
        headerView = View.inflate(context, R.layout.item_rv_home, this);
        iv_item = (ImageView) headerView.findViewById(R.id.iv_item);
        tv_left = (TextView) headerView.findViewById(R.id.tv_left);
        tv_mid = (TextView) headerView.findViewById(R.id.tv_mid);
        tv_right = (TextView) headerView.findViewById(R.id.tv_right);
        tv_buttom = (TextView) headerView.findViewById(R.id.tv_buttom);
    }

    //初始化数据
    private void initData(){
        // The cover address goes through CommUtils.formatImageUrl before Glide, bound to activity,
        // loads it into iv_item.
        Glide.with(activity).load(CommUtils.formatImageUrl(bsInfo.cover_img)).into(iv_item);
        tv_left.setText(bsInfo.housetype);
        tv_mid.setText(bsInfo.style);
        // decoration_style must be non-null, since equals is called on it. When it is non-empty,
        // the right label shows it followed by budget's toString and the unit string resource.
        // Otherwise the label turns INVISIBLE, which keeps its layout space, unlike GONE.
        if (!bsInfo.decoration_style.equals("")) {
            tv_right.setText(bsInfo.decoration_style + bsInfo.budget.toString() + activity.getString(R.string.unit));
        } else {
            tv_right.setVisibility(INVISIBLE);
        }
        tv_buttom.setText(bsInfo.title);
    }
}
