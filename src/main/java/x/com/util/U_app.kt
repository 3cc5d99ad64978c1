/*
 * Wraps PackageManager lookups about installed packages, APK files on disk and component meta-data
 * in a stateless singleton, plus two pure helpers that work on dotted version strings. Most
 * package queries default to this app's own package name and turn a failed lookup into a fallback
 * value (empty list, false, 0, "0", "" or null) instead of throwing. Where the platform API
 * changed, the branch is picked from Build.VERSION.SDK_INT at call time. No state is kept between
 * calls, so the methods can be called in any order.
 */
package x.com.util

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.graphics.drawable.Drawable
import android.os.Build
import java.io.File
import kotlin.jvm.JvmStatic

object U_app {
    // requested permissions of a package, this app's package by default
    fun getPermissions(
        context: Context,
        packageName: String = context.packageName
    ): ArrayList<String> {
        return try {
            val packageInfo =
                context.packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS)
            // requestedPermissions is null when the manifest requests nothing, so the elvis turns
            // that into an empty list; the spread copies the entries into a new mutable ArrayList.
            ArrayList(listOf(*packageInfo.requestedPermissions ?: arrayOf()))
        } catch (e: PackageManager.NameNotFoundException) {
            ArrayList()
        }
    }


    // whether the package is a system app
    fun isSystemApp(context: Context, packageName: String = context.packageName): Boolean {
        return try {
            val pm = context.packageManager
            val appInfo = pm.getApplicationInfo(packageName, 0)
            (appInfo.flags and ApplicationInfo.FLAG_SYSTEM) > 0
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Parses an APK file at the given path rather than an installed package and returns the
     * package name it declares, or an empty string when the archive cannot be parsed.
     */
    fun getFilePackageName(context: Context, filePath: String): String {
        val pm = context.packageManager
        val info = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES)
        if (info != null) {
            val appInfo = info.applicationInfo
            return appInfo.packageName
        }
        return ""
    }

    @Suppress("DEPRECATION")
    fun isApkInstalled(
        context: Context,
        packageName: String = context.packageName
    ): Boolean {
        return try {
            // From API 24 MATCH_UNINSTALLED_PACKAGES replaces GET_UNINSTALLED_PACKAGES; both also
            // match packages that were uninstalled but kept their data, so true can include those.
            val info = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                context.packageManager.getPackageInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES)
            } else {
                context.packageManager.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES)
            }
            info != null
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    // get versionCode
    fun getVersionCode(context: Context, packageName: String = context.packageName): Long {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(packageName, 0)
            // On API 28 and later longVersionCode also carries versionCodeMajor in its upper 32
            // bits; older releases only have the int versionCode, which is widened here. Any
            // exception yields 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode
            } else {
                packageInfo.versionCode.toLong()
            }
        } catch (e: Exception) {
            0
        }
    }

    // get versionName
    fun getVersionName(context: Context, packageName: String = context.packageName): String {
        // Any exception yields the string "0" rather than an empty string.
        return try {
            val packageInfo = context.packageManager.getPackageInfo(packageName, 0)
            packageInfo.versionName
        } catch (e: Exception) {
            "0"
        }
    }

    // get AppName
    fun getAppName(context: Context, packageName: String = context.packageName): String {
        return try {
            val pm = context.packageManager
            val info = context.packageManager.getPackageInfo(packageName, 0)
            // loadLabel resolves a resource-based label through the package manager; a null
            // anywhere in the chain gives an empty string.
            info?.applicationInfo?.loadLabel(pm)?.toString() ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    // first install time stamp
    fun getAppFirstInstallTime(
        context: Context,
        packageName: String = context.packageName
    ): Long {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(packageName, 0)
            packageInfo.firstInstallTime
        } catch (e: PackageManager.NameNotFoundException) {
            0
        }
    }

    // last version update time stamp
    fun getAppLastUpdateTime(context: Context, packageName: String = context.packageName): Long {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(packageName, 0)
            packageInfo.lastUpdateTime
        } catch (e: PackageManager.NameNotFoundException) {
            0
        }
    }

    // APP size (byte)
    fun getAppSize(context: Context, packageName: String = context.packageName): Long {
        return try {
            val appInfo = context.packageManager.getApplicationInfo(packageName, 0)
            // Measures only the base APK at sourceDir; File.length returns 0 when the file is
            // missing or unreadable.
            File(appInfo.sourceDir).length()
        } catch (e: PackageManager.NameNotFoundException) {
            0
        }
    }

    @JvmStatic
    fun getAppIcon(context: Context, packageName: String = context.packageName): Drawable? {
        return try {
            context.packageManager.getApplicationIcon(packageName)
        } catch (e: Exception) {
            null
        }
    }

    // hash code of the first signing certificate, 0 on failure
    @SuppressLint("PackageManagerGetSignatures")
    fun getSignature(context: Context, packageName: String = context.packageName): Int {
        return try {
            // API 28 and later read signingInfo, older releases the signatures array; both take
            // the hashCode of entry 0, and a null or empty result throws inside the try and gives
            // 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val packageInfo = context.packageManager.getPackageInfo(
                    packageName,
                    PackageManager.GET_SIGNING_CERTIFICATES
                )
                packageInfo.signingInfo.apkContentsSigners[0].hashCode()
            } else {
                val packageInfo = context.packageManager.getPackageInfo(
                    packageName,
                    PackageManager.GET_SIGNATURES
                )
                packageInfo.signatures[0].hashCode()
            }
        } catch (e: Exception) {
            0
        }
    }

    // get application meta-data value by key
    fun getMetaDataFromApp(context: Context, key: String): String {
        try {
            val appInfo = context.packageManager
                .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            // metaData is null when the application declares no meta-data, and getString returns
            // null for a missing key, so both cases end as "".
            val value = appInfo.metaData?.getString(key)
            return value ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            return ""
        }
    }

    // get Activity value by key
    fun getMetaDataFromActivity(context: Context, cn: ComponentName, key: String): String {
        return try {
            // An explicit ComponentName is looked up; an undeclared activity throws
            // NameNotFoundException and the method returns "".
            val appInfo: ActivityInfo = context.packageManager.getActivityInfo(
                cn,
                PackageManager.GET_META_DATA
            )
            return appInfo.metaData?.getString(key, "") ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            return ""
        }
    }

    // get Service value by key
    fun <T> getMetaDataFromService(context: Context, classOfT: Class<T>, key: String): String {
        return try {
            // The ComponentName pairs the context's package with the class, so the service is
            // looked up in this app's own manifest.
            val cn = ComponentName(context, classOfT)
            val appInfo: ServiceInfo = context.packageManager.getServiceInfo(
                cn,
                PackageManager.GET_META_DATA
            )
            return appInfo.metaData?.getString(key, "") ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            return ""
        }
    }

    // get receiver value by key
    @Suppress("unused")
    fun <T> getMetaDataFromReceive(context: Context, classOfT: Class<T>, key: String): String {
        return try {
            val cn = ComponentName(context, classOfT)
            // The platform describes receivers with ActivityInfo, hence the declared type.
            val appInfo: ActivityInfo = context.packageManager.getReceiverInfo(
                cn,
                PackageManager.GET_META_DATA
            )
            return appInfo.metaData?.getString(key, "") ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            return ""
        }
    }

    /**
     * Splits both strings on dots and compares shared parts in turn, stopping at the first
     * difference; if all shared parts match, the version with more parts is larger. The result is
     * negative, zero or positive with any magnitude. Example: "1.10" vs "1.9" gives second-part
     * lengths 2 and 1, so diff = 1; "1.2" vs "1.2.0" gives 2 - 3 = -1.
     */
    fun compareVersion(currentVersion: String, newVersion: String): Int {
        val arr1 = currentVersion.split(Regex("\\.")).toTypedArray()
        val arr2 = newVersion.split(Regex("\\.")).toTypedArray()
        val min = arr1.size.coerceAtMost(arr2.size)
        var diff = 0
        for (i in 0 until min) {
            // Comparing lengths first makes digit-only parts without leading zeros order by
            // number, since "10" beats "9" before any character is compared.
            diff = arr1[i].length - arr2[i].length
            if (diff != 0) break
            // Equal-length parts fall back to String.compareTo, which returns the difference of
            // the first unequal characters, e.g. "3" vs "5" gives -2.
            diff = arr1[i].compareTo(arr2[i])
            if (diff != 0) break
        }
        return if (diff != 0) diff else arr1.size - arr2.size
    }

    // 版本号去掉点
    fun getVersionNameWithoutDot(versionName: String): String {
        val versionArr: Array<String> = versionName.split(Regex("\\.")).toTypedArray()
        if (versionArr.size == 2) {
            // Two-part names get a trailing "0" and, when the first part has one character, a
            // leading "0": "1.2" becomes "0120", "10.2" becomes "1020".
            return if (versionArr[0].length == 2) versionArr[0] + versionArr[1] + "0" else "0" + versionArr[0] + versionArr[1] + "0"
        }
        return if (versionArr.size != 3 && versionArr.size != 4) {
            ""
        } else if (versionArr[0].length == 2) {
            versionArr[0] + versionArr[1] + versionArr[2]
        } else {
            "0" + versionArr[0] + versionArr[1] + versionArr[2]
        }
    }

    @Suppress("DEPRECATION")
    fun getDeviceApp(context: Context): List<PackageInfo> {
        // GET_ACTIVITIES fills each PackageInfo's activities array; on Android 11 and later the
        // list only holds packages visible to this app under the package visibility rules.
        val pm = context.packageManager
        // 系统返回的包信息
        return pm.getInstalledPackages(PackageManager.GET_ACTIVITIES)
    }
}
