/*
 * Viewless activity that reads a permission list and an optional document URI from its intent and
 * hands them to ApplyPermissionFragment.beginRequest. Callers use launch to build that intent with
 * matching extra keys.
 */
package x.com.util.permissions

import android.content.Context
import android.content.Intent
import android.os.Bundle
import x.com.base.activity.HBaseNoViewActivity

class ApplyPermissionActivity: HBaseNoViewActivity() {
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes later reads of intent see the newest extras instead of
        // the first launch's.
        setIntent(intent)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // A missing extra becomes an empty list. It is copied into a new ArrayList because
        // beginRequest may append the document pseudo-permission to it.
        val permissions = intent.getStringArrayListExtra("REQUEST_PERMISSIONS") ?: emptyList<String>()
        val documentUri = intent.getStringExtra("documentUri") ?: ""
        // beginRequest creates, configures and attaches its own fragment; this instance is only
        // used to call it.
        ApplyPermissionFragment().beginRequest(this, ArrayList(permissions), documentUri)
    }

    companion object {
        /**
         * [permissionList] 请求权限集合
         * [uri] 知道文档URI后申请权限
         */
        fun launch(
            context: Context,
            permissionList: ArrayList<String>,
            uri: String = ""
        ) {
            val applyIntent = Intent(context, ApplyPermissionActivity::class.java)
            // An empty uri leaves the extra out, and initData then reads it back as "".
            if (uri.isNotEmpty()) {
                applyIntent.putExtra("documentUri", uri)
            }
            applyIntent.putStringArrayListExtra("REQUEST_PERMISSIONS", permissionList)
            // Needed because context may be a non-Activity context, which cannot start an activity
            // without a new task.
            applyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(applyIntent)
        }
    }
}
