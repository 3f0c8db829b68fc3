// Stand-in for lzyzsd JsBridge's BridgeWebViewClient: takes a page's bridge calls to the web view's handlers and answers the page.
package com.github.lzyzsd.jsbridge;

import android.net.Uri;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * A page calls a handler by navigating (e.g. with a hidden iframe) to
 * {@code yy://<handlerName>?callbackId=<id>&data=<url-encoded data>}. The handler receives the
 * decoded data (null when absent); its answer goes back with
 * {@code loadUrl("javascript:JsBridge.onCallback(\"<id>\",\"<answer>\")")}, both as JS string
 * literals, so the page defines {@code window.JsBridge.onCallback(id, answer)}. No script is
 * injected into the page. A call to an unknown handler is dropped. Other URLs are left to the
 * web view (false).
 */
public class BridgeWebViewClient extends android.webkit.WebViewClient {

    private static final String SCHEME = "yy";

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        if (!SCHEME.equalsIgnoreCase(uri.getScheme())) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        BridgeHandler handler = uri.getAuthority() == null ? null : webView.handlers.get(uri.getAuthority());
        if (handler != null) {
            final String callbackId = uri.getQueryParameter("callbackId");
            handler.handler(uri.getQueryParameter("data"), new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    webView.loadUrl("javascript:JsBridge.onCallback(" + JSONObject.quote(callbackId)
                            + "," + JSONObject.quote(data) + ")");
                }
            });
        }
        return true;
    }
}
