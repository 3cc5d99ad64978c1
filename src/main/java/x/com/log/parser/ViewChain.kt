/*
 * Describes a view's size, id, tag, visibility and focus. Text views also get their text and hint,
 * and view groups get a child count followed by every child described the same way.
 */
package x.com.log.parser

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

class ViewChain : BaseChain(), Parser<View?> {
    override fun handle(logObj: Any?): String? {
        return if (logObj is View) {
            parseString(logObj)
        } else null
    }

    override fun parseString(log: View?): String {
        if (log==null) return "null"
        val builder = StringBuilder(log.javaClass.simpleName).append("\n")

        builder.append("width").append(":")
            .append(log.width).append("\n")
        builder.append("height").append(":")
            .append(log.height).append("\n")
        builder.append("id").append(":")
            .append(log.id).append("\n")
        builder.append("tag").append(":")
            .append(log.tag).append("\n")
        // Visibility is printed as the raw int constant.
        builder.append("visibility").append(":")
            .append(log.visibility).append("\n")
        builder.append("isFocused").append(":")
            .append(log.isFocused).append("\n")

        if (log is TextView) {
            builder.append("text").append(":")
                .append(log.text.toString()).append("\n")
            builder.append("hint").append(":")
                .append(log.hint).append("\n")
        } else if (log is ViewGroup) {
            builder.append("\n")

            builder.append("count").append(":")
                .append(log.childCount).append("\n")

            // Children recurse through parseString directly rather than through the chain. Each
            // child is headed by the parent's tag, or by its class name if it has no tag, plus the
            // index, for example LinearLayout-[0].
            for (i in 0 until log.childCount) {
                builder.append(log.tag ?: log.javaClass.simpleName)
                    .append("-[").append(i)
                    .append("]\n")
                builder.append(parseString(log.getChildAt(i))).append("\n")
            }
        }

        return builder.toString()
    }
}
