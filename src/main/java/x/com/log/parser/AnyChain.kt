/*
 * Renders any value as log text. Chars and strings are quoted, and numbers, URIs, builders and
 * throwables become plain text. Any other object gets a header and then either its own toString
 * or, when that is the default class@hash form, every declared field of its class and
 * superclasses. Field values go back through the first chain in ViseLog.chains, so nested values
 * reach the matching parser. A per-thread identity set cuts cycles.
 */
package x.com.log.parser

import android.net.Uri
import java.lang.reflect.Modifier
import java.math.BigDecimal
import java.math.BigInteger
import java.util.Collections
import java.util.IdentityHashMap
import x.com.log.ViseLog

class AnyChain : BaseChain(), Parser<Any?> {
    // Objects whose fields are being listed on this thread, so a reference back to one of them
    // (a cycle) is shown by name only.
    private val dumping = ThreadLocal.withInitial { Collections.newSetFromMap(IdentityHashMap<Any, Boolean>()) }

    public override fun parseString(log: Any?): String {
        if (log == null) {
            return "null"
        }
        if (log is Char) {
            return "'" + log + "'"
        }
        if (log is String) {
            return "\"" + log + "\""
        }
        if (log is Uri) {
            return log.toString()
        }
        if (log is StringBuilder) {
            return log.toString()
        }
        if (log is StringBuffer) {
            return log.toString()
        }
        if (log is Exception) {
            return log.message ?: log.toString()
        }
        if (log is Throwable) {
            return log.message ?: log.toString()
        }
        if (log is Boolean) {
            return log.toString()
        }
        if (log is Long) {
            return java.lang.Long.toString(log)
        }
        if (log is Double) {
            return java.lang.Double.toString(log)
        }
        if (log is Float) {
            return java.lang.Float.toString(log)
        }
        if (log is BigInteger) {
            return log.toString()
        }
        if (log is BigDecimal) {
            // toPlainString avoids exponent form, so 1E+3 prints as 1000.
            return log.toPlainString()
        }
        if (log is Int) {
            return Integer.toString(log)
        }
        if (log is Short) {
            return Integer.toString(log.toInt())
        }


        // The tag is the hex of the class object's hash, so every instance of one class shows the
        // same tag.
        val objectTag: String = Integer.toHexString(log.javaClass.hashCode())
        val strBuilder = StringBuilder(log.javaClass.simpleName)
                .append(" @").append(objectTag).append(ViseLog.BR)
        // A toString that begins with the full class name and '@' is treated as the default one
        // and carries no content, so the fields are listed instead.
        if (log.toString().startsWith(log.javaClass.name + '@')) {
            // If this object is already being listed further up on this thread, only the header is
            // returned, which ends the cycle.
            if (!dumping.get().add(log)) return strBuilder.toString()
            strBuilder.append(getClassFields(log, log.javaClass))
            var superClass: Class<*>? = log.javaClass.superclass
            if (superClass != null) {
                // Walks up to, but not including, Object, listing each superclass's own declared
                // fields under a heading.
                while (superClass != Object::class.java) {
                    strBuilder.append("super class "
                                    + superClass!!.simpleName + '\n')
                    strBuilder.append(getClassFields(log, superClass))
                    superClass = superClass.superclass
                }
            }
            dumping.get().remove(log)
        } else {
            strBuilder.append(log.toString())
            return strBuilder.toString()
        }
        return strBuilder.toString()
    }

    override fun handle(logObj: Any?): String {
        return parseString(logObj)
    }

    fun getClassFields(logObj: Any, clazz: Class<*>): String {
        val strBuilder = StringBuilder()
        val fields = clazz.declaredFields
        for (field in fields) {
            // Opens private fields so their values can be read; a failed read is rendered as the
            // exception itself.
            field.setAccessible(true)
            var subObject: Any?
            try {
                subObject = field.get(logObj)
            } catch (e: IllegalAccessException) {
                subObject = e
            }
            strBuilder.append(field.name + ':' +
                    ViseLog.chains.get(0).handleObject(subObject) + '\n')
        }
        return strBuilder.toString()
    }

    private fun isStaticInnerClass(cla: Class<*>?): Boolean {
        return cla != null && cla.isMemberClass && cla.getModifiers() and Modifier.STATIC == Modifier.STATIC
    }
}
