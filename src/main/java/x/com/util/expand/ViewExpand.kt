/*
 * Kotlin view extensions for clicks, a top compound drawable and setting a view's pixel height.
 */
package x.com.util.expand

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.DrawableRes

/**
 * 点击
 */
fun View.click(block: (View) -> Unit) = setOnClickListener { block(it) }

/**
 * 上方图标
 */
fun TextView.setDrawableTop(@DrawableRes resource: Int) =
    setCompoundDrawablesWithIntrinsicBounds(0, resource, 0, 0)

/**
 * 设置高度 (px)
 */
fun setViewHeight(view: View, height: Int) {
    val params = view.layoutParams
    if (params == null) {
        // A view without layout params gets match-parent width and the requested height.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
    } else {
        params.height = height
        view.layoutParams = params
    }
    view.requestLayout()
}

/**
 * Renamed for the JVM so the extension does not clash with the top-level setViewHeight(View, Int).
 */
@JvmName("setHeight")
fun View.setViewHeight(height: Int) = setViewHeight(this, height)
