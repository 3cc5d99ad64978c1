/*
 * Robolectric tests for the base hosts. They cover the title, status-bar spacer and content a
 * fragment builds, and the hook order and status bar styling of a no-view activity. They also
 * cover how a no-view fragment attaches, locks orientation and handles back. Small subclasses
 * record which hooks ran so the tests can assert the order.
 */
package x.com.base

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import x.com.base.activity.HBaseNoViewActivity
import x.com.base.activity.TitleView
import x.com.base.fragment.HBaseFragment
import x.com.base.fragment.HBaseNoViewFragment
import x.com.dialog.R
import x.com.idleUntil
import x.com.startFileContext

/**
 * Records each hook in calls; overlap decides what the root view becomes.
 */
class ContentFragment(private val overlap: Boolean = false) : HBaseFragment() {
    val calls = mutableListOf<String>()
    override fun isShowTitle() = true
    override fun isAddStatusBar() = true
    override fun isOverlap() = overlap
    override fun getLayoutId() = R.layout.pick_bottom
    override fun initUI(savedInstanceState: Bundle?) {
        calls += "initUI"
    }

    override fun initData() {
        calls += "initData"
    }

    override fun lazyLoadData() {
        calls += "lazyLoadData"
    }
}

class DarkActivity : HBaseNoViewActivity() {
    /**
     * Starts as "unset", so a null afterwards proves doBeforeCreate ran and saw no decor view yet.
     */
    var windowBeforeCreate: Any? = "unset"
    var initDataCalled = false
    override fun doBeforeCreate() {
        windowBeforeCreate = window.peekDecorView()
    }

    override fun isTitleBarTextDark() = true
    override fun initData(savedInstanceState: Bundle?) {
        initDataCalled = true
    }
}

class NoViewFragment : HBaseNoViewFragment()

@RunWith(RobolectricTestRunner::class)
class BaseHostsTest {
    private lateinit var activity: FragmentActivity

    @Before
    fun setUp() {
        // The file provider must exist before the activity is built.
        startFileContext()
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    private fun add(fragment: ContentFragment): View {
        // commitNow makes the view available at once, without idling the looper.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment.requireView()
    }

    @Test
    fun baseFragmentBuildsTitleStatusBarAndContent() {
        val fragment = ContentFragment()
        val view = add(fragment)
        assertTrue(view.findViewById<ViewGroup>(R.id.baseTitleLayout).getChildAt(0) is TitleView)
        val res = activity.resources
        // The spacer must match the system status_bar_height dimen, read the same way U_screen
        // reads it.
        val barHeight = res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android"))
        assertEquals(barHeight, view.findViewById<View>(R.id.baseBarView).layoutParams.height)
        assertNotNull(view.findViewById<ViewGroup>(R.id.baseContentLayout).findViewById(R.id.pickBackBtn))
        // Each hook runs once during the add, in this order.
        assertEquals(listOf("initUI", "initData", "lazyLoadData"), fragment.calls)
        // With overlap on, the root is a FrameLayout.
        assertTrue(add(ContentFragment(true)) is FrameLayout)
    }

    @Test
    fun noViewActivitySetsUpBeforeAndAfterCreate() {
        ShadowLog.clear()
        val controller = Robolectric.buildActivity(DarkActivity::class.java).setup()
        val dark = controller.get()
        assertEquals(null, dark.windowBeforeCreate)
        assertTrue(dark.initDataCalled)
        // isTitleBarTextDark returning true must give a transparent status bar with the light
        // status bar flag, which means dark icons.
        assertEquals(Color.TRANSPARENT, dark.window.statusBarColor)
        @Suppress("DEPRECATION")
        assertTrue(dark.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR != 0)
        controller.pause().stop().destroy()
        // Every lifecycle step logs its name under this tag, in order.
        assertEquals(
            listOf("onCreate", "onStart", "onResume", "onPause", "onStop", "onDestroy"),
            ShadowLog.getLogsForTag("My8 DarkActivity").map { it.msg }
        )
    }

    @Test
    fun noViewFragmentLocksOrientationAndTakesBack() {
        val fragment = NoViewFragment()
        // The add is not committed at once, so the looper is pumped until the fragment is added.
        fragment.attachActivity(activity)
        idleUntil { fragment.isAdded }
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)

        // The first back removes the fragment and restores unspecified orientation without
        // finishing; only the second back finishes the activity.
        activity.onBackPressedDispatcher.onBackPressed()
        idleUntil { !fragment.isAdded }
        assertFalse(activity.isFinishing)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.requestedOrientation)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun noViewFragmentGoesIntoItsContainer() {
        val fragment = NoViewFragment()
        // Given a container id, the fragment's id equals that container.
        fragment.attachActivity(activity, android.R.id.content)
        idleUntil { fragment.isAdded }
        assertEquals(android.R.id.content, fragment.id)
    }
}
