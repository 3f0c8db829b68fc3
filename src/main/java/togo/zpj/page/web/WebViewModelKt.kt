/*
 * Ensures that a URL carries "from" and "app_name" query parameters, appending "app" and "zpj"
 * when they are absent or empty.
 */
@file:JvmName("WebViewModelKt")

package togo.zpj.page.web

import android.net.Uri

fun String.performUrl(): Uri {
    val uri = Uri.parse(this)
    val uriBuilder = uri.buildUpon()

    // A present but empty from= is left in place, and a second from=app is appended after it.
    if (uri.getQueryParameter("from").isNullOrEmpty()) {
        uriBuilder.appendQueryParameter("from", "app")
    }
    if (uri.getQueryParameter("app_name").isNullOrEmpty()) {
        uriBuilder.appendQueryParameter("app_name", "zpj")
    }

    return uriBuilder.build()
}
