// Stand-in for Umeng share's UMImage: the picture of a share (by URL or bitmap); nothing reads it, as no share is sent.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, Bitmap bitmap) {
    }
}
