/*
 * String checks built on Android and AndroidX patterns and on two ID-card regexes, plus dp/sp/px
 * conversion through the application context from AppInit. It also has JSON mapping through UGson,
 * and toast and clipboard helpers that return their receiver so calls can be chained.
 */
package x.com.util.expand

import android.content.Context
import android.graphics.Color
import android.util.Patterns

import androidx.core.util.PatternsCompat

import java.util.UUID

import x.com.base.app.AppInit
import x.com.base.toast.U_Toast
import x.com.json.UGson
import x.com.util.U_clipboard
import x.com.util.U_screen
import x.com.util.U_string

import org.json.JSONObject

/**
 * 字符串操作
 */
const val REGEX_ID_CARD_15 = "^[1-9]\\d{7}((0\\d)|(1[0-2]))(([012]\\d)|3[0-1])\\d{3}$"
/**
 * Matches 18 characters: a six-digit region code starting 1-9, a four-digit year starting 1-9, a
 * month, a day, three digits, and a final digit or X/x.
 */
const val REGEX_ID_CARD_18 =
    "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([012]\\d)|3[0-1])\\d{3}([0-9Xx])$"

inline fun getRandomUUIDString(): String = UUID.randomUUID().toString()

/**
 * 按照长度切割字符串
 */
fun String.limitLength(length: Int) =
    if (this.length <= length) {
        this
    } else {
        // Keeps the first length characters, so "abcdef".limitLength(3) gives "abc"; a negative
        // length makes substring throw.
        substring(0, length)
    }

/**
 * 校验手机号码
 */
fun String.isPhone() = Patterns.PHONE.matcher(this).matches()

/**
 * 是否为域名
 */
fun String.isDomainName() = PatternsCompat.DOMAIN_NAME.matcher(this).matches()

/**
 * 邮箱
 */
fun String.isEmail() = PatternsCompat.EMAIL_ADDRESS.matcher(this).matches()

/**
 * 是否为IP地址
 */
fun String.isIP() = PatternsCompat.IP_ADDRESS.matcher(this).matches()

/**
 * 是否为网络地址
 */
fun String.isWebUrl() = U_string.checkUrl(this)

/**
 * 检查输入身份证15号码是否正确
 */
fun String.isIDCard15() = REGEX_ID_CARD_15.toRegex().matches(this)

/**
 * 检查输入身份证18号码是否正确
 */
fun String.isIDCard18() = REGEX_ID_CARD_18.toRegex().matches(this)

/**
 * json
 */
fun String.isJson() = kotlin.runCatching {
    // Only a JSON object counts: the JSONObject constructor throws on other input, including a
    // top-level array such as "[1]", and runCatching turns that into false.
    JSONObject(this)
}.isSuccess

/**
 * dp to px
 */
fun Number.dpToPx(): Int =
    U_screen.dp2px(AppInit.getAppContext(), this.toFloat())

/**
 * px(像素) to dp
 */
fun Number.pxToDp(): Int =
    U_screen.px2dp(AppInit.getAppContext(), this.toFloat())

/**
 * sp to px
 */
fun Number.spToPx(): Int =
    U_screen.sp2px(AppInit.getAppContext(), this.toFloat())

/**
 * px(像素) to sp
 */
fun Number.pxToSp(): Int =
    U_screen.px2sp(AppInit.getAppContext(), this.toFloat())

/**
 * 显示吐司
 */
fun CharSequence.toast(): CharSequence = apply {
    // apply returns the same text, so a toast can sit in the middle of a call chain.
    U_Toast.show(this)
}

fun <T> String.toModel(t: Class<T>): T? {
    return UGson.fromJson<T>(this, t)
}

fun Any.toMap(): Map<*, *>? {
    // Serializes the receiver to JSON and then parses it back as a Map, so field names become the
    // map keys.
    return UGson.fromJson<Map<*, *>>(this.toJsonString(), Map::class.java)
}

fun Any.toJsonString() = UGson.toJson(this)

/**
 * 拷贝到剪切板
 */
fun CharSequence.toClipboard(context: Context) = apply {
    U_clipboard.copyText(context, this)
}

/**
 * Parses strings such as "#RRGGBB" or "#AARRGGBB"; Color.parseColor throws
 * IllegalArgumentException for anything it cannot parse.
 */
fun String.getColorRes(): Int = Color.parseColor(this)
