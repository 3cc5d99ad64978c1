/*
 * Groups Android permission names into lists and runs a request flow around them. applyPermission
 * and applyFilePermission first check the current grant state. If everything is granted, they
 * report success at once through the supplied callbacks. Otherwise they store the callbacks in
 * this object's shared fields and hand the list to gotoCheckPermission, which starts the request
 * through a fragment on a FragmentActivity or through a proxy activity otherwise. The outcome
 * arrives later in requestPermissionsResult, which notifies the stored callbacks and clears them.
 * Because the fields hold a single pair of callbacks, starting another request before the result
 * arrives overwrites the stored ones.
 */
package x.com.util.permissions

import android.Manifest
import android.content.Context
import android.net.Uri
import android.os.Build
import androidx.fragment.app.FragmentActivity
import x.com.util.U_file

//使用权限类
object U_permission {

    //1.1 Android11(R) 储存空间权限
    val Storage11: ArrayList<String>
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On R and above, MANAGE_EXTERNAL_STORAGE is added and a new list is built on each
            // read; below R, the shared Storage list itself is returned.
            arrayListOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        } else {
            // Storage is declared further down, but this getter only runs when read after the
            // object is initialized, so Storage is already set.
            Storage
        }

    /* *******************************************
        获取权限实例
     */

    //1.储存空间权限
    val Storage = arrayListOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    //2.定位权限
    val Location = arrayListOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    //2.1 Android10(Q).0 定位权限 后台权限
    val LocationBack = arrayListOf(
        Manifest.permission.ACCESS_BACKGROUND_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    //3.发送短信权限
    val SMS = arrayListOf(
        Manifest.permission.READ_SMS,
        Manifest.permission.SEND_SMS,
        Manifest.permission.RECEIVE_SMS
    )

    //4.相机权限
    val Camera = arrayListOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.RECORD_AUDIO,
    )

    //5.日历权限
    val Calender = arrayListOf(
        Manifest.permission.READ_CALENDAR,
        Manifest.permission.WRITE_CALENDAR
    )

    //6.拨打电话权限
    val CallPhone = arrayListOf(
        Manifest.permission.CALL_PHONE,
    )

    //7.蓝牙权限
    val Bluetooth = arrayListOf(
        Manifest.permission.BLUETOOTH
    )

    //wallpaper
    val WallPaper = arrayListOf(
        Manifest.permission.SET_WALLPAPER,
        Manifest.permission.SET_WALLPAPER_HINTS,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
    )

    //////////////////////////////
    var NOTIFICATION_SERVICE: String = "android.permission.NOTIFICATION_SERVICE"

    /**
     * getSmartPermissionIntent compares against these strings to choose the notification settings
     * screen or the folder picker; since they are var, the comparison uses their current values.
     */
    var DOCUMENT_STORAGE_URI: String = "android.permission.DOCUMENT_STORAGE_URI"

    //////////////////////////////

    /** 获取后台定位权限*/
    @JvmStatic
    fun applyLocationOnBackPermission(
        context: Context,
        JVMCallBack: IPermissionListener? = null,
        callBack: ((PermissionListener) -> Unit)? = null,
    ) {
        // On Q and above, background location is requested together with fine location; older
        // versions fall back to the plain Location list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            applyPermission(context, LocationBack, JVMCallBack, callBack)
        } else {
            applyPermission(context, Location, JVMCallBack, callBack);
        }

    }

    //传入一个path 获取文件读写权限
    @JvmStatic
    fun applyFilePermission(
        context: Context,
        path: String, JVMCallBack: IPermissionListener? = null,
        callBack: ((PermissionListener) -> Unit)? = null
    ) {
        // The URI may come back null, in which case the overload requests folder access without an
        // initial location.
        val documentUri = U_file.getDocumentUriByPath(path)
        return applyFilePermission(context, documentUri, JVMCallBack, callBack);
    }


    /**
     * Checks access to documentUri; if it is already granted, onFileSuccess fires immediately on
     * both callback styles, otherwise DOCUMENT_STORAGE_URI is requested with the URI string passed
     * along.
     */
    @JvmStatic
    fun applyFilePermission(
        context: Context,
        documentUri: Uri? = U_file.getDocumentUriByPath(""), JVMCallBack: IPermissionListener? = null,
        callBack: ((PermissionListener) -> Unit)? = null
    ) {
        documentUri?.let {
            if (!U_permissionCheck.checkFilePermission(context, it)) {
                // The callbacks are saved before launching because the answer comes back
                // asynchronously through requestPermissionsResult.
                mPermissionCallBack = callBack
                mJavaPermissionCallBack = JVMCallBack
                val list = arrayListOf(DOCUMENT_STORAGE_URI);
                val uriString = it.toString();
                gotoCheckPermission(context, list, uriString);
            } else {
                callBack?.let { back ->
                    val listener: PermissionListener = PermissionListener();
                    // The lambda only configures a fresh PermissionListener, and then the chosen
                    // handler is called on that same listener.
                    back.invoke(listener);
                    listener.onFileSuccess.invoke(it);
                }
                JVMCallBack?.onFileSuccess(it);
            }
        } ?: let {
            //文件uri 解析的时候为空,不带初始位置申请文件权限
            mPermissionCallBack = callBack
            mJavaPermissionCallBack = JVMCallBack
            val list = arrayListOf(DOCUMENT_STORAGE_URI);
            // Without a URI, documentUri keeps its empty default, so the request has no initial
            // location.
            gotoCheckPermission(context, list);
        }
    }

    /** 一次性申请需要的权限*/
    @JvmStatic
    fun applyPermission(
        context: Context,
        permissionList: ArrayList<String>,
        JVMCallBack: IPermissionListener? = null,
        permissionCallBack: ((PermissionListener) -> Unit)? = null,
    ) {
        //空 处理
        if (permissionList.isEmpty()) {
            // An empty list returns without calling either callback.
            return;
        }

        var isNeedApply = false;

        //遍历权限
        for (permission in permissionList) {

            // The scan stops at the first permission not granted; for example, with CAMERA granted
            // and RECORD_AUDIO denied, the whole list is still requested, including CAMERA.
            if (U_permissionCheck.isGrantedPermission(context, permission)) {
                continue;
            }
            //有一个未通过,则需要申请权限
            isNeedApply = true;
            break;
        }
        if (isNeedApply) {
            //保存一下回调用于成功后返回权限
            mPermissionCallBack = permissionCallBack
            mJavaPermissionCallBack = JVMCallBack
            gotoCheckPermission(context, permissionList)
        } else {
            // When all are granted, onSuccess runs synchronously on both callback styles and
            // nothing is stored.
            permissionCallBack?.let {
                val listener: PermissionListener = PermissionListener();
                it.invoke(listener)
                listener.onSuccess.invoke()
            }
            JVMCallBack?.onSuccess()
        }
    }

    /************ 回调相应权限 *********************/


    private var mPermissionCallBack: ((PermissionListener) -> Unit)? = null
    /**
     * These two fields are shared by every request: they are set just before launching and cleared
     * at the end of requestPermissionsResult.
     */
    private var mJavaPermissionCallBack: IPermissionListener? = null;

    /**
     * An empty documentUri means no folder location is passed on.
     */
    private fun gotoCheckPermission(
        context: Context,
        permissionList: ArrayList<String>,
        documentUri: String = ""
    ) {
        //如果是FragmentActivity
        if (context is FragmentActivity) {

            //如果已经移除了,则终止.
            if (context.isFinishing || context.isDestroyed) {
                // A finishing activity returns silently, and the stored callbacks stay until the
                // next result arrives.
                return;
            }

            val permissionFragment = ApplyPermissionFragment();
            //开始检测权限
            permissionFragment.beginRequest(context, permissionList, documentUri);
        } else {
            // 否则使用通用的代理activity
            ApplyPermissionActivity.launch(context, permissionList, documentUri);
        }

    }


    /** 处理权限申请结果并通知保存的回调,之后清空回调*/
    @JvmStatic
    fun requestPermissionsResult(results: Map<String, Boolean>) {

        var fail: ArrayList<String> = ArrayList<String>();

        var fileUri = "";

        for ((key, value) in results) {
            // fileUri ends up as the key of the last entry visited, so with a single entry it is
            // that entry's key.
            fileUri = key;
            if (!value) {
                fail.add(key)
            }
        }
        //回调结果
        if (fail.size != 0) {
            mPermissionCallBack?.let {
                val listener: PermissionListener = PermissionListener();
                it.invoke(listener)
                listener.onFailed.invoke(fail);
            };
            mJavaPermissionCallBack?.onFailed(fail);
        } else {
            mPermissionCallBack?.let {

                // On success, the lambda is invoked twice with separate listeners: first to
                // deliver onFileSuccess with the parsed key, then onSuccess. Both fire for
                // ordinary permission requests as well.
                val fileListener: PermissionListener = PermissionListener();
                it.invoke(fileListener)
                fileListener.onFileSuccess.invoke(Uri.parse(fileUri));

                val listener: PermissionListener = PermissionListener();
                it.invoke(listener)
                listener.onSuccess.invoke();
            };

            // The Java callback likewise receives onFileSuccess first and then onSuccess.
            mJavaPermissionCallBack?.onFileSuccess(Uri.parse(fileUri));
            mJavaPermissionCallBack?.onSuccess();
        }
        // Clearing in both branches keeps a later result from reaching these callbacks again.
        mPermissionCallBack = null;
        mJavaPermissionCallBack = null;
    }
}
