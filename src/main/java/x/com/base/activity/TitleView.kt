/*
 * Fixed-height title bar built from an inflated title_layout binding, which has three slots
 * (startLayout, midLayout, endLayout) and a bottom line. Each constructor attaches
 * titleBinding.root; the property initializer runs after the super call and before the constructor
 * body, so the binding already exists there. Items go through the add*View methods. These tag each
 * view, wire an optional click listener, set side padding that flips for RTL, and give it
 * titleHeight. The set* helpers build TextViews or ImageViews with defaults from titleConfig and
 * route them through those methods, and getView finds them again by tag.
 */
package x.com.base.activity

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import x.com.dialog.R
import x.com.dialog.databinding.TitleLayoutBinding
import x.com.util.U_screen
import x.com.util.U_view
import x.com.util.expand.click
import x.com.util.expand.setViewHeight

/**
 * 描述： 标题布局
 */
class TitleView : FrameLayout {

    /**
     * setTitleText looks this tag up so that it updates the existing title instead of adding a
     * second one.
     */
    companion object {
        //标题 默认mid
        const val TAG_TITLE = "title"
    }

    constructor(context: Context) : super(context) {
        addView(titleBinding.root)

    }


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        addView(titleBinding.root)
    }


    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        addView(titleBinding.root)
    }

    /**
     * Inflated without a parent so each constructor can add the root itself; bind maps the
     * layout's ids to the slot fields used below.
     */
    val titleBinding: TitleLayoutBinding = run {
        val layout = FrameLayout.inflate(context, R.layout.title_layout, null)
        TitleLayoutBinding.bind(layout)
    }

    //标题高度
    var titleHeight = U_screen.dp2px(context, 44F)
        set(value) {
            // Changing the height resizes only this bar: each add*View passes titleHeight when the
            // item is added, so items already added keep their old height.
            field = value
            setViewHeight(this, value)
        }

    //标题 配置
    var titleConfig = TitleConfig()

    /**
     * 测量view
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Width is forced to the device width and height to titleHeight, whatever the parent's
        // measure specs allow; super still measures the children first.
        setMeasuredDimension(U_screen.getDeviceWidth(context), titleHeight)
    }

    private fun addText(
        title: String,
        sizeSP: Float = 16F,
        @ColorRes color: Int = R.color.black,
        isBold: Boolean = false
    ): View {
        // Only creates the TextView; the caller places it in a slot. Text is centred in its own
        // bounds, and without isBold the default typeface stays.
        return TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSP)
            setTextColor(ContextCompat.getColor(context, color))
            gravity = Gravity.CENTER
            text = title
            if (isBold)
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }
    }

    private fun addImg(@DrawableRes resource: Int): View {
        // Only creates the ImageView. CENTER_INSIDE shrinks a large image to fit and never
        // enlarges a small one.
        return ImageView(context).apply {
            setImageResource(resource)
            drawable.isAutoMirrored = true//根据语言切换
            scaleType = ImageView.ScaleType.CENTER_INSIDE
        }
    }


    /**
     * 添加中间层
     * @param tag mid tag
     */
    fun addMidView(
        layout: Int,
        tag: String? = "mid" + (titleBinding.midLayout.childCount),
        listener: View.OnClickListener? = null
    ) {
        // Inflated with no parent, so the layout root's XML params are ignored; the slot gives it
        // WRAP_CONTENT width and titleHeight.
        val view = FrameLayout.inflate(context, layout, null)
        addMidView(view, tag, listener)
    }

    /**
     * @param tag mid tag
     */
    fun addMidView(
        view: View,
        tag: String? = "mid" + (titleBinding.midLayout.childCount),
        listener: View.OnClickListener? = null
    ) {
        // The default tag is computed at call time, so with two views already in midLayout the new
        // one becomes "mid2". A null tag leaves the view untagged. Duplicate tags are not checked.
        view.tag = tag
        if (listener != null)
            view.click { listener.onClick(it) }
        titleBinding.midLayout.addView(
            view,
            LayoutParams.WRAP_CONTENT,
            titleHeight
        )
    }

    /**
     * 添加左边
     * @param tag left tag
     */
    fun addLeftView(
        layout: Int,
        padding: Int = titleConfig.leftPadding,
        tag: String? = "left" + (titleBinding.startLayout.childCount),
        listener: View.OnClickListener? = null
    ) {
        val view = FrameLayout.inflate(context, layout, null)
        addLeftView(view, padding, tag, listener)
    }


    /**
     * @param tag left tag
     */
    fun addLeftView(
        view: View,
        padding: Int = titleConfig.leftPadding,
        tag: String? = "left" + (titleBinding.startLayout.childCount),
        listener: View.OnClickListener? = null
    ) {
        view.tag = tag
        if (listener != null)
            view.click { listener.onClick(it) }
        // Padding goes on the outer edge, between the screen edge and the item. For example,
        // padding 16 gives setPadding(16,0,0,0) in LTR and setPadding(0,0,16,0) in RTL.
        if (U_view.isRTL(view.context))
            view.setPadding(0, 0, padding, 0)
        else
            view.setPadding(padding, 0, 0, 0)
        titleBinding.startLayout.addView(
            view,
            LayoutParams.WRAP_CONTENT,
            titleHeight
        )
    }

    /**
     * 添加右边
     * @param tag right tag
     */
    fun addRightView(
        layout: Int,
        padding: Int = titleConfig.rightPadding,
        tag: String? = "right" + (titleBinding.endLayout.childCount),
        listener: View.OnClickListener? = null
    ) {
        val view = FrameLayout.inflate(context, layout, null)
        addRightView(view, padding, tag, listener)
    }

    /**
     * @param tag right tag
     */
    fun addRightView(
        view: View,
        padding: Int = titleConfig.rightPadding,
        tag: String? = "right" + (titleBinding.endLayout.childCount),
        listener: View.OnClickListener? = null
    ) {
        view.tag = tag
        if (listener != null)
            view.click { listener.onClick(it) }
        // Mirror of the left slot: padding sits on the right edge in LTR and on the left edge in
        // RTL.
        if (U_view.isRTL(view.context))
            view.setPadding(padding, 0, 0, 0)
        else
            view.setPadding(0, 0, padding, 0)
        titleBinding.endLayout.addView(
            view,
            LayoutParams.WRAP_CONTENT,
            titleHeight
        )
    }

    /**
     * Searches this view and every slot, so a tag reused in two places returns whichever match the
     * traversal reaches first.
     */
    fun getView(tag: String) = findViewWithTag<View>(tag)

    /**
     * 填入标题文本
     */
    fun setTitleText(title: String) {
        // Uses titleConfig for styling and passes a null listener, so this overload never attaches
        // a click handler.
        setTitleText(
            title,
            titleConfig.midTextSize,
            titleConfig.midTextColor,
            titleConfig.midTextIsBold,
            null
        )
    }

    /**
     * 填入标题文本
     * @param isBold 是否加粗
     */
    fun setTitleText(
        title: String,
        sizeSP: Float = titleConfig.midTextSize,
        @ColorRes textColor: Int = titleConfig.midTextColor,
        isBold: Boolean = titleConfig.midTextIsBold,
        listener: View.OnClickListener? = null
    ) {
        // When a title already exists, only its text changes and the size, colour, bold and
        // listener arguments are ignored. Otherwise a new TextView tagged TAG_TITLE is placed in
        // the mid slot.
        val view = getView(TAG_TITLE)
        if (view != null) {
            // A non-TextView carrying the title tag is left untouched, and no new title is added
            // in that case.
            if (view is TextView) {
                view.text = title
            }
        } else {
            val textview = addText(title, sizeSP, textColor, isBold)
            addMidView(textview, TAG_TITLE, listener)
        }
    }

    /**
     * 设置左头像
     */
    fun setLeftItem(
        @DrawableRes imgResource: Int,
        listener: View.OnClickListener? = null
    ) {
        // Each call appends an item and earlier left items stay, so two calls on an empty slot
        // give icons tagged "left0" and "left1".
        val imgView = addImg(imgResource)
        addLeftView(imgView, titleConfig.leftPadding, listener = listener)
    }

    /**
     * 设置左头像
     */
    fun setLeftItem(
        @DrawableRes imgResource: Int,
        padding: Int = titleConfig.leftPadding,
        listener: View.OnClickListener? = null
    ) {
        val imgView = addImg(imgResource)
        addLeftView(imgView, padding, listener = listener)
    }

    /**
     * 设置左文本
     */
    fun setLeftItem(
        text: String,
        listener: View.OnClickListener? = null
    ) {
        setLeftItem(
            text,
            titleConfig.leftPadding,
            titleConfig.leftTextSize,
            titleConfig.leftTextColor,
            titleConfig.leftTextIsBold,
            listener
        )
    }

    /**
     * 设置左文本
     */
    fun setLeftItem(
        text: String,
        padding: Int = titleConfig.leftPadding,
        sizeSP: Float = titleConfig.leftTextSize,
        @ColorRes textColor: Int = titleConfig.leftTextColor,
        isBold: Boolean = titleConfig.leftTextIsBold,
        listener: View.OnClickListener? = null
    ) {
        val textView = addText(text, sizeSP, textColor, isBold)
        // The tag is computed before the add, so it matches the view's index in startLayout; the
        // first text in an empty slot is "left0".
        addLeftView(textView, padding, "left" + titleBinding.startLayout.childCount, listener)
    }

    /**
     * 设置右头像
     */
    fun setRightItem(
        @DrawableRes imgResource: Int,
        listener: View.OnClickListener? = null
    ) {
        val imgView = addImg(imgResource)
        // Appends to endLayout like the left variant, with tags "right0", "right1" and so on.
        addRightView(imgView, titleConfig.rightPadding, listener = listener)
    }

    /**
     * 设置右头像
     */
    fun setRightItem(
        @DrawableRes imgResource: Int,
        padding: Int = titleConfig.rightPadding,
        listener: View.OnClickListener? = null
    ) {
        val imgView = addImg(imgResource)
        addRightView(imgView, padding, listener = listener)
    }

    /**
     * 设置右文本
     */
    fun setRightItem(
        text: String,
        listener: View.OnClickListener? = null
    ) {
        setRightItem(
            text,
            titleConfig.rightPadding,
            titleConfig.rightTextSize,
            titleConfig.rightTextColor,
            titleConfig.rightTextIsBold,
            listener
        )
    }

    /**
     * 设置右文本
     */
    fun setRightItem(
        text: String,
        padding: Int = titleConfig.rightPadding,
        sizeSP: Float = titleConfig.rightTextSize,
        @ColorRes textColor: Int = titleConfig.rightTextColor,
        isBold: Boolean = titleConfig.rightTextIsBold,
        listener: View.OnClickListener? = null
    ) {
        val textView = addText(text, sizeSP, textColor, isBold)
        addRightView(textView, padding, "right" + titleBinding.endLayout.childCount, listener)
    }

    /**
     * 展示底部线条
     */
    fun showBottomLine(
        isShow: Boolean,
        @ColorRes color: Int = titleConfig.bottomLineColor
    ) {
        titleBinding.bottomLine.run {
            // setBackgroundResource takes the colour resource and paints it as the line's fill.
            // GONE removes the line from the layout, so it takes no space.
            setBackgroundResource(color)
            visibility = if (isShow) View.VISIBLE else View.GONE
        }
    }
}
