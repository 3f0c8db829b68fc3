/*
 * Keeps small app-wide settings in the "misc" preferences: a one-time account tip flag and a
 * device identifier. The identifier is resolved once per process: first from an in-memory field,
 * then from preferences, then from the phone's hardware id, and last from a generated value.
 */
package togo.zpj.model.misc

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager

import java.util.UUID

import togo.zpj.model.ModelRepository
import togo.zpj.model.base.Algorithm

@SuppressLint("StaticFieldLeak")
object MiscRepository : ModelRepository(), MiscDataSource {

    /**
     * Process-wide cache; once set, getDeviceID returns it without reading preferences or calling
     * the telephony service.
     */
    private var deviceId: String? = null

    /**
     * True until dismissAccountTip stores the flag; a missing key reads as false, so a fresh
     * install shows the tip.
     */
    override fun shouldShowAccountTip(): Boolean {
        return !context.getSharedPreferences("misc", Context.MODE_PRIVATE)
                .getBoolean("account_tip_shown", false)
    }

    override fun dismissAccountTip() {
        context.getSharedPreferences("misc", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("account_tip_shown", true)
                .apply()
    }

    @SuppressLint("MissingPermission", "HardwareIds")
    override fun getDeviceID(): String {
        val idFromCache = deviceId
        if (idFromCache != null) {
            return idFromCache
        }

        var deviceId = context.getSharedPreferences("misc", Context.MODE_PRIVATE)
            .getString("device_id", "")
        if (deviceId.isEmpty()) {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            deviceId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                telephonyManager.imei
            } else {
                telephonyManager.deviceId
            }
            context
                .getSharedPreferences("misc", Context.MODE_PRIVATE)
                .edit()
                .putString("device_id", deviceId)
                .apply()
        }
        // Fall back to a generated id when no hardware id is available
        if (deviceId.isNullOrEmpty()) {
            val time = System.currentTimeMillis()
            val uuid = UUID.randomUUID()
            // A generated id is kept only in the in-memory field and is not written to
            // preferences, so each new process makes a different one when no hardware id exists.
            deviceId = "$uuid$time${Algorithm.randomString(10)}"
        }
        this.deviceId = deviceId
        return deviceId
    }
}
