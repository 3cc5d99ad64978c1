/*
 * Prints object arrays deeply on a new line; other values, primitive arrays included, return null
 * so the next chain handles them.
 */
package x.com.log.parser

class ArrayChain:BaseChain(),Parser<Array<Any?>>{
    override fun parseString(log: Array<Any?>?): String {
        if(log==null) return "null"
        return "\n"+log.contentDeepToString()
    }

    override fun handle(logObj: Any?): String? {
        if(logObj is Array<*>){
            return parseString(logObj as Array<Any?>?)
        }
        return null
    }
}
