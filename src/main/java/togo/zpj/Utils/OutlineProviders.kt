package togo.zpj.Utils

import android.os.Build
import android.view.View
import android.view.ViewOutlineProvider

var View.outlineProviderCompat : ViewOutlineProvider?
    get() = if (Build.VERSION.SDK_INT >= 21) outlineProvider else null
    set(value) {
        if (Build.VERSION.SDK_INT >= 21) {
            // A null provider turns clipping off. Below API 21, setting does nothing.
            clipToOutline = value != null
            outlineProvider = value
        }
    }
