package x.com.base.activity

import androidx.annotation.ColorRes
import x.com.dialog.R

/**
 * 标题配置：padding 为 px，文字大小为 sp，颜色为 @ColorRes
 */
class TitleConfig(var leftPadding: Int = 0, var rightPadding: Int = 0) {
    var midTextSize = 16F
    var leftTextSize = 16F
    var rightTextSize = 16F

    @JvmField
    @ColorRes
    var midTextColor = R.color.black

    @ColorRes
    var leftTextColor = R.color.black

    @JvmField
    @ColorRes
    var rightTextColor = R.color.black
    var midTextIsBold = true
    var leftTextIsBold = false
    var rightTextIsBold = false

    @ColorRes
    var bottomLineColor = R.color.line

    fun setMidTextColor(@ColorRes color: Int): TitleConfig {
        midTextColor = color
        return this
    }

    fun setRightTextColor(@ColorRes color: Int): TitleConfig {
        rightTextColor = color
        return this
    }
}
