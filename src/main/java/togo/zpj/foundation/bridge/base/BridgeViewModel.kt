package togo.zpj.foundation.bridge.base

import android.arch.lifecycle.MutableLiveData
import android.net.Uri
import android.webkit.WebView

import togo.zpj.foundation.TGViewModel

/**
 * View model of a BridgeFragment: linkUrl is the page to show, and the hooks see the page's
 * navigations. By default nothing is intercepted, so pages and the bridge's own messages go on to
 * the web view.
 */
open class BridgeViewModel : TGViewModel() {

    val linkUrl = MutableLiveData<String>()

    open fun onPageFinished(webView: WebView, url: String) {
    }

    /**
     * True consumes the navigation.
     */
    open fun shouldUrlIntercept(uri: Uri, url: String): Boolean = false

    open fun shouldSchemeIntercept(scheme: String?): Boolean = false
}
