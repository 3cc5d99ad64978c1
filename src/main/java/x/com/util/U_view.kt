/*
 * View helpers: a layout direction check, inflating a layout by id, and fetching an activity's
 * decor view.
 */
package x.com.util

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.LayoutRes

object U_view {
    fun isRTL(context: Context): Boolean =
        context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL

    /**
     * With a null root, the inflated root's layout_* attributes are ignored; a null context yields
     * null.
     */
    fun getViewByLayoutId(context: Context?, @LayoutRes layoutId: Int): View? =
        context?.let { LayoutInflater.from(it).inflate(layoutId, null) }

    fun getDecorView(activity: Activity?): FrameLayout? = activity?.window?.decorView as? FrameLayout
}
