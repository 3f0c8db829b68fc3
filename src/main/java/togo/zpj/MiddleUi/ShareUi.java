/*
 * Shows a grid of six share targets for content passed in through the "shareBundle" extra. A tap
 * first checks the network and picks an image: the formatted remote image, or the app icon when
 * none was given. The tap position then selects a social platform through the share SDK, or copies
 * the link for the last cell. Share results come back to umShareListener, which closes the screen
 * on success. onActivityResult forwards activity results to the SDK so those callbacks can fire.
 */
package togo.zpj.MiddleUi;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.githang.statusbar.StatusBarCompat;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import togo.zpj.Engine.BaseActivity;
import togo.zpj.R;
import togo.zpj.Utils.CommUtils;
import togo.zpj.Utils.ImageUtils;
import togo.zpj.Utils.LogUtil;
import togo.zpj.Utils.NetUtils.NetUtils;
import togo.zpj.Utils.PromptManager;

public class ShareUi extends BaseActivity {
    private GridView share_gridView;
    /**
     * drawableList and textList are parallel arrays. Index i is both the grid cell i and the case
     * i in the click switch, so reordering one means reordering all three.
     */
    int[] drawableList = {R.mipmap.moments, R.mipmap.wechat, R.mipmap.weibo,
            R.mipmap.qq, R.mipmap.qzone, R.mipmap.link};
    String[] textList = {"朋友圈", "微信好友", "微博", "QQ好友", "QQ空间", "复制链接"};
    private ImageView iv_popuBack;
    /**
     * Keys the caller must use inside the "shareBundle" bundle.
     */
    public static final String TITLE = "title";
    public static final String DES = "description";
    public static final String TAGURL = "tagurl";
    public static final String IMAGE = "image";
    private String mTitle;
    private String mDes;
    private String mTagUrl;
    private String mImage;
    /**
     * Rebuilt on every grid tap from mImage, so the image always matches the current bundle data.
     */
    private UMImage umImage;

    @Override
    public void initView() {
        StatusBarCompat.setStatusBarColor(this, Color.WHITE, true);
        share_gridView = (GridView) findViewById(R.id.share_gridView);
        iv_popuBack = (ImageView) findViewById(R.id.iv_popuBack);

    }

    @Override
    public void initData() {
        // The four strings are read once here and reused for every share attempt.
        Bundle bundle = getIntent().getBundleExtra("shareBundle");
        mTitle = bundle.getString(TITLE);
        mDes = bundle.getString(DES);
        mTagUrl = bundle.getString(TAGURL);
        mImage = bundle.getString(IMAGE);
        GridViewAdapter adapter = new GridViewAdapter(drawableList, textList);
        share_gridView.setAdapter(adapter);

    }

    @Override
    public void initListener() {
        iv_popuBack.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        share_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Instrumented
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Offline taps only show a prompt; no image or share action is built.
                if (!NetUtils.checkNet(ShareUi.this)) {
                    PromptManager.showNoNetWork(ShareUi.this);
                    return;
                }
                // A non-empty image URL is formatted through CommUtils before use; otherwise the
                // app icon is decoded from resources as the share picture.
                if (!TextUtils.isEmpty(mImage)) {
                    umImage = new UMImage(ShareUi.this, CommUtils.formatImageUrl(mImage));
                } else {
                    umImage = new UMImage(ShareUi.this, BitmapFactory.decodeResource(ShareUi.this.getResources(), R.mipmap.icon));
                }

                // Positions 0 to 4 map to Moments, WeChat friend, Weibo, QQ friend and QQ Zone; 5
                // copies the link.
                switch (position) {
                    case 0:
                        // Moments gets the title, the fixed suffix, a newline and the description
                        // all in the title.
                        new ShareAction(ShareUi.this)
                                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)   //传入平台
                                .setCallback(umShareListener)
                                .withTitle(mTitle + " | 作品家" + "\n" + mDes)
                                .withText(mDes)
                                .withTargetUrl(ImageUtils.formatLinkUrl(mTagUrl)) //分享消息点击链接Url
                                .withMedia(umImage)
                                .share();
                        break;
                    case 1:
                        new ShareAction(ShareUi.this)
                                .setPlatform(SHARE_MEDIA.WEIXIN)   //传入平台
                                .setCallback(umShareListener)
                                .withTitle(mTitle + " | 作品家")
                                .withText(mDes)
                                .withTargetUrl(ImageUtils.formatLinkUrl(mTagUrl)) //分享消息点击链接Url
                                .withMedia(umImage)
                                .share();
                        break;
                    case 2:
                        // Weibo gets an empty title and carries title, suffix and description in
                        // the text instead.
                        new ShareAction(ShareUi.this)
                                .setPlatform(SHARE_MEDIA.SINA)  //传入平台
                                .setCallback(umShareListener)
                                .withTitle("")
                                .withText(mTitle + " | 作品家" + "\n" + mDes)
                                .withTargetUrl(ImageUtils.formatLinkUrl(mTagUrl)) //分享消息点击链接Url
                                .withMedia(umImage)
                                .share();
                        break;
                    case 3:
                        new ShareAction(ShareUi.this)
                                .setPlatform(SHARE_MEDIA.QQ)   //传入平台
                                .setCallback(umShareListener)
                                .withTitle(mTitle + " | 作品家")
                                .withText(mDes)
                                .withTargetUrl(ImageUtils.formatLinkUrl(mTagUrl)) //分享消息点击链接Url
                                .withMedia(umImage)
                                .share();
                        break;
                    case 4:
                        new ShareAction(ShareUi.this)
                                .setPlatform(SHARE_MEDIA.QZONE)   //传入平台
                                .setCallback(umShareListener)
                                .withTitle(mTitle + " | 作品家")
                                .withText(mDes)
                                .withTargetUrl(ImageUtils.formatLinkUrl(mTagUrl)) //分享消息点击链接Url
                                .withMedia(umImage)
                                .share();
                        break;

                    case 5:
                        // The raw mTagUrl is copied, not the formatLinkUrl form used by the share
                        // targets, and the screen stays open afterwards.
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(mTagUrl);
                        LogUtil.showToast(ShareUi.this, "复制成功");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Success closes the screen, an error logs and shows a long toast naming the platform, and
     * cancel leaves the grid open for another choice.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            finish();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Log.e("errer", String.valueOf(t.getMessage()));
            Toast toast = Toast.makeText(ShareUi.this, platform + " 分享失败" + t.getMessage(), Toast.LENGTH_LONG);
            toast.show();
            // The toast is also reported to the tracking agent after it is shown.
            VdsAgent.showToast(toast);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from the platform clients are forwarded to the share SDK; without this the share
        // callbacks may not arrive.
        UMShareAPI.get(ShareUi.this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.share_popu;
    }

    @Override
    public void loadData() {

    }


    /**
     * Serves the parallel icon and label arrays to the grid.
     */
    class GridViewAdapter extends BaseAdapter {
        private int[] drawableList;
        private String[] textList;
        private ImageView iv_popup_item;
        private TextView tv_popup_item;

        public GridViewAdapter(int[] drawableList, String[] textList) {
            this.drawableList = drawableList;
            this.textList = textList;
        }

        @Override
        public int getCount() {
            // The count comes from drawableList alone, so textList must be at least as long.
            return drawableList.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // A fresh item view is inflated on every call and convertView is ignored. The two view
            // fields are overwritten each time and hold only the last item built.
            view = View.inflate(ShareUi.this, R.layout.popup_item, null);
            iv_popup_item = (ImageView) view.findViewById(R.id.iv_popup_item);
            tv_popup_item = (TextView) view.findViewById(R.id.tv_popup_item);
            iv_popup_item.setImageResource(drawableList[position]);
            tv_popup_item.setText(textList[position]);
            return view;
        }
    }
}
