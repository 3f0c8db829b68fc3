// Stand-in for lzyzsd JsBridge's BridgeHandler: answers one named call from a page.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
