/*
 * WebViewClient that adds missing common query parameters to navigations toward a fixed set of
 * hosts. Both shouldOverrideUrlLoading overloads end in the final String one, which first consults
 * two subclass hooks, then reloads an amended URL with a Referer header, and otherwise defers to
 * the jsbridge client.
 */
package togo.zpj.foundation.bridge;

import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.Collections;
import java.util.Map;

public class BridgeWebViewClient extends com.github.lzyzsd.jsbridge.BridgeWebViewClient {

    protected BridgeWebViewClient(com.github.lzyzsd.jsbridge.BridgeWebView webView) {
        super(webView);
    }

    /**
     * Subclass hook: returning true swallows the navigation before any parameter handling; the
     * default lets it through.
     */
    protected boolean shouldUrlIntercept(Uri uri, String url) {
        return false;
    }

    /**
     * Subclass hook on the URL scheme alone, consulted after shouldUrlIntercept; true swallows the
     * navigation.
     */
    protected boolean shouldSchemeIntercept(String scheme) {
        return false;
    }

    /**
     * Final so subclasses can change behaviour only through the two hooks.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        String fullUrl = perfectCommonUrlParams(url);
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return true;
        }
        if (shouldUrlIntercept(uri, url)) {
            return true;
        }
        if (shouldSchemeIntercept(uri.getScheme())) {
            return true;
        }
        if (!url.equals(fullUrl)) {
            String referer = view.getUrl();
            Map<String, String> referers;
            // With no current page there is no Referer to send, so the load carries an empty
            // header map.
            if (TextUtils.isEmpty(referer)) {
                referers = Collections.emptyMap();
            } else {
                referers = new ArrayMap<String, String>() {{
                    put("Referer", referer);
                }};
            }
            view.loadUrl(fullUrl, referers);
            // VdsAgent receives the same URL and headers right after the real load.
            VdsAgent.loadUrl(view, fullUrl, referers);
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Delegates so both API levels share the same interception path.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    /**
     * Only missing keys are appended; URLs for other hosts, or without a host, come back
     * unchanged.
     */
    private String perfectCommonUrlParams(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host != null && (host.contains("shop-one.example") || host.contains("shop-two.example") || host.contains("shop-three.example"))) {
            Uri.Builder builder = uri.buildUpon();
            if (TextUtils.isEmpty(uri.getQueryParameter("from"))) {
                builder.appendQueryParameter("from", "app");
            }
            if (TextUtils.isEmpty(uri.getQueryParameter("app_version"))) {
                builder.appendQueryParameter("app_version", "2.4.1");
            }
            if (TextUtils.isEmpty(uri.getQueryParameter("app_name"))) {
                builder.appendQueryParameter("app_name", "demoapp");
            }
            return builder.toString();
        }
        return url;
    }
}
