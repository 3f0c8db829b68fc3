/*
 * Runs an auto-advancing image pager: start copies the URL list, installs an ImageAdapter that
 * builds one Glide-loaded ImageView per page, rebuilds one dot ImageView per image in the given
 * container and schedules the mNextPage runnable. The runnable moves to the next page, wrapping to
 * the first, and reposts itself every mSwitchTime ms; every page change, timed or swiped, repaints
 * the dots through the page listener. The timer stops on detach, restarts on attach, and runs only
 * with two or more images. start has to come before any page change, as showDot reads the
 * container it sets.
 */
package togo.zpj.DefinedView;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import togo.zpj.Utils.DensityUtil;

/**
 * 自动轮播的广告图，下方圆点指示当前页
 */
public class AutoAdGallery extends ViewPager {

    public interface MyOnItemClickListener {
        void onItemClick(int position);
    }

    private final ArrayList<String> mImageUrls = new ArrayList<>();
    private int mDefaultImgRes;
    private long mSwitchTime;
    private LinearLayout mDotContainer;
    private int mFocusedDotRes;
    private int mNormalDotRes;
    private MyOnItemClickListener mListener;

    private final Runnable mNextPage = new Runnable() {
        @Override
        public void run() {
            // Example: with 3 images on page 2, (2 + 1) % 3 gives page 0, so the carousel loops
            // back to the first image with a smooth scroll.
            setCurrentItem((getCurrentItem() + 1) % getCount(), true);
            // Reposting the same runnable makes it periodic; removeCallbacks(mNextPage) is what
            // stops it.
            postDelayed(this, mSwitchTime);
        }
    };

    public AutoAdGallery(Context context) {
        this(context, null);
    }

    public AutoAdGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position);
            }
        });
    }

    /**
     * Shows imageUrls, one every switchTime ms, and one dot per image in dotContainer, dotMarginDp
     * apart. Called again, it starts over: the old timer stops and the old dots go.
     */
    public void start(Context context, int defaultImgRes, ArrayList<String> imageUrls, int switchTime,
                      LinearLayout dotContainer, int focusedDotRes, int normalDotRes, int dotMarginDp) {
        // Cancelling first keeps a repeated start from leaving two timers posted, which would
        // advance the pages twice per interval.
        removeCallbacks(mNextPage);
        // a copy, so the caller may refill its list before the next start
        mImageUrls.clear();
        if (imageUrls != null) {
            mImageUrls.addAll(imageUrls);
        }
        mDefaultImgRes = defaultImgRes;
        mSwitchTime = switchTime;
        mDotContainer = dotContainer;
        mFocusedDotRes = focusedDotRes;
        mNormalDotRes = normalDotRes;
        setAdapter(new ImageAdapter());
        // the pages are made on the next layout, which a row bound while detached would not get
        requestLayout();

        dotContainer.removeAllViews();
        // dip2px converts the dp margin to pixels for this screen's density; it is applied on both
        // left and right, so neighbouring dots end up twice that far apart.
        int margin = DensityUtil.dip2px(context, dotMarginDp);
        for (int i = 0; i < getCount(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            dotContainer.addView(new ImageView(context), params);
        }
        showDot(0);
        startTimer();
    }

    public void setMyOnItemClickListener(MyOnItemClickListener listener) {
        mListener = listener;
    }

    private int getCount() {
        return mImageUrls.size();
    }

    private void startTimer() {
        removeCallbacks(mNextPage);
        // With zero or one image there is nothing to rotate, and the modulo in mNextPage would
        // divide by zero on an empty list.
        if (getCount() > 1) {
            postDelayed(mNextPage, mSwitchTime);
        }
    }

    private void showDot(int position) {
        for (int i = 0; i < mDotContainer.getChildCount(); i++) {
            ((ImageView) mDotContainer.getChildAt(i)).setImageResource(i == position ? mFocusedDotRes : mNormalDotRes);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mNextPage);
        super.onDetachedFromWindow();
    }

    private class ImageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return AutoAdGallery.this.getCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(container.getContext()).load(mImageUrls.get(position))
                    .apply(RequestOptions.placeholderOf(mDefaultImgRes).error(mDefaultImgRes)).into(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // position is captured when the page is built, and pages map one to one
                        // onto mImageUrls, so the click reports the index of the tapped image in
                        // the list.
                        mListener.onItemClick(position);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
