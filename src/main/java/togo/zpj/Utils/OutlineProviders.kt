/*
 * Sets view outline providers behind an API-level guard and supplies ready-made providers that set
 * an outline alpha. Below API 21 the compat property reads as null and ignores writes. From 21 on,
 * setting a provider turns clipping to the outline on, and setting null turns it off.
 */
package togo.zpj.Utils

import android.graphics.Outline
import android.os.Build
import android.view.View
import android.view.ViewOutlineProvider

var View.outlineProviderCompat : ViewOutlineProvider?
    get() = if (Build.VERSION.SDK_INT >= 21) outlineProvider else null
    set(value) {
        if (Build.VERSION.SDK_INT >= 21) {
            clipToOutline = value != null
            outlineProvider = value
        }
    }

/**
 * Gets a different JVM name because the property's setter already compiles to
 * setOutlineProviderCompat(View, ViewOutlineProvider).
 */
@JvmName("applyOutlineProviderCompat")
fun View.setOutlineProviderCompat(provider: ViewOutlineProvider?) {
    outlineProviderCompat = provider
}

/**
 * Outlines for soft shadows: the number after ALPHA is the shadow's opacity in tenths.
 */
object OutlineProviders {

    val BACKGROUND: ViewOutlineProvider = ViewOutlineProvider.BACKGROUND

    val BACKGROUND_ALPHA_4: ViewOutlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            // With no background drawable, the view's full current bounds are used, so the view
            // still gets an outline.
            val background = view.background
            if (background != null) {
                background.getOutline(outline)
            } else {
                outline.setRect(0, 0, view.width, view.height)
            }
            outline.alpha = 0.4f
        }
    }

    val CORNER_4DP_ALPHA_2: ViewOutlineProvider = corner(4, 0.2f)

    val CORNER_6DP_ALPHA_3: ViewOutlineProvider = corner(6, 0.3f)

    /**
     * Each call builds a rounded rectangle over the view's current size, using a radius from
     * DimensionKit.getDp(radiusDp); for example, corner(6, 0.3f) backs CORNER_6DP_ALPHA_3.
     */
    private fun corner(radiusDp: Int, alpha: Float) = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(0, 0, view.width, view.height, DimensionKit.getDp(radiusDp).toFloat())
            outline.alpha = alpha
        }
    }
}
