/*
 * Shows a swipeable full-screen gallery of the image items passed in the "ImageUiBundle" extra,
 * starting at a given position, with a top bar, a like button and a row of tag chips for the page
 * in view. initView binds the views, initData reads the bundle and builds the pager, and loadData
 * moves the pager to the starting position that initData stored. Swiping updates current_position,
 * the collection state and the chips from the shared dtsList. Near the end of each 20-item page,
 * the next page of the same label list is fetched and appended to that list. Liking calls the
 * collection service and writes the result back into the item that was tapped, and tapping an
 * image hides the bars and enables zoom on every attached page.
 */
package togo.zpj.MiddleUi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

import retrofit2.Call;
import retrofit2.Response;

import togo.zpj.Bean.CollectBean;
import togo.zpj.Bean.InfoBean;
import togo.zpj.DefinedView.CustomDialog;
import togo.zpj.DefinedView.ZoomImage.PhotoView;
import togo.zpj.Engine.BaseActivity;
import togo.zpj.LableListActivity;
import togo.zpj.R;
import togo.zpj.Utils.CommUtils;
import togo.zpj.Utils.NetUtils.NetUtils;
import togo.zpj.Utils.PromptManager;
import togo.zpj.Utils.SP;
import togo.zpj.model.ModelRepository;
import togo.zpj.model.profile.bean.UserModel;
import togo.zpj.network.HttpMethods;

public class DetailsImageUi extends BaseActivity implements OnLikeListener {
    private ViewPager viewPager;
    /**
     * Index into dtsList of the page in view; share, like and chips all read the item at this
     * index.
     */
    private int current_position;

    public static final int UPDATE_TEXT = 1;
    /**
     * lableClassify and lableTag come from the bundle and are sent again with every loadMore
     * request, so appended pages belong to the same label list.
     */
    private String user_id, lableClassify, lableTag, title;
    /**
     * 1 means the item is collected; it is refreshed from dtsList on each page change.
     */
    private int is_collection;
    private List<NameValuePair> addParamsList, cancleParamsList;
    /**
     * Last body returned by addCollection; null when the response had no body.
     */
    private CollectBean collectBeanInfo;
    private Bundle imageUiBundle;
    /**
     * Shared item list: the pager count, chips, share data and collection calls all index into it,
     * and loadMore appends to it in place.
     */
    private List<InfoBean.Dts> dtsList;
    private Map<Integer, Bitmap> map = new HashMap<Integer, Bitmap>();
    private List<Bitmap> bpList;
    private ImageAdapter imageAdapter;
    private LikeButton mCollentButton;
    private TextView tv_title;
    private ImageView mShare;
    private CustomDialog customDialog;
    /**
     * pictureId and collectionId describe the page in view and are what addCollect and
     * deleteCollect send; skey goes with user_id to identify the login user.
     */
    private String collectionId, pictureId, skey;
    /**
     * True while the bars are visible; pages instantiated later read it, so new pages match the
     * current title visibility and zoom state.
     */
    private boolean isShow;
    /**
     * Refreshed in onResume, so coming back from the login screen lets a like go through.
     */
    private Boolean isLogin;
    private RelativeLayout rlView, img_back;
    private Unbinder mUnBinder;
    private LinearLayout mTagGroup;
    /**
     * The list and its three maps are created once and reused: onPageSelected clears and refills
     * the same objects for each page.
     */
    private ArrayList<HashMap<String, String>> tagList;
    private HashMap<String, String> decorateMap, partMap, spaceMap;

    @Override
    public int getLayoutId() {
        return R.layout.details_imglist;
    }

    @Override
    public void initView() {
        // The returned unbinder is released in onDestroy.
        mUnBinder = ButterKnife.bind(this);
        rlView = (RelativeLayout) findViewById(R.id.ac_realcase_details_view_top);
        img_back = (RelativeLayout) findViewById(R.id.img_back);
        mShare = (ImageView) findViewById(R.id.iv_share);
        mCollentButton = (LikeButton) findViewById(R.id.collent_button);
        // This activity receives the button's liked and unLiked callbacks.
        mCollentButton.setOnLikeListener(this);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        mTagGroup = (LinearLayout) findViewById(R.id.ll_tagGroup);
        tv_title = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    public void initData() {
        isShow = true;
        bpList = new ArrayList<Bitmap>();
        imageUiBundle = getIntent().getBundleExtra("ImageUiBundle");
        // Any exception while reading the user is swallowed, leaving user_id and skey at their
        // previous values (null on first run); onResume repeats this read.
        isLogin = ModelRepository.getProfileDataSource().isUserLogin();
        UserModel userInfo = ModelRepository.getProfileDataSource().getLoginUser();
        try {
            user_id = String.valueOf(userInfo.getId());
            skey = userInfo.getSkey();
        } catch (Exception e) {

        }

        ViewGroup.LayoutParams params = mTagGroup.getLayoutParams();
        // Fixes the tag row at 32dp, converted to pixels for this screen.
        params.height = CommUtils.dp2px(this, 32);
        mTagGroup.setLayoutParams(params);
        imageAdapter = new ImageAdapter();
        customDialog = new CustomDialog(this, R.layout.dialog_layout, R.style.DialogTheme);
        // The dialog is only built here; onDestroy dismisses it.
        customDialog.setCanceledOnTouchOutside(false);

        lableClassify = imageUiBundle.getString("classify");
        lableTag = imageUiBundle.getString("lableTag");
        title = imageUiBundle.getString("title");
        tv_title.setText(title);
        current_position = imageUiBundle.getInt("position");
        // "imageList" must hold an ArrayList of InfoBean.Dts, and "position" must be a valid index
        // into it, or the gets below throw.
        dtsList = (ArrayList<InfoBean.Dts>) imageUiBundle.getSerializable("imageList");

        int is_collection = dtsList.get(current_position).getIs_collection();
        pictureId = dtsList.get(current_position).picture_id;
        collectionId = dtsList.get(current_position).getCollection_id();

        tagList = new ArrayList<>();
        decorateMap = new HashMap<>();
        partMap = new HashMap<>();
        spaceMap = new HashMap<>();
        decorateMap.put("decorate", dtsList.get(current_position).decorate);
        partMap.put("part", dtsList.get(current_position).part);
        spaceMap.put("space", dtsList.get(current_position).space);
        // Each single-entry map pairs a tag kind with the item's text, added in fixed order so
        // chips read decorate, part, space; null or empty values get no chip.
        tagList.add(decorateMap);
        tagList.add(partMap);
        tagList.add(spaceMap);
        setTagData(mTagGroup,tagList);
        // Only the value 1 shows as liked; any other value shows unliked.
        if (is_collection == 1) {
            mCollentButton.setLiked(true);
        } else {
            mCollentButton.setLiked(false);
        }
        // Leaves a 10-pixel gap between neighbouring pages.
        viewPager.setPageMargin(10);
        // The adapter starts at page 0; loadData then moves to current_position.
        viewPager.setAdapter(imageAdapter);

    }

    @Override
    public void initListener() {
        // Both views are handled in onClick below.
        img_back.setOnClickListener(this);
        mShare.setOnClickListener(this);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the shared fields in step with the selected page, so share and like act on
                // the item shown.
                current_position = position;
                is_collection = dtsList.get(position).getIs_collection();
                collectionId = dtsList.get(position).getCollection_id();
                pictureId = dtsList.get(position).picture_id;
                // Clearing the reused maps stops the previous page's tags from remaining in the
                // row.
                tagList.clear();
                decorateMap.clear();
                partMap.clear();
                spaceMap.clear();
                decorateMap.put("decorate", dtsList.get(current_position).decorate);
                partMap.put("part", dtsList.get(current_position).part);
                spaceMap.put("space", dtsList.get(current_position).space);
                tagList.add(decorateMap);
                tagList.add(partMap);
                tagList.add(spaceMap);
                setTagData(mTagGroup,tagList);
                if (is_collection == 1) {
                    mCollentButton.setLiked(true);
                } else {
                    mCollentButton.setLiked(false);
                }
                // Fetch the next page of 20 items shortly before the end is reached, and only while
                // the list still ends there: a page already in the list is not asked for again.
                if ((position + 1 + 2) % 20 == 0 && dtsList.size() == position + 1 + 2) {
                    // Example: with 20 items, selecting position 17 gives 17+1+2 = 20, which
                    // divides by 20 and equals the size, so page 20/20+1 = 2 is requested.
                    int nextPage = (position + 1 + 2) / 20 + 1;
                    loadMore(nextPage);
                }
            }
        });
    }

    /**
     * Requests one page of the same classify and tag, appends its items in order, and lets the
     * adapter grow. A failed request leaves dtsList unchanged, so selecting the same position
     * again passes the check and retries.
     */
    private void loadMore(int page) {
        HttpMethods.getInstance().getService().getLableList(lableClassify, lableTag, page, "").enqueue(new retrofit2.Callback<InfoBean>() {
            public void onResponse(Call<InfoBean> call, Response<InfoBean> response) {
                InfoBean infoBean = response.body();
                // A null body (an HTTP error) adds nothing, as a null data block does.
                InfoBean.Info moreInfo = infoBean == null ? null : infoBean.data;
                if (moreInfo == null)
                    return;

                for (InfoBean.Dts item : moreInfo.TagList) {
                    dtsList.add(item);
                }
                // Without this, getCount would not report the new items and the pager could not
                // reach them.
                imageAdapter.notifyDataSetChanged();
                // An empty page shows a no-more-items toast; the list size then stays the same.
                if (moreInfo.TagList.size() == 0) {
                    Toast toast = Toast.makeText(DetailsImageUi.this, "没有更多了", Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                }
            }

            public void onFailure(Call<InfoBean> call, Throwable t) {
            }
        });
    }

    @Override
    public void loadData() {
        // false jumps straight to the page with no scroll animation.
        viewPager.setCurrentItem(current_position, false);
    }

    private void hideViews() {
        // Slides the top bar up by its own height and the tag row down by its height plus 16dp, so
        // both leave the screen.
        rlView.animate().translationY(-rlView.getHeight()).setInterpolator(new AccelerateInterpolator(2));
        mTagGroup.animate().translationY(mTagGroup.getHeight() + CommUtils.dp2px(this, 16)).setInterpolator(new AccelerateInterpolator(2));
    }

    private void showViews() {
        // Returns both bars to their laid-out positions.
        rlView.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
        mTagGroup.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the analytics SDK before normal handling.
        VdsAgent.onClick(this, v);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.iv_share:
                Bundle shareBundle = new Bundle();
                shareBundle.putString("title", dtsList.get(current_position).forward_title);
                // The description falls back to forward_description when the item has none.
                shareBundle.putString("description", (dtsList.get(current_position).description == null ? dtsList.get(current_position).forward_description : dtsList.get(current_position).description));
                shareBundle.putString("image", dtsList.get(current_position).original_img);
                shareBundle.putString("tagurl", dtsList.get(current_position).forward_url);
                Intent shareIntent = new Intent(DetailsImageUi.this, ShareUi.class);
                shareIntent.putExtra("shareBundle", shareBundle);
                startActivity(shareIntent);
                break;
        }
    }


    @Override
    public void liked(LikeButton likeButton) {
        // A like is sent only when the user is logged in and the network is up; otherwise the
        // button is set back to unliked, because nothing was saved.
        if (isLogin) {
            if (NetUtils.checkNet(this)) {
                addCollect();
                MobclickAgent.onEvent(this, "collect_case");
            } else {
                PromptManager.showNoNetWork(this);
                mCollentButton.setLiked(false);
            }

        } else {
            // isLogin is read again in onResume when the user comes back from this screen.
            Intent intent = new Intent(this, LoginUi.class);
            startActivity(intent);
            mCollentButton.setLiked(false);
        }

    }


    @Override
    public void unLiked(LikeButton likeButton) {
        // Sends the cancel with the collectionId of the page in view, with no login or network
        // check first.
        deleteCollect();
    }

    private void addCollect() {
        // The answer belongs to the page liked now, even if the user has swiped on by then.
        final int position = current_position;
        HttpMethods.getInstance().getService().addCollection(user_id, skey, "", pictureId, "zuopinjia").enqueue(new retrofit2.Callback<CollectBean>() {
            public void onResponse(Call<CollectBean> call, Response<CollectBean> response) {
                collectBeanInfo = response.body();
                // "0" means the one-time collect hint has not been shown yet.
                String isFirst = (String) SP.get(DetailsImageUi.this, "KEY_COLLECT_FIRST", "0");
                // A null body returns without changing the item or the button.
                if (collectBeanInfo == null)
                    return;
                if (collectBeanInfo.getData() != null) {
                    // Keep the server's collection id on the item, and in collectionId while its
                    // page is shown, so a later unlike of this page cancels this exact entry.
                    dtsList.get(position).setCollection_id(collectBeanInfo.getData().getCollection_id());
                    if (position == current_position) {
                        collectionId = collectBeanInfo.getData().getCollection_id();
                    }
                    // Marking the item lets onPageSelected show it as liked when the user swipes
                    // back to it.
                    dtsList.get(position).setIs_collection(1);
                    // After the first successful collect, the hint toast is shown and the flag is
                    // stored as "1", so it never appears again.
                    if (isFirst.equals("0")) {
                        Toast firstToast = Toast.makeText(DetailsImageUi.this, "喜欢的作品会放进“收藏”里了 ", Toast.LENGTH_SHORT);
                        firstToast.show();
                        VdsAgent.showToast(firstToast);
                        SP.put(DetailsImageUi.this, "KEY_COLLECT_FIRST", "1");
                    }
                    // Also shows the server's own message for every successful collect.
                    Toast toast = Toast.makeText(DetailsImageUi.this, collectBeanInfo.getMessage(), Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                }
            }

            public void onFailure(Call<CollectBean> call, Throwable t) {
                // Nothing was saved, so the page's button is taken back.
                PromptManager.showNoNetWork(DetailsImageUi.this);
                if (position == current_position) mCollentButton.setLiked(false);
            }
        });
    }

    private void deleteCollect() {
        // Captured for the same reason as in addCollect.
        final int position = current_position;
        HttpMethods.getInstance().getService().cancleCollect(user_id, skey, "zuopinjia", collectionId).enqueue(new retrofit2.Callback<CollectBean>() {
            public void onResponse(Call<CollectBean> call, Response<CollectBean> response) {
                // The item the unlike was for is marked uncollected on any response, whatever its
                // body. On failure it keeps its previous state, and its page's button shows it.
                dtsList.get(position).setIs_collection(0);
            }

            public void onFailure(Call<CollectBean> call, Throwable t) {
                PromptManager.showNoNetWork(DetailsImageUi.this);
                if (position == current_position) mCollentButton.setLiked(true);
            }
        });
    }

    /**
     * Writes the first bitmap as a full-quality JPEG into Download under external storage, named
     * by the current time in milliseconds. The result starts as the failure message and is
     * replaced only if every step succeeds. onPostExecute then shows it as a toast on the UI
     * thread.
     */
    private class SaveImageTask extends AsyncTask<Bitmap, Void, String> {
        @Override
        protected String doInBackground(Bitmap... params) {

            String result = getResources().getString(R.string.save_picture_failed);
            try {
                String sdCard = Environment.getExternalStorageDirectory().toString();
                File directory = new File(sdCard + "/Download");
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                File file = new File(directory.getAbsolutePath(), System.currentTimeMillis() + ".jpg");
                FileOutputStream fos = new FileOutputStream(file);
                params[0].compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();

                result = getResources().getString(R.string.save_picture_success, directory.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String message) {
            Toast toast = Toast.makeText(DetailsImageUi.this, message, Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        }
    }

    /**
     * Builds one page per dtsList item. Each page's view is its own key object, which
     * isViewFromObject compares by identity and destroyItem removes from the container.
     */
    class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A null list gives zero pages.
            return dtsList == null ? 0 : dtsList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = LayoutInflater.from(DetailsImageUi.this).inflate(R.layout.item_imageui, null);
            PhotoView touch_image = (PhotoView) view.findViewById(R.id.iv_iamge);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_pic_title);
            tv_title.setTag(Integer.valueOf(position));

            // Zoom is switched off first and then set to !isShow, so a page can be zoomed only
            // while the bars are hidden.
            touch_image.setZoomable(false);
            Glide.with(DetailsImageUi.this).load(CommUtils.formatImageUrl(dtsList.get(position).original_img)).into(touch_image);
            if (isShow) {
                tv_title.setVisibility(View.VISIBLE);
            } else {
                tv_title.setVisibility(View.GONE);
            }
            touch_image.setZoomable(!isShow);
            touch_image.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(DetailsImageUi.this);
                    dialog.show();

                    return false;
                }
            });

            // Tapping a page's title opens InfoUi with that item's production_id as "realcase_id".
            tv_title.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Bundle infoBundle = new Bundle();
                    infoBundle.putString("realcase_id", dtsList.get(position).production_id);
                    Intent intent = new Intent(DetailsImageUi.this, InfoUi.class);
                    intent.putExtra("infoBundle", infoBundle);
                    startActivity(intent);
                }
            });
            // Tapping an image toggles the bars, then updates every page the pager currently
            // holds.
            touch_image.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (isShow) {
                        hideViews();
                        isShow = false;
                    } else {
                        showViews();
                        isShow = true;
                    }

                    // Sync title visibility and zoom state on every page currently attached
                    for (int i = 0; i < viewPager.getChildCount(); i++) {
                        View view = viewPager.getChildAt(i);
                        // Assumes the item_imageui root is a RelativeLayout whose first child is
                        // the PhotoView and second child is the title; changing that layout breaks
                        // these casts.
                        PhotoView imageView = (PhotoView) ((RelativeLayout) view).getChildAt(0);
                        View titleView = ((RelativeLayout) view).getChildAt(1);
                        if (isShow) {
                            titleView.setVisibility(View.VISIBLE);
                        } else {
                            titleView.setVisibility(View.GONE);
                        }
                        imageView.setZoomable(!isShow);
                    }
                }
            });

            // The same view is added and returned, which is what isViewFromObject expects.
            container.addView(view);
            return view;
        }

    }

    /**
     * Returns null for null or empty text, so setTagData skips that tag. Otherwise builds a chip
     * with a dark rounded background, a 12dp left margin, padding and the text prefixed with "#".
     */
    private TextView createTextView(final  String text) {
        if (text==null||text.equals("")) return null;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#1B1D1D"));
        drawable.setCornerRadius(4);
        final LinearLayout.LayoutParams chipParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        chipParams.setMargins(CommUtils.dp2px(this, 12), 0, 0, 0);
        TextView textView = new TextView(this);
        textView.setPadding(CommUtils.dp2px(this, 10), CommUtils.dp2px(this, 7), CommUtils.dp2px(this, 10), CommUtils.dp2px(this, 7));
        textView.setTextColor(Color.WHITE);
        textView.setLayoutParams(chipParams);
        textView.setBackgroundDrawable(drawable);
        textView.setText("#" + text);
        return textView;
    }


    /**
     * Removes the old chips, then adds one per non-empty tag value; both calls pass mTagGroup as
     * the layout.
     */
    public void setTagData(LinearLayout layout, ArrayList<HashMap<String, String>> list) {
        layout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            for (final Map.Entry<String, String> entry : list.get(i).entrySet()) {
                final String classify = entry.getKey();
                final String tag = entry.getValue();
                TextView tv = createTextView(tag);

                if (tv != null) {
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View view) {
                            VdsAgent.onClick(this, view);
                            // Each chip captures its own key and value, so tapping it opens the
                            // label list for that tag kind and tag.
                            Intent intent = new Intent(DetailsImageUi.this, LableListActivity.class);
                            intent.putExtra("classify", classify);
                            intent.putExtra("lable_tag", tag);
                            startActivity(intent);
                        }
                    });

                    mTagGroup.addView(tv);
                }
            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the binding made in initView, then closes the dialog.
        mUnBinder.unbind();
        customDialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads login state and credentials, so a like made after returning from LoginUi uses
        // the new user.
        isLogin = ModelRepository.getProfileDataSource().isUserLogin();
        UserModel userInfo = ModelRepository.getProfileDataSource().getLoginUser();
        try {
            user_id = String.valueOf(userInfo.getId());
            skey = userInfo.getSkey();
        } catch (Exception e) {

        }
        // Starts analytics page timing; onPause ends it under the same name.
        MobclickAgent.onPageStart("图片浏览");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("图片浏览");
    }
}
