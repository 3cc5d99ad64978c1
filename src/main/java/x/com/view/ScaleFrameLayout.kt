/*
 * A FrameLayout whose height is measured under the same spec as its width.
 */
package x.com.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * 宫格布局：高度跟随宽度
 */
class ScaleFrameLayout : FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Passing the width spec twice means an exact width of 300 px yields a 300 by 300 square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
