/*
 * Gets the outcome of a share and a message in one call.
 */
package togo.zpj.foundation.bridge

interface ShareCallback {
    fun shareResult(success: Boolean, msg: String)
}
