/*
 * Callback contract for permission results: success, a granted file URI, or the denied
 * permissions.
 */
package x.com.util.permissions

import android.net.Uri

interface IPermissionListener {
    fun onSuccess()

    fun onFileSuccess(uri: Uri)

    fun onFailed(deniedList: MutableList<String>)
}
