/*
 * Sends form-encoded POST requests to the app's API synchronously and returns the body as text, or
 * null on failure. All calls share one OkHttpClient with 14-second connect and read timeouts.
 */
package togo.zpj.Utils;

import android.content.Context;

import org.apache.http.NameValuePair;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import togo.zpj.network.HttpMethods;

/**
 * 同步的表单 POST（在后台线程调用），返回响应内容，出错时返回 null
 */
public class HttpUtil {
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(14, TimeUnit.SECONDS)
            .readTimeout(14, TimeUnit.SECONDS)
            .build();

    public static String sendPost(Context context, String url) {
        // With no parameters the request still carries an empty form body.
        return sendPost(context, url, Collections.<NameValuePair>emptyList());
    }

    public static String sendPost(Context context, String url, List<NameValuePair> params) {
        FormBody.Builder body = new FormBody.Builder();
        for (NameValuePair param : params) {
            // Parameters with a null value are left out of the form instead of being sent empty.
            if (param.getValue() != null) {
                body.add(param.getName(), param.getValue());
            }
        }
        // HttpMethods.apiUrl turns the given path into the full request address.
        Request request = new Request.Builder().url(HttpMethods.apiUrl(url)).post(body.build()).build();
        // execute blocks the calling thread, so this must not run on the main thread, where
        // Android rejects network calls. try-with-resources closes the response.
        try (Response response = client.newCall(request).execute()) {
            // A non-2xx status returns null, just like an IOException.
            return response.isSuccessful() ? response.body().string() : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
