/*
 * Viewless fragment that runs a two-phase permission request. beginRequest builds and attaches a
 * configured fragment. That fragment's onResume runs the special phase once, opening settings or
 * document screens through startActivityForResult. When none are needed, it moves on to the
 * dangerous phase through requestPermissions. Results are collected in results and passed to
 * U_permission.requestPermissionsResult, and then the fragment detaches itself. The three boolean
 * flags keep each phase from starting more than once.
 */
package x.com.util.permissions

import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import java.util.Random
import kotlin.math.pow
import x.com.base.fragment.HBaseNoViewFragment

class ApplyPermissionFragment : HBaseNoViewFragment(), Runnable {
    /**
     * Request codes handed out by beginRequest; onRequestPermissionsResult removes a code once its
     * request finishes.
     */
    private val REQUEST_CODE_ARRAY: MutableList<Int> = ArrayList()
    /**
     * Only beginRequest sets this; a fragment recreated along with its host keeps it false and
     * detaches in onResume.
     */
    private var mRequestFlag = false
    private var mSpecialRequest = false
    private var mDangerousRequest = false
    private var documentUri = ""
    /**
     * Keys are permission names, the DOCUMENT_STORAGE_URI pseudo-permission, or a returned
     * document URI string; values say whether access was granted.
     */
    val results: MutableMap<String, Boolean> = HashMap()
    var allPermissions: List<String> = emptyList()

    /**
     * 开始请求 [permissions] 权限列表
     *
     * [uri] 知道文档URI后申请权限
     */
    fun beginRequest(activity: FragmentActivity, permissions: ArrayList<String>, uri: String = "") {
        // Configuration goes onto this new fragment, while the uniqueness check below uses this
        // instance's code list.
        val fragment = ApplyPermissionFragment()
        val arguments = Bundle()
        var code: Int
        do {
            // 2^7 = 128, so codes range over 0..127, which keeps them clear of the fixed document
            // code 251.
            code = Random().nextInt(2.0.pow(7.0).toInt())
        } while (REQUEST_CODE_ARRAY.contains(code))
        REQUEST_CODE_ARRAY.add(code)

        if (uri.isNotEmpty()) {
            arguments.putString("documentUri", uri)
            // Adding the pseudo-permission makes the special phase open the document access screen
            // for this URI.
            if (U_permission.DOCUMENT_STORAGE_URI !in permissions) {
                permissions.add(U_permission.DOCUMENT_STORAGE_URI)
            }
        }
        arguments.putInt("REQUEST_CODE", code)
        arguments.putStringArrayList("REQUEST_PERMISSIONS", permissions)
        fragment.arguments = arguments
        fragment.retainInstance = true
        // 请求权限之前 绑定 activity
        fragment.mRequestFlag = true
        fragment.attachActivity(activity)

    }

    override fun onResume() {
        super.onResume()
        if (!mRequestFlag) { // 宿主 Activity 重建
            // 解绑 activity
            detachActivity()
        } else if (!mSpecialRequest) {
            // Set before requesting so that later resumes, such as returning from a settings
            // screen, do not restart the special phase.
            mSpecialRequest = true
            requestSpecialPermission()
        }
    }

    // 申请特殊权限
    fun requestSpecialPermission() {
        val arguments = arguments ?: return
        val activity = activity ?: return
        allPermissions =
            arguments.getStringArrayList("REQUEST_PERMISSIONS") ?: emptyList()
        documentUri = arguments.getString("documentUri") ?: ""
        var isRequest = false
        // Several screens can be launched in one pass; all except the document one share
        // REQUEST_CODE.
        for (permission in allPermissions) {
            if (!U_permissionCheck.isSpecialPermission(permission) || U_permissionCheck.isGrantedPermission(
                    activity,
                    permission
                )
            ) {
                continue
            }
            // All-files access is skipped below Android 11 (R).
            if ("android.permission.MANAGE_EXTERNAL_STORAGE" == permission && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                continue
            }
            // The document request is skipped when the URI is already accessible.
            if (documentUri.isNotEmpty() && U_permission.DOCUMENT_STORAGE_URI == permission && U_permissionCheck.checkFilePermission(
                    activity,
                    documentUri
                )
            ) {
                continue
            }
            var requestCode = arguments.getInt("REQUEST_CODE")
            if (permission == U_permission.DOCUMENT_STORAGE_URI) {
                requestCode = 251
            }
            startActivityForResult(
                U_permissionIntent.getSmartPermissionIntent(activity, permission, documentUri),
                requestCode
            )
            isRequest = true
        }

        // If anything was launched, the dangerous phase waits for onActivityResult to schedule it.
        if (isRequest) return
        requestDangerousPermission()
    }

    // 申请危险权限
    fun requestDangerousPermission() {
        val activity = activity ?: return
        val arguments = arguments ?: return
        val requestCode = arguments.getInt("REQUEST_CODE")

        // With no permissions, it returns without requesting or reporting anything.
        if (allPermissions.isEmpty()) return

        // 检查 Android 版本决定如何处理权限请求
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below Android M there is no runtime prompt, so grant states are read directly and
            // fed into the result handler.
            val grantResults = IntArray(allPermissions.size)
            for (i in grantResults.indices) {
                grantResults[i] =
                    if (U_permissionCheck.isGrantedPermission(activity, allPermissions[i])) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
            }
            onRequestPermissionsResult(
                requestCode,
                allPermissions.toTypedArray<String>(),
                grantResults
            )
            return
        }
        // The whole list is passed, including any special permissions and the document
        // pseudo-permission.
        requestPermissions(
            allPermissions.toTypedArray<String>(),
            arguments.getInt("REQUEST_CODE")
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val arguments = arguments
        if (requestCode == 251) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    val fileUri = data.data
                    if (fileUri != null) {
                        // Only a returned URI that equals the requested documentUri gets persisted
                        // and marked true; any other URI is recorded as false under its own
                        // string.
                        if (!documentUri.isEmpty() && documentUri == fileUri.toString()) {
                            val contentResolver: ContentResolver = requireActivity().contentResolver
                            // 只保留读写标志位，持久化该 uri 的访问权限
                            val takeFlags =
                                data.getFlags() and (Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                            contentResolver.takePersistableUriPermission(fileUri, takeFlags)
                            results[fileUri.toString()] = true
                        } else {
                            results[fileUri.toString()] = false
                        }
                    }
                }
            } else {
                // A cancelled or failed picker is recorded as false under the pseudo-permission
                // key.
                results[U_permission.DOCUMENT_STORAGE_URI] = false
            }

            // The document branch reports and detaches here without running the dangerous phase.
            U_permission.requestPermissionsResult(results)
            // 解绑 activity
            detachActivity()
            return
        }

        val myActivity = activity
        if (myActivity == null) return
        // Several special screens can return with the same code, so mDangerousRequest lets only
        // the first of them schedule the dangerous phase.
        if (arguments != null && !mDangerousRequest) {
            val ownRequestCode = arguments.getInt("REQUEST_CODE")
            if (requestCode == ownRequestCode) {
                mDangerousRequest = true
                // Posts run() on the main looper after 300 ms; run checks isAdded first.
                Handler(Looper.getMainLooper()).postDelayed(this, 300)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (permissions.isNotEmpty() && grantResults.isNotEmpty()) {
            val arguments = arguments
            val activity = activity
            if (activity == null) return

            // Grant state is queried again for each permission instead of using grantResults. The
            // document entry is left alone because onActivityResult owns it.
            if (arguments != null && requestCode == arguments.getInt("REQUEST_CODE")) {
                for (permission in allPermissions) {
                    if (U_permission.DOCUMENT_STORAGE_URI != permission) {
                        results[permission] = U_permissionCheck.isGrantedPermission(activity, permission)
                    }
                }
                U_permission.requestPermissionsResult(results)
                // Frees the code so a later beginRequest on this instance may reuse it.
                REQUEST_CODE_ARRAY.remove(requestCode)
                // 解绑 activity
                detachActivity()
            }
        }
    }

    /**
     * [Handler.postDelayed]
     */
    override fun run() {
        // The fragment may have been detached during the 300 ms delay; then nothing is requested.
        if (!isAdded) {
            return
        }
        requestDangerousPermission()
    }
}
