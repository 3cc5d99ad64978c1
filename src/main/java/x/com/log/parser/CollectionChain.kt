/*
 * Lists a collection's class, its size and each element with its index, rendering each element
 * through the first chain in ViseLog.chains.
 */
package x.com.log.parser

import x.com.log.ViseLog

class CollectionChain : BaseChain(), Parser<MutableCollection<*>?> {

    override fun parseString(log: MutableCollection<*>?): String {
        if(log==null) return "null"
        var result = log.javaClass.simpleName + " size = " + log.size + '\n'
        if (!log.isEmpty()) {
            var i = 0
            for (o in log) {
                // Null elements are passed on as an empty string.
                result = result + "[" + i + "]:" + ViseLog.chains.get(0).handleObject(o ?: "") + '\n'
                i++
            }
        }
        return result
    }

    override fun handle(logObj: Any?): String? {
        return if (logObj is MutableCollection<*>) {
            parseString(logObj)
        } else null
    }
}
