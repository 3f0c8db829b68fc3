/*
 * Host-side actions that handlers delegate to; share and login report back later through their
 * callback objects so the page gets a reply.
 */
package togo.zpj.foundation.bridge

import togo.zpj.foundation.bridge.bean.CopyTextClass
import togo.zpj.foundation.bridge.bean.ShareClass

interface JsBridgeCallback {

    fun onShare(shareClass: ShareClass, shareCallback: ShareCallback)

    fun onLocation(url: String)

    fun toast(text: String)

    fun onCopy(copyTextBean: CopyTextClass)

    fun onLogin(source: String, callBack: LoginCallBack)
}
