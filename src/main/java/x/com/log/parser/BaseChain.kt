package x.com.log.parser

abstract class BaseChain {

    var nextChain: BaseChain? = null

    /**
     * 处理对象
     *
     * @param logObj 要处理的对象
     * @return 返回对象的文本
     */
    protected abstract fun handle(logObj: Any?): String?

    /**
     * 处理对象文本
     *
     * @param logObj 要处理的对象
     * @return 返回对象的文本
     */
    fun handleObject(logObj: Any?): String? {
        var result = handle(logObj)
        if (result == null) {
            // If no chain accepts the object, the result stays null.
            result = nextChain?.handleObject(logObj)
        }
        return result
    }

}
