package x.com.coroutines

import android.os.Handler
import android.os.Looper
import x.com.util.U_thread

/**
 * 在主线程执行：已在主线程时立即执行，否则投递到主线程
 */
fun runOnUI(block: () -> Unit) {
    if (U_thread.isRunInUIThread()) {
        block()
    } else {
        Handler(Looper.getMainLooper()).post(block)
    }
}
