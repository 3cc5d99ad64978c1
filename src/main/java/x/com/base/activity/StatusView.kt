/*
 * Container for one inflated status layout. init replaces any previous content, and show attaches
 * the container to a parent only if it is not already there, then makes it visible. hide only sets
 * it to GONE and leaves it attached, so a later show reuses the same view.
 */
package x.com.base.activity

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.LayoutRes

class StatusView : FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )


    /**
     * 初始化状态view
     */
    fun init(
        @LayoutRes layout: Int,
        params: ViewGroup.LayoutParams? = null
    ): StatusView {
        if (params != null)
            this.layoutParams = params

        removeAllViews()
        // Inflating with a null parent drops the root's XML layout params. The root is tagged
        // "statusView", so getView("statusView") returns it, and inner views are found by their
        // own tags.
        LayoutInflater.from(context).inflate(layout, null).apply {
            tag = "statusView"
            addView(this)
        }
        return this
    }


    /**
     * 显示
     */
    fun show(parentView: ViewGroup) {
        if (parentView.indexOfChild(this) == -1) {
            parentView.addView(this)
        }
        this.visibility = View.VISIBLE
    }

    /**
     * 隐藏
     */

    fun hide() {
        visibility = View.GONE
    }

    fun getView(tag: String) = findViewWithTag<View>(tag)


}
