/*
 * Turns a permission string into an Intent that opens the system screen where the user can grant
 * it. getSmartPermissionIntent dispatches on the permission name to a builder. Most builders
 * create a settings action only on the API level that offers it, address this app through a
 * package URI or extra, and use areActivityIntent to check that some activity resolves it. When a
 * builder has no intent or nothing resolves it, it falls back to the application details screen.
 * The document builder instead returns the system folder picker, optionally opened at a given
 * location.
 */
package x.com.util.permissions

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract
import android.provider.Settings
import androidx.documentfile.provider.DocumentFile
import x.com.log.ViseLog

object U_permissionIntent {

    /**
     * 根据权限获取对应的设置页面意图
     *
     * @param uri
     * @return 获取请求权限的意图
     */
    fun getSmartPermissionIntent(context: Context, permission: String, uri: String=""): Intent {
        // Plain string equality is used and the first match wins; the U_permission fields are read
        // at the moment of the call.
        return if (permission == Manifest.permission.MANAGE_EXTERNAL_STORAGE) {
            getStoragePermissionIntent(context)
        } else if (permission == Manifest.permission.REQUEST_INSTALL_PACKAGES) {
            getInstallPermissionIntent(context)
        } else if (permission == Manifest.permission.SYSTEM_ALERT_WINDOW) {
            getWindowPermissionIntent(context)
        } else if (permission == Manifest.permission.WRITE_SETTINGS) {
            getSettingPermissionIntent(context)
        }  else if(permission==U_permission.NOTIFICATION_SERVICE){
            getNotifyPermissionIntent(context);
        } else if (permission ==U_permission.DOCUMENT_STORAGE_URI){
            // Only this branch uses uri; every other branch ignores it.
            getDocumentUriIntent(context,uri);
        }else if(permission ==Manifest.permission.PACKAGE_USAGE_STATS){
            return getPackagePermissionIntent(context);
        } else if(permission ==Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE){
            return getNotificationListenerIntent(context);
        }
    else if(permission==Manifest.permission.SCHEDULE_EXACT_ALARM){
            return getAlarmPermissionIntent(context)
        }
        else if(permission==Manifest.permission.ACCESS_NOTIFICATION_POLICY){
            return getNotDisturbPermissionIntent(context)
        }else{
            // Any permission not listed, such as CAMERA, gets the application details screen.
            getApplicationDetailsIntent(context)
        }
    }


    /**
     * 获取应用详情意图
     *
     * 如果在一些特殊情况下无法跳转到指定的权限，
     * 那么就直接跳转到该应用程序信息详情界面
     *
     * @return
     */
    fun getApplicationDetailsIntent(context: Context): Intent {
        // This is the common fallback, so it is returned without a resolution check; the package
        // URI points it at this app's own page.
        return Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = getPackageNameUri(context)
        }
    }

    /**
     * 获取安装应用程序意图
     *
     * @param context
     * @return
     */
    fun getInstallPermissionIntent(context: Context): Intent {
        var intent: Intent? = null
        // Below O no intent is built, and the null case below selects the fallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
            intent.data = getPackageNameUri(context)
        }
        // The fallback is used both when no intent exists for this API level and when no activity
        // on the device can handle it.
        return if (intent == null || !areActivityIntent(context, intent)) {
            getApplicationDetailsIntent(context)
        } else {
            intent
        }
    }

    /**
     * 获取在其他应用上层显示权限意图
     *
     * @param context
     * @return
     */
    fun getWindowPermissionIntent(context: Context): Intent {
        var intent: Intent? = null
        // The overlay settings action is only used from M on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
            intent.data = getPackageNameUri(context)
        }
        return if (intent == null || !areActivityIntent(context, intent)) {
            getApplicationDetailsIntent(context)
        } else {
            intent
        }
    }

    /**
     * 获取通知权限意图
     *
     * @param context
     * @return
     */
    fun getNotifyPermissionIntent(context: Context): Intent {
        var intent: Intent? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            // The notification settings screen identifies the app through EXTRA_APP_PACKAGE rather
            // than a data URI.
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName())
        }
        return if (intent == null || !areActivityIntent(context, intent)) {
            getApplicationDetailsIntent(context)
        } else {
            intent
        }
    }

    fun getDocumentUriIntent(context: Context, uri: String): Intent {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)//系统文件夹选择器
        // setFlags replaces any existing flags and asks for read, write, persistable and prefix
        // grants on the chosen tree.
        intent.setFlags(
            Intent.FLAG_GRANT_READ_URI_PERMISSION
                    or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    or Intent.FLAG_GRANT_PREFIX_URI_PERMISSION
        )

        // An initial location is set only for a non-empty uri on O and above, since
        // EXTRA_INITIAL_URI exists from O.
        if (uri.length > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val documentFile: DocumentFile? = DocumentFile.fromTreeUri(
                context, Uri.parse(
                    uri
                )
            )
            // A missing document is only logged; if fromTreeUri returned an object, it is still
            // used as the initial location.
            if (documentFile == null || !documentFile.exists()) ViseLog.e("$uri 文件不存在")
            if (documentFile != null) {
                intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, documentFile.uri)
            }
        }
        return intent
    }

    /**
     * 获取通知监听权限意图
     *
     * @param context
     * @return
     */
    fun getNotificationListenerIntent(context: Context): Intent {
        var intent: Intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
            Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
        else
            Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
        // If no settings activity resolves, the application details screen is returned instead.
        return if (!areActivityIntent(context, intent)) {
            getApplicationDetailsIntent(context)
        } else {
            intent
        }
    }


    /**
     * 获取修改系统设置意图
     *
     * @param context
     * @return
     */
    fun getSettingPermissionIntent(context: Context): Intent {
        var intent: Intent? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Changing system settings has its own per-app screen from M on.
            intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
            intent.data = getPackageNameUri(context)
        }
        return if (intent == null || !areActivityIntent(context, intent)) {
            getApplicationDetailsIntent(context)
        } else {
            intent
        }
    }

    /**
     * 获取存储权限意图
     *
     * @param context
     * @return
     */
    fun getStoragePermissionIntent(context: Context): Intent {
        var intent: Intent? = null
        // All-files access has its own per-app screen only from R on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
            intent.data = getPackageNameUri(context)
        }
        return if (intent == null || !areActivityIntent(context, intent)) {
            getApplicationDetailsIntent(context)
        } else {
            intent
        }
    }

    /**
     * 获取应用使用权限获取意图
     *
     * @param context
     * @return
     */
    fun getPackagePermissionIntent(context: Context): Intent {
        var intent: Intent?=null
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            // The usage access screen is available from LOLLIPOP, but the package URI is attached
            // only on Q and above.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                intent.data = getPackageNameUri(context)
            }
        }

        return if (intent == null || !areActivityIntent(context, intent)) {
            getApplicationDetailsIntent(context)
        } else {
            intent
        }

    }

    /**
     * 获取勿扰权限意图
     *
     * @param context
     * @return
     */
    fun getNotDisturbPermissionIntent(context: Context): Intent {
        var intent: Intent? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The do-not-disturb access screen is opened without a package URI.
            intent = Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)
        }
        return if (intent == null || !areActivityIntent(context, intent)) {
            getApplicationDetailsIntent(context)
        } else {
            intent
        }
    }

    /**
     * 获取闹钟权限意图
     *
     * @param context
     * @return
     */
    fun getAlarmPermissionIntent(context: Context): Intent {
        var intent: Intent? = null
        // The exact alarm screen exists from S on and is targeted at this app through the package
        // URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            intent = Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM)
            intent.data = getPackageNameUri(context)
        }
        return if (intent == null || !areActivityIntent(context, intent)) {
            getApplicationDetailsIntent(context)
        } else {
            intent
        }
    }

    //获取通过包名的地址
    private fun getPackageNameUri(context: Context): Uri {
        // For a package name "a.b", this yields "package:a.b".
        return Uri.parse("package:" + context.packageName)
    }

    /**
     * 判断一个intent是否被接受
     *
     * @param context
     * @param intent
     * @return
     */
    fun areActivityIntent(context: Context, intent: Intent?): Boolean {
        val packageManager = context.packageManager
        // MATCH_DEFAULT_ONLY counts only activities that accept the DEFAULT category, which is how
        // startActivity resolves implicit intents. A null intent throws at the !!, but every
        // caller here passes a non-null one.
        val activities = packageManager.queryIntentActivities(intent!!, PackageManager.MATCH_DEFAULT_ONLY)
        return !activities.isEmpty()
    }
}
