/*
 * Serves a fixed table of named handlers that web page calls are dispatched to; most handlers
 * reply through their CallBackFunction with a JsBridgeResponse JSON envelope, using code 0 for
 * success and 1 for failures. Handlers that need the host UI delegate to the JsBridgeCallback on
 * top of a stack at the moment they run. registerJsBridge pushes a callback and context and
 * returns the shared handler map, and unregisterJsBridge pops them, so calls must pair up in
 * nesting order. A handler that reads latestBridgeCallback while nothing is registered throws
 * IllegalStateException.
 */
package togo.zpj.foundation.bridge

import android.support.v4.util.ArrayMap
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.google.gson.Gson
import togo.zpj.foundation.bridge.bean.CopyTextClass
import togo.zpj.foundation.bridge.bean.JsBridgeResponse
import togo.zpj.foundation.bridge.bean.ShareClass
import togo.zpj.model.ModelRepository
import togo.zpj.model.profile.bean.UserModel
import java.util.Stack
import org.json.JSONException
import org.json.JSONObject

@Suppress("SpellCheckingInspection")
object JsBridge {

    private const val UNKNOWN_ERROR = -1
    private const val INVALID_CONTEXT = 10
    private const val INVALID_JSON = 20
    private const val ALIPAY_ERROR = 50
    private const val NO_SUPPORT_WX_APP = 60

    /**
     * The same map instance is returned by every registerJsBridge call, and no handler captures a
     * callback, so each acts on whichever registration is newest when it runs.
     */
    private val bridgeMethodMap = mapOf(
        // Profile
        "isLogin" to object : BridgeHandler {
            override fun handler(data: String?, function: CallBackFunction) {
                // Replies {"isLogin": true} or {"isLogin": false} with code 0 and ignores data.
                callback(function) { put("isLogin", ModelRepository.profileDataSource.isUserLogin()) }
            }
        },
        "getLoginUser" to object : BridgeHandler {
            override fun handler(data: String?, function: CallBackFunction) {
                val user = ModelRepository.profileDataSource.loginUser
                if (user == null) {
                    failed(function, 1, "未登录")
                } else {
                    val gson = Gson()
                    // Round-trips the user through Gson into an untyped map of its serialized
                    // fields; Gson reads untyped JSON numbers as Double, so a numeric field 42
                    // reaches the page as 42.0.
                    val map = gson.fromJson(gson.toJson(user), MutableMap::class.java) as MutableMap<String, Any?>
                    callback(function) {
                        putAll(map)
                        // Put after putAll so this value wins over any skey entry from the
                        // serialized map.
                        put("skey", user.skey)
                    }
                }
            }
        },

        // App
        "getAppInfo" to object : BridgeHandler {
            override fun handler(data: String?, function: CallBackFunction)
                    = callback(function) {
                put("app_version", "2.4.1")
                put("app_name", "zuopinjia")
                put("app_os", "android")
            }
        },

        "login" to object : BridgeHandler {
            override fun handler(data: String?, function: CallBackFunction) {
                // Null or non-JSON data, or a missing "source" key, all give an empty source
                // string.
                val source = asJsonObject(data ?: "")?.getStringOrNull("source") ?: ""
                // The reply waits until the host calls loginSuccess or loginFailed on this object.
                latestBridgeCallback.onLogin(source, object : LoginCallBack {
                    override fun loginSuccess(user: UserModel) {
                        callback(function) {
                            put("user_id", user.id)
                            put("skey", user.skey)
                            put("mobile", user.mobile)
                        }
                    }

                    override fun loginFailed(errorMessage: String) {
                        failed(function, 1, errorMessage)
                    }
                })
            }
        },

        "location" to object : BridgeHandler {
            override fun handler(data: String?, function: CallBackFunction) {
                // Replies are never sent here, and a missing url or unparseable data does nothing.
                asJsonObject(data ?: "")?.getStringOrNull("url")?.let {
                    latestBridgeCallback.onLocation(it)
                }
            }
        },

        "appShare" to object : BridgeHandler {
            override fun handler(data: String?, function: CallBackFunction) {
                // The whole payload is parsed as ShareClass; malformed JSON makes Gson throw out
                // of the handler before onShare runs.
                val share: ShareClass = Gson().fromJson(data, ShareClass::class.java)
                latestBridgeCallback.onShare(share, object : ShareCallback {

                    override fun shareResult(success: Boolean, msg: String) {
                        // Success gives code 0 with an empty message and null data; failure gives
                        // code 1 with the host's message.
                        if (success) {
                            justSuccess(function)
                        } else {
                            failed(function, 1, msg)
                        }
                    }

                })
            }
        },

        "copyToClipboard" to object : BridgeHandler {
            override fun handler(data: String?, function: CallBackFunction) {
                val copyText: CopyTextClass = Gson().fromJson(data, CopyTextClass::class.java)
                // onCopy runs inside the builder before the reply is serialized, so the reply is
                // sent only if onCopy returns, always with an empty data map.
                callback(function, "复制成功") {
                    latestBridgeCallback.onCopy(copyText)
                }
            }
        },
        "toast" to object : BridgeHandler {
            override fun handler(data: String?, function: CallBackFunction) {
                // Like location, this handler never replies, and missing text is ignored.
                asJsonObject(data ?: "")?.getStringOrNull("text")?.let {
                    latestBridgeCallback.toast(it)
                }
            }
        }
    )


    /**
     * Pushed and popped together with jsBridgeContextStack, so the tops of both stacks come from
     * the same registration.
     */
    private val jsBridgeCallbackStack = Stack<JsBridgeCallback>()

    private val jsBridgeContextStack = Stack<JsBridgeContext>()

    /**
     * Throws rather than returning null once every registration has been popped.
     */
    val latestBridgeCallback: JsBridgeCallback
        get() {
            if (jsBridgeCallbackStack.isEmpty()) {
                throw IllegalStateException("JsBridgeCallback 堆栈中不含有任何已注册的 Callback")
            }
            return jsBridgeCallbackStack.peek()
        }

    private val latestBridgeContext: JsBridgeContext
        get() {
            if (jsBridgeContextStack.isEmpty()) {
                throw IllegalStateException("JsBridgeContext 堆栈中不含有任何已注册的 Context")
            }
            return jsBridgeContextStack.peek()
        }

    @JvmStatic
    fun registerJsBridge(callback: JsBridgeCallback, context: JsBridgeContext): Map<String, BridgeHandler> {
        jsBridgeCallbackStack.push(callback)
        jsBridgeContextStack.push(context)
        return bridgeMethodMap
    }

    @JvmStatic
    fun unregisterJsBridge() {
        // Each pop is guarded, so extra unregister calls do nothing, and it always removes the
        // newest registration whichever page calls it.
        if (!jsBridgeCallbackStack.isEmpty()) {
            jsBridgeCallbackStack.pop()
        }
        if (!jsBridgeContextStack.isEmpty()) {
            jsBridgeContextStack.pop()
        }
    }

    private fun justSuccess(function: CallBackFunction?, message: String = "") {
        function?.onCallBack(JsBridgeResponse(0, message, null).toJson())
    }

    fun callback(function: CallBackFunction?, message: String = "", params: MutableMap<String, Any?>.() -> Unit) {
        // The builder fills this map before serialization, so an empty builder sends an empty map
        // rather than null data.
        val map: MutableMap<String, Any?> = ArrayMap()
        map.params()
        function?.onCallBack(JsBridgeResponse(0, message, map).toJson())
    }

    fun failed(function: CallBackFunction?, error: Int, message: String) {
        function?.onCallBack(JsBridgeResponse(error, message, null).toJson())
    }

    /**
     * Turns a parse failure into null, e.g. "" or "abc" gives null, so handlers treat bad input
     * the same as a missing key.
     */
    fun asJsonObject(data: String): JSONObject? {
        return try {
            JSONObject(data)
        } catch (exception: JSONException) {
            null
        }
    }

}
