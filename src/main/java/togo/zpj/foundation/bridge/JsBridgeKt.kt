/*
 * JSONObject getters that return null for absent keys instead of throwing JSONException.
 */
@file:JvmName("JsBridgeKt")

package togo.zpj.foundation.bridge

import org.json.JSONObject

fun JSONObject.getStringOrNull(key: String): String? {
    return if (has(key)) getString(key) else null
}

fun JSONObject.getIntOrNull(key: String): Int? {
    return if (has(key)) getInt(key) else null
}
