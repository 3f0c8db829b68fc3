// Stand-in for Umeng share's ShareAction: the share goes to the system's share sheet.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * share() starts, from the activity it was made with, a chooser over an ACTION_SEND of the title
 * (or, with none, the text) as EXTRA_SUBJECT and the link as EXTRA_TEXT, then posts the
 * listener's onResult(platform) to the main thread. The image is not sent. With no
 * title, text or link there is nothing to share: onError(platform, t), t's message being
 * "：没有可分享的内容".
 */
public class ShareAction {

    private Activity activity;

    private SHARE_MEDIA platform;

    private UMShareListener listener;

    private String title;

    private String text;

    private String url;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        this.url = url;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public void share() {
        final boolean empty = TextUtils.isEmpty(title) && TextUtils.isEmpty(text) && TextUtils.isEmpty(url);
        if (!empty) {
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, TextUtils.isEmpty(title) ? text : title)
                    .putExtra(Intent.EXTRA_TEXT, url);
            activity.startActivity(Intent.createChooser(send, null));
        }
        if (listener == null) {
            return;
        }
        final SHARE_MEDIA to = platform;
        final UMShareListener callback = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (empty) {
                    callback.onError(to, new IllegalStateException("：没有可分享的内容"));
                } else {
                    callback.onResult(to);
                }
            }
        });
    }
}
