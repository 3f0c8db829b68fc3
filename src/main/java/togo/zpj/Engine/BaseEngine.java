/*
 * Gives engines a helper that posts to a URL through HttpUtil, with or without form parameters,
 * and returns the string that sendPost returns.
 */
package togo.zpj.Engine;

import android.content.Context;

import java.util.List;

import org.apache.http.NameValuePair;

import togo.zpj.Utils.HttpUtil;

/**
 * Engine 基类
 *
 */
public class BaseEngine {
    protected String getResult(Context context, String url, List<NameValuePair> params) {
        return HttpUtil.sendPost(context, url, params);
    }

    protected String getResult(Context context, String url) {
        return HttpUtil.sendPost(context, url);
    }
}
