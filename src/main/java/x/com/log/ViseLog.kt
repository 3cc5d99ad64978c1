package x.com.log

import android.util.Log
import x.com.log.parser.AnyChain
import x.com.log.parser.ArrayChain
import x.com.log.parser.BaseChain
import x.com.log.parser.CollectionChain
import x.com.log.parser.ReferenceChain
import x.com.log.parser.ViewChain

/**
 * 日志：对象经解析链转为文本后写入 android.util.Log
 */
object ViseLog {
    private const val TAG = "ViseLog"

    @JvmField
    val BR: String = System.getProperty("line.separator") ?: "\n"

    /**
     * 解析链，按顺序处理，AnyChain 兜底
     */
    val chains: List<BaseChain> =
        listOf(ViewChain(), CollectionChain(), ReferenceChain(), ArrayChain(), AnyChain()).also {
            for (i in 0 until it.size - 1) {
                it[i].nextChain = it[i + 1]
            }
        }

    @JvmStatic
    fun d(any: Any?) {
        Log.d(TAG, chains[0].handleObject(any) ?: "null")
    }

    @JvmStatic
    fun e(any: Any?) {
        Log.e(TAG, chains[0].handleObject(any) ?: "null")
    }

    @JvmStatic
    fun showNormalLog(tag: String, msg: String) {
        Log.i(tag, msg)
    }
}
