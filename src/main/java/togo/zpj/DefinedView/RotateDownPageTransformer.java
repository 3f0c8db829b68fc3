/*
 * Scales ViewPager pages between mMinScale and full size by their distance from the centre. The
 * horizontal pivot moves from the page's middle toward its outer edge as the page leaves, so side
 * pages shrink toward that edge.
 */
package togo.zpj.DefinedView;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

public class RotateDownPageTransformer extends BasePageTransformer {
    private static final float DEFAULT_MIN_SCALE = 0.85f;
    private float mMinScale = DEFAULT_MIN_SCALE;

    public RotateDownPageTransformer() {
    }

    public RotateDownPageTransformer(float minScale, ViewPager.PageTransformer innerPageTransformer) {
        this.mMinScale = minScale;
        this.mPageTransformer = innerPageTransformer;
    }

    public RotateDownPageTransformer(float minScale) {
        this(minScale, NonPageTransformer.INSTANCE);
    }

    public RotateDownPageTransformer(ViewPager.PageTransformer innerPageTransformer) {
        this(DEFAULT_MIN_SCALE, innerPageTransformer);
    }

    /**
     * position is the page's offset from the centre in page widths: 0 is centred, -1 is one page
     * left and 1 is one page right.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void pageTransform(View view, float position) {
        int pageWidth = view.getWidth();
        view.setPivotY(view.getHeight() / 2);
        view.setPivotX(pageWidth / 2);
        if (position < -1) {
            view.setScaleX(mMinScale);
            view.setScaleY(mMinScale);
            view.setPivotX(pageWidth);
        } else if (position <= 1) {
            if (position < 0) {
                // Scale grows linearly from mMinScale at -1 to 1 at 0. With 0.85 and position
                // -0.5, scale is 0.5*0.15+0.85 = 0.925 and the pivot is 0.75 of the width.
                float scale = (1 + position) * (1 - mMinScale) + mMinScale;
                view.setScaleX(scale);
                view.setScaleY(scale);
                view.setPivotX(pageWidth * (0.5f * (1 - position)));
            } else {
                // Mirrors the left side. At 0.5 the scale is 0.925 and the pivot is 0.25 of the
                // width; at 1 the pivot reaches 0, matching the branch for pages further right.
                float scale = (1 - position) * (1 - mMinScale) + mMinScale;
                view.setScaleX(scale);
                view.setScaleY(scale);
                view.setPivotX(pageWidth * ((1 - position) * 0.5f));
            }
        } else {
            view.setPivotX(0);
            view.setScaleX(mMinScale);
            view.setScaleY(mMinScale);
        }
    }
}
