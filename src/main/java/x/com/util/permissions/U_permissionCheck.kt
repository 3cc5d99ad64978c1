/*
 * Decides whether a permission is granted, using the settings or system service check that each
 * special permission needs and the regular runtime check for the rest. isSpecialPermission marks
 * ten permissions, and isGrantedPermission has a dedicated branch for each of them.
 * checkFilePermission answers separately for document trees by looking for a persisted read and
 * write grant on the exact URI.
 */
package x.com.util.permissions

import android.Manifest
import android.app.AlarmManager
import android.app.AppOpsManager
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Process
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

object U_permissionCheck {

    /**
     * 特殊权限：由 U_permissionIntent.getSmartPermissionIntent 打开设置页或文件夹选择器
     */
    fun isSpecialPermission(permission: String): Boolean = permission in listOf(
        Manifest.permission.MANAGE_EXTERNAL_STORAGE,
        Manifest.permission.REQUEST_INSTALL_PACKAGES,
        Manifest.permission.SYSTEM_ALERT_WINDOW,
        Manifest.permission.WRITE_SETTINGS,
        U_permission.NOTIFICATION_SERVICE,
        U_permission.DOCUMENT_STORAGE_URI,
        Manifest.permission.PACKAGE_USAGE_STATS,
        Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE,
        Manifest.permission.SCHEDULE_EXACT_ALARM,
        Manifest.permission.ACCESS_NOTIFICATION_POLICY
    )

    @Suppress("DEPRECATION")
    fun isGrantedPermission(context: Context, permission: String): Boolean {
        val sdk = Build.VERSION.SDK_INT
        return when (permission) {
            // From R on, all-files access is its own setting; on earlier releases it means read
            // and write storage together, both checked through the default branch.
            Manifest.permission.MANAGE_EXTERNAL_STORAGE -> if (sdk >= Build.VERSION_CODES.R) {
                Environment.isExternalStorageManager()
            } else {
                isGrantedPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) &&
                        isGrantedPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            // Below O the per-app install check does not exist, so it counts as granted.
            Manifest.permission.REQUEST_INSTALL_PACKAGES ->
                sdk < Build.VERSION_CODES.O || context.packageManager.canRequestPackageInstalls()
            Manifest.permission.SYSTEM_ALERT_WINDOW ->
                sdk < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)
            Manifest.permission.WRITE_SETTINGS ->
                sdk < Build.VERSION_CODES.M || Settings.System.canWrite(context)
            // Uses the app-wide notification switch, not a runtime permission.
            U_permission.NOTIFICATION_SERVICE ->
                NotificationManagerCompat.from(context).areNotificationsEnabled()
            // Never reported as granted here; tree access is checked through checkFilePermission
            // with a concrete URI.
            U_permission.DOCUMENT_STORAGE_URI -> false
            // Only MODE_ALLOWED counts; MODE_DEFAULT and MODE_IGNORED read as not granted.
            Manifest.permission.PACKAGE_USAGE_STATS -> {
                val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
                appOps.checkOpNoThrow(
                    AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName
                ) == AppOpsManager.MODE_ALLOWED
            }
            // Granted when this package is among the enabled notification listeners.
            Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE ->
                NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.packageName)
            // Exact alarms need a separate grant only from S on; earlier SDKs return true.
            Manifest.permission.SCHEDULE_EXACT_ALARM -> sdk < Build.VERSION_CODES.S ||
                    (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).canScheduleExactAlarms()
            Manifest.permission.ACCESS_NOTIFICATION_POLICY -> sdk < Build.VERSION_CODES.M ||
                    (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                        .isNotificationPolicyAccessGranted
            else -> ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * 是否已持久化该文档树的读写权限
     */
    fun checkFilePermission(context: Context, uri: Uri): Boolean =
        context.contentResolver.persistedUriPermissions.any {
            // Needs both read and write on an equal URI, so a child document URI does not match
            // its tree.
            it.uri == uri && it.isReadPermission && it.isWritePermission
        }

    /**
     * The string is parsed first and must have the same form as the persisted URI to match.
     */
    fun checkFilePermission(context: Context, uri: String): Boolean =
        checkFilePermission(context, Uri.parse(uri))
}
