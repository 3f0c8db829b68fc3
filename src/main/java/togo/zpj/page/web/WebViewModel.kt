/*
 * Holds the page URL, after performUrl has added the missing query parameters, as LiveData, and
 * keeps the URL's "title" query parameter, or empty.
 */
package togo.zpj.page.web

import android.arch.lifecycle.MutableLiveData
import android.net.Uri

import togo.zpj.foundation.TGViewModel

class WebViewModel(url: String) : TGViewModel() {

    val linkUrl = MutableLiveData<String>()

    /**
     * 标题
     */
    val initialTitle : String

    init {
        val uri: Uri = url.performUrl()
        linkUrl.value = uri.toString()
        initialTitle = uri.getQueryParameter("title") ?: ""
    }


}
