/*
 * Drives U_permission and U_permissionIntent under Robolectric and records every listener callback
 * as a string in events, in order. If every permission is already granted, success arrives at
 * once. Otherwise an ApplyPermissionFragment is added and asks the system, and answer plays the
 * system dialog by granting some names and feeding the result back. From an application context
 * the request goes through ApplyPermissionActivity instead. Special permissions and document trees
 * first open a settings page or a picker, and the tests deliver that page's result before
 * answering.
 */
package x.com.util

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import x.com.idleUntil
import x.com.startFileContext
import x.com.util.permissions.ApplyPermissionActivity
import x.com.util.permissions.ApplyPermissionFragment
import x.com.util.permissions.IPermissionListener
import x.com.util.permissions.U_permission
import x.com.util.permissions.U_permissionIntent

@RunWith(RobolectricTestRunner::class)
class PermissionTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var activity: FragmentActivity
    /**
     * JUnit builds a new test instance for each test, so every test starts with an empty list.
     */
    private val events = mutableListOf<String>()
    private val listener = object : IPermissionListener {
        override fun onSuccess() {
            events += "success"
        }

        override fun onFileSuccess(uri: Uri) {
            events += "file $uri"
        }

        override fun onFailed(deniedList: MutableList<String>) {
            // The denied names are sorted so assertions do not depend on the order the library
            // reports them in.
            events += "failed ${deniedList.sorted()}"
        }
    }

    @Before
    fun setUp() {
        startFileContext()
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    /** Plays the system's permission dialog: grants [granted] and answers the last request. */
    private fun answer(host: Activity, vararg granted: String) {
        // The request is made asynchronously, so this waits until the host has actually asked.
        idleUntil { shadowOf(host).lastRequestedPermission != null }
        val request = shadowOf(host).lastRequestedPermission
        // Grants the names in the app shadow as well, so later permission checks agree with the
        // result array.
        shadowOf(app).grantPermissions(*granted)
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) {
                if (request.requestedPermissions[it] in granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
            })
        // Returns only once the listener has reported, so callers can assert right away.
        idleUntil { events.isNotEmpty() }
    }

    @Test
    fun grantedListSucceedsAtOnce() {
        shadowOf(app).grantPermissions(*U_permission.Camera.toTypedArray())
        U_permission.applyPermission(activity, U_permission.Camera, listener)
        // Success is reported synchronously, and no fragment is ever added.
        assertEquals(listOf("success"), events)
        assertTrue(activity.supportFragmentManager.fragments.isEmpty())
    }

    @Test
    fun deniedNamesReachOnFailed() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        U_permission.applyPermission(activity, U_permission.Camera, listener)
        idleUntil { activity.supportFragmentManager.fragments.any { it is ApplyPermissionFragment } }
        // The whole U_permission.Camera list is requested, even the already granted CAMERA, and
        // WRITE_EXTERNAL_STORAGE is the only name outside the granted pair.
        answer(activity, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        assertEquals(U_permission.Camera, shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        assertEquals(listOf("failed [${Manifest.permission.WRITE_EXTERNAL_STORAGE}]"), events)
    }

    @Test
    fun lambdaFormGetsSuccess() {
        U_permission.applyPermission(activity, arrayListOf(Manifest.permission.CAMERA)) {
            it.onSuccess = { events += "success" }
            it.onFailed = { denied -> events += "failed $denied" }
        }
        answer(activity, Manifest.permission.CAMERA)
        assertEquals(listOf("success"), events)
    }

    @Test
    fun fromTheApplicationContextGoesThroughApplyPermissionActivity() {
        U_permission.applyPermission(app, arrayListOf(Manifest.permission.CAMERA), listener)
        // The Intent started from the application context is used to build the activity that
        // actually asks. That activity must finish once the result is delivered.
        val controller = Robolectric.buildActivity(ApplyPermissionActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        answer(controller.get(), Manifest.permission.CAMERA)
        assertEquals("success", events.last())
        idleUntil { controller.get().isFinishing }
    }

    @Test
    fun specialPermissionOpensItsPageFirst() {
        U_permission.applyPermission(activity, arrayListOf(Manifest.permission.SYSTEM_ALERT_WINDOW), listener)
        // This test registers no handler for the overlay settings action, so the details page
        // opens before any runtime request is made.
        idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val page = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.action)
        assertEquals(null, shadowOf(activity).lastRequestedPermission)
        shadowOf(activity).receiveResult(page, Activity.RESULT_OK, null)
        // The runtime request follows the settings result only after a delay; idling 400 ms lets
        // it be posted, and with nothing granted the permission is reported as failed.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400))
        answer(activity)
        assertEquals(listOf("failed [${Manifest.permission.SYSTEM_ALERT_WINDOW}]"), events)
    }

    @Test
    fun documentTreeIsPickedPersistedAndThenKnown() {
        val tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:Documents/My Notes")
        U_permission.applyFilePermission(activity, U_file.SDROOT + "/Documents/My Notes", listener)
        idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.action)
        // The picker starts inside the tree that matches the requested folder, so the initial URI
        // extends the tree URI with "/".
        assertTrue(picker.getParcelableExtra<Uri>(DocumentsContract.EXTRA_INITIAL_URI).toString().startsWith("$tree/"))
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(tree)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION))
        idleUntil { events.isNotEmpty() }
        // The picked tree is reported through onFileSuccess before onSuccess.
        assertEquals(listOf("file $tree", "success"), events)

        events.clear()
        // Once a tree is granted, a repeat request reports it synchronously, with no picker and no
        // onSuccess.
        U_permission.applyFilePermission(activity, U_file.SDROOT + "/Documents/My Notes", listener)
        assertEquals(listOf("file $tree"), events)
    }

    @Test
    fun settingsIntentsFollowThePermission() {
        val pkg = Uri.parse("package:${app.packageName}")
        val pm = shadowOf(app.packageManager)
        val expected = mapOf(
            Manifest.permission.SYSTEM_ALERT_WINDOW to Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            Manifest.permission.WRITE_SETTINGS to Settings.ACTION_MANAGE_WRITE_SETTINGS,
            Manifest.permission.REQUEST_INSTALL_PACKAGES to Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
            Manifest.permission.MANAGE_EXTERNAL_STORAGE to Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
            Manifest.permission.SCHEDULE_EXACT_ALARM to Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
            Manifest.permission.PACKAGE_USAGE_STATS to Settings.ACTION_USAGE_ACCESS_SETTINGS,
        )
        for ((permission, action) in expected) {
            // Until an activity resolves the specific action, the generic app details page is
            // returned instead.
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                U_permissionIntent.getSmartPermissionIntent(app, permission).action)
            // Once registered, the specific action is used, and the package URI is set as data.
            pm.addResolveInfoForIntent(Intent(action, pkg), ResolveInfo().apply {
                activityInfo = ActivityInfo().apply { packageName = "settings"; name = action }
            })
            val intent = U_permissionIntent.getSmartPermissionIntent(app, permission)
            assertEquals(action to pkg, intent.action to intent.data)
        }
        // The DOCUMENT_STORAGE_URI pseudo-permission maps to the document tree picker.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE,
            U_permissionIntent.getSmartPermissionIntent(app, U_permission.DOCUMENT_STORAGE_URI).action)
        // An ordinary runtime permission always gets the details page for this package.
        val details = U_permissionIntent.getSmartPermissionIntent(app, Manifest.permission.CAMERA)
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS to pkg, details.action to details.data)
    }
}
