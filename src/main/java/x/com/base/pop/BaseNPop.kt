package x.com.base.pop

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow

/**
 * 弹窗基类：内容取 getLayout(context)，为空时取 getLayoutId()，构造时调用 initUI
 */
abstract class BaseNPop(private val mContext: Context, width: Int, height: Int) :
    PopupWindow(width, height) {

    init {
        val layout = getLayout(mContext) ?: LayoutInflater.from(mContext).inflate(getLayoutId(), null)
        contentView = layout
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        initUI(layout)
    }

    abstract fun getLayout(context: Context): View?

    abstract fun getLayoutId(): Int

    abstract fun initUI(layout: View)

    fun getActivity(): Context = mContext
}
