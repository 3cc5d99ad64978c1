/*
 * Converts between dp, sp and pixels with the context's display metrics, and reads screen size,
 * status bar height and orientation from its resources.
 */
package x.com.util

import android.content.Context
import android.content.res.Configuration

object U_screen {
    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 +
     * 0.5 = 28 px.
     */
    fun dp2px(context: Context, dpValue: Float): Int =
        (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()

    fun px2dp(context: Context, pxValue: Float): Int =
        (pxValue / context.resources.displayMetrics.density + 0.5f).toInt()

    /**
     * scaledDensity includes the user's font scale, so sp sizes grow with it.
     */
    @Suppress("DEPRECATION")
    fun sp2px(context: Context, spValue: Float): Int =
        (spValue * context.resources.displayMetrics.scaledDensity + 0.5f).toInt()

    @Suppress("DEPRECATION")
    fun px2sp(context: Context, pxValue: Float): Int =
        (pxValue / context.resources.displayMetrics.scaledDensity + 0.5f).toInt()

    fun getDeviceWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /**
     * 状态栏高度，取不到时为 0
     */
    fun getStatusBarHeight(context: Context): Int {
        // The framework dimen is looked up by name, and getIdentifier yields 0 when no such
        // resource exists.
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    fun isPortrait(context: Context): Boolean =
        context.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE
}
