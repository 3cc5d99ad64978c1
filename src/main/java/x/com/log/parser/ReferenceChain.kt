/*
 * Shows a reference's type with its referent's class in angle brackets, then the referent itself,
 * rendered through the first chain in ViseLog.chains.
 */
package x.com.log.parser

import java.lang.ref.Reference
import x.com.log.ViseLog

class ReferenceChain : BaseChain(), Parser<Reference<*>?> {
    override fun parseString(log: Reference<*>?): String {

        if(log==null) return "null"
        // A cleared reference gives null here, which shows as <null> in the header.
        val obj = log.get()
        val result = StringBuilder(log.javaClass.simpleName)
            .append('<').append(obj?.javaClass?.simpleName)
            .append("> {").append(ViseLog.BR)
        result.append("→").append(ViseLog.chains.get(0)
            .handleObject(obj)).append(ViseLog.BR)
        return result.toString()
    }

    override fun handle(logObj: Any?): String? {
        return if (logObj is Reference<*>) {
            parseString(logObj)
        } else null
    }
}
