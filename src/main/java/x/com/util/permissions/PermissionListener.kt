/*
 * Each callback defaults to a no-op, so only the assigned ones take effect.
 */
package x.com.util.permissions

import android.net.Uri

/**
 * Kotlin 回调：在申请时的 lambda 中给需要的项赋值
 */
class PermissionListener {
    var onSuccess: () -> Unit = {}
    var onFileSuccess: (Uri) -> Unit = {}
    var onFailed: (ArrayList<String>) -> Unit = {}
}
