package x.com.log.parser

interface Parser<T> {
    fun parseString(log: T?): String
}
