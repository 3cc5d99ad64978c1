package x.com.base.app

import android.annotation.SuppressLint
import android.content.Context

/**
 * 全局 Context：FileContext 在 Application.onCreate 之前写入
 */
@SuppressLint("StaticFieldLeak")
object AppInit {
    private var mContext: Context? = null

    fun setContext(context: Context?) {
        mContext = context?.applicationContext ?: context
    }

    fun getAppContext(): Context =
        checkNotNull(mContext) { "AppInit has no context: FileContext is not started" }
}
