/*
 * Pixel measurements: dp conversion, status bar height and display width.
 */
package togo.zpj.Utils

import android.content.Context
import android.content.res.Resources

object DimensionKit {

    /**
     * Uses the system resources' density rather than a context's, with the same rounding as
     * DensityUtil.
     */
    fun getDp(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    fun getStatusBarHeight(context: Context): Int = statusBarHeight(context.resources)

    fun getStatusBarHeight(): Int = statusBarHeight(Resources.getSystem())

    fun getDisplayWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    private fun statusBarHeight(resources: Resources): Int {
        // Looks up the platform dimen status_bar_height by name; an id of 0 means it is not
        // defined, and the height is then reported as 0.
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }
}
