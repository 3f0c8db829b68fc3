/*
 * Contract for a one-time account tip flag and a per-device identifier lookup.
 */
package togo.zpj.model.misc

interface MiscDataSource {
    fun shouldShowAccountTip(): Boolean
    fun dismissAccountTip()
    fun getDeviceID(): String
}
