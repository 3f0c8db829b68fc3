/*
 * Small helpers for screen size, image URLs, bitmap decoding, the soft keyboard, the version name
 * and the device id. Several delegate to DensityUtil, HttpMethods or ModelRepository and add only
 * a null or fallback rule of their own.
 */
package togo.zpj.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Map;

import togo.zpj.model.ModelRepository;
import togo.zpj.network.HttpMethods;

public class CommUtils {

    public static int dp2px(Context context, int dp) {
        // Converts through DensityUtil.dip2px, which rounds to the nearest pixel.
        return DensityUtil.dip2px(context, dp);
    }

    /**
     * 图片地址：完整地址原样返回，相对路径接在接口域名后
     */
    public static String formatImageUrl(String url) {
        // The "http" prefix also matches https, and null is returned unchanged.
        if (url == null || url.startsWith("http")) {
            return url;
        }
        // Leading slashes are stripped before joining, so "/img/a.jpg" and "img/a.jpg" give the
        // same address.
        return HttpMethods.BASE_URL + url.replaceFirst("^/+", "");
    }

    /**
     * 屏幕宽度（px）
     */
    public static int getScreenwidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 按屏幕大小缩小解码图片，避免 OOM
     */
    public static Bitmap zoomBitmap(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int sampleSize = 1;
        // Doubles the sample size while the image, shrunk by the next size, would still be at
        // least screen-sized in both directions. For example, 4320×7680 on a 1080×1920 screen goes
        // 1, 2, 4 and decodes at 1080×1920.
        while (options.outWidth / (sampleSize * 2) >= dm.widthPixels
                && options.outHeight / (sampleSize * 2) >= dm.heightPixels) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    public static String getValueFromMap(Map<String, String> map, String key) {
        // A null map and a missing key both give "", so callers never receive null.
        String value = map == null ? null : map.get(key);
        return value == null ? "" : value;
    }

    /**
     * 隐藏软键盘
     */
    public static void hintKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // Without a focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package should always be found; "" is the fallback.
            return "";
        }
    }

    /**
     * 设备标识，登录时作为 uuid 发送
     */
    public static String getDevice(Context context) {
        // The id comes from the misc data source in ModelRepository.
        return ModelRepository.getMiscDataSource().getDeviceID();
    }
}
