/*
 * Tells whether the calling thread runs the main looper.
 */
package x.com.util

import android.os.Looper

object U_thread {
    fun isRunInUIThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()
}
