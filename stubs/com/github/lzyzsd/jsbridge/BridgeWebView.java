// Stand-in for lzyzsd JsBridge's BridgeWebView: a WebView that keeps the handlers its pages may call (see BridgeWebViewClient).
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.Map;
import java.util.TreeMap;

public class BridgeWebView extends WebView {

    /** Looked up without regard to case, since a browser may lower-case the handler name. */
    final Map<String, BridgeHandler> handlers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public BridgeWebView(Context context) {
        super(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }
}
