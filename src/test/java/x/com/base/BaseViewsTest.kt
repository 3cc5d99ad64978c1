/*
 * Robolectric tests for the base views. They cover TitleView items, title text, bottom line,
 * measured size and RTL padding, a StatusView adding itself only once, and a TopLayer showing once
 * on the decor view with its listeners.
 */
package x.com.base

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import x.com.base.activity.StatusView
import x.com.base.activity.TitleConfig
import x.com.base.activity.TitleView
import x.com.dialog.R
import x.com.layer.TopLayer
import x.com.startFileContext

@RunWith(RobolectricTestRunner::class)
class BaseViewsTest {
    private lateinit var activity: FragmentActivity

    @Before
    fun setUp() {
        startFileContext()
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    /**
     * TitleConfig is set before the items, and the items pick up its paddings of 10 and 20 px.
     */
    private fun titleWithItems(title: TitleView, clicks: MutableList<String>): TitleView = title.apply {
        titleConfig = TitleConfig(10, 20)
        setLeftItem(R.mipmap.back_pick) { clicks += "left" }
        setRightItem("Save") { clicks += "right" }
    }

    @Test
    fun titleViewHoldsOneTitleItsItemsAndLine() {
        val clicks = mutableListOf<String>()
        val title = titleWithItems(TitleView(activity), clicks)
        title.setTitleText("A")
        // A second setTitleText replaces the text instead of adding another title view.
        title.setTitleText("B")
        assertEquals(1, title.titleBinding.midLayout.childCount)
        assertEquals("B", (title.getView(TitleView.TAG_TITLE) as TextView).text)

        // Items are found by side plus index, so the first left item is left0.
        title.getView("left0").performClick()
        title.getView("right0").performClick()
        assertEquals(listOf("left", "right"), clicks)
        assertEquals(10, title.getView("left0").paddingLeft)
        assertEquals(20, title.getView("right0").paddingRight)

        title.showBottomLine(true)
        assertEquals(View.VISIBLE, title.titleBinding.bottomLine.visibility)
        title.showBottomLine(false)
        assertEquals(View.GONE, title.titleBinding.bottomLine.visibility)

        // Zero specs are UNSPECIFIED, yet the view still takes the full screen width and a 44 dp
        // height rounded as in dp2px.
        title.measure(0, 0)
        val metrics = activity.resources.displayMetrics
        assertEquals(metrics.widthPixels, title.measuredWidth)
        assertEquals((44 * metrics.density + 0.5f).toInt(), title.measuredHeight)
    }

    @Test
    fun titleViewSwapsPaddingRightToLeft() {
        // The +ldrtl qualifier switches to right-to-left, so the left item's padding moves to its
        // right side and the right item's padding to its left.
        RuntimeEnvironment.setQualifiers("+ldrtl")
        val title = titleWithItems(TitleView(RuntimeEnvironment.getApplication()), mutableListOf())
        assertEquals(10, title.getView("left0").paddingRight)
        assertEquals(20, title.getView("right0").paddingLeft)
    }

    @Test
    fun statusViewIsAddedOnceAndHides() {
        val parent = FrameLayout(activity)
        val status = StatusView(activity).init(R.layout.pick_bottom)
        status.show(parent)
        // A second show on the same parent adds nothing.
        status.show(parent)
        assertEquals(1, parent.childCount)
        assertNotNull(status.getView("statusView"))
        status.hide()
        assertEquals(View.GONE, status.visibility)
    }

    @Test
    fun topLayerShowsOnTheDecorViewOnce() {
        val events = mutableListOf<String>()
        val layer = TopLayer(activity).apply {
            layoutRes = R.layout.pick_bottom
            showListener = { events += "show" }
            dismissListener = { events += "dismiss" }
        }
        val decor = activity.window.decorView as FrameLayout
        val before = decor.childCount
        layer.show()
        // Showing again while already shown leaves a single added child and fires show only once.
        layer.show()
        assertEquals(before + 1, decor.childCount)
        assertTrue(layer.isShow())
        // The child is kept before dismiss so its detachment can be checked afterwards.
        val child = layer.child!!
        layer.dismiss()
        assertNull(child.parent)
        assertEquals(listOf("show", "dismiss"), events)
    }
}
