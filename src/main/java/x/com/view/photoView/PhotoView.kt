/*
 * An ImageView subclass with no behaviour of its own; its three constructors cover creation in
 * code, XML inflation and a default style attribute.
 */
package x.com.view.photoView

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

/**
 * 预览图片
 */
class PhotoView : ImageView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )
}
