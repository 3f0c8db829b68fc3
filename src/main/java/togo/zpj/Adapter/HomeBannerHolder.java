/*
 * Holds the views of a banner row: an AutoAdGallery for the rotating images and a LinearLayout
 * into which the position indicator dots are added.
 */
package togo.zpj.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import togo.zpj.DefinedView.AutoAdGallery;
import togo.zpj.R;

public class HomeBannerHolder extends RecyclerView.ViewHolder
{
    //轮播图
    public AutoAdGallery mGrally;

    //图片轮播的添加点
    public LinearLayout mBannerPoint;

    public HomeBannerHolder(View view)
    {
        super(view);
        mGrally = (AutoAdGallery) view.findViewById(R.id.grally_home);
        mBannerPoint = (LinearLayout) view.findViewById(R.id.ll_banner_point);
    }
}
