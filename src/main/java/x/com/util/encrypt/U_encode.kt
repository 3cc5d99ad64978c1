/*
 * URL-encodes and decodes text as UTF-8, and turns HTML markup into styled text, choosing the Html
 * call by SDK level.
 */
package x.com.util.encrypt

import android.os.Build
import android.text.Html
import java.net.URLDecoder
import java.net.URLEncoder

object U_encode {
    /**
     * Spaces become '+', as in form encoding.
     */
    fun urlEncode(text: String): String = URLEncoder.encode(text, "UTF-8")

    fun urlDecode(text: String): String = URLDecoder.decode(text, "UTF-8")

    @Suppress("DEPRECATION")
    fun htmlDecode(text: String): CharSequence =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(text)
        }
}
