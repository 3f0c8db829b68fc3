// Stand-in for lzyzsd JsBridge's CallBackFunction: sends a handler's answer back to the page.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
