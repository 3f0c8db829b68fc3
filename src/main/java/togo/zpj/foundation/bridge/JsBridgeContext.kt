package togo.zpj.foundation.bridge

import android.app.Activity

interface JsBridgeContext {
    /**
     *
     * 代表当前可以通过 JsBridge 交互的 Activity
     *
     * @return 当前的 Activity
     */
    val currentActivity: Activity
}
