/*
 * Normalizes the URL with performUrl, publishes it as linkUrl, and takes the header title from its
 * required "title" query parameter.
 */
package togo.zpj.page.bridge

import togo.zpj.foundation.bridge.base.BridgeViewModel
import togo.zpj.page.web.performUrl

class BridgeWebViewModel(url: String) : BridgeViewModel() {

    val initialTitle: String

    init {
        val uri = url.performUrl()
        linkUrl.value = uri.toString()
        initialTitle = uri.getQueryParameter("title")!!
    }

}
