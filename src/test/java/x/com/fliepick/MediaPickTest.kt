/*
 * Robolectric tests of the media picker against MediaStoreHost. They cover grid contents and
 * order, folder switching, selection numbering, limits, finishing with and without a selection,
 * adding a camera shot, and filtering by MIME type. Each test opens the picker through a
 * PickConfig, waits for the grid to fill, then drives it by clicking views and popup rows.
 */
package x.com.fliepick

import android.app.Activity
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import x.com.MediaStoreHost
import x.com.dialog.R
import x.com.fliepick.bean.FileBean
import x.com.fliepick.media.pick.MPick
import x.com.fliepick.media.pick.NOSELECT
import x.com.fliepick.media.pick.PickConfig
import x.com.fliepick.media.pick.PickItemAdapter
import x.com.idleUntil
import x.com.layout
import x.com.startFileContext
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MediaPickTest {
    private lateinit var activity: FragmentActivity
    private lateinit var store: MediaStoreHost

    @Before
    fun setUp() {
        startFileContext()
        // Three images in folders A and B; modified times 3, 2 and 1 make a1 the newest and b1 the
        // oldest.
        store = MediaStoreHost.start().apply {
            add("A/a1.jpg", "image/jpeg", 3)
            add("A/a2.jpg", "image/jpeg", 2)
            add("B/b1.png", "image/png", 1)
        }
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    private fun open(config: PickConfig, type: String = "image/*"): RecyclerView {
        config.build().startMediaPick(activity, type)
        // Loading posts back to the main looper, so the looper is pumped until the grid has items.
        idleUntil { (activity.findViewById<RecyclerView>(R.id.pickListView)?.adapter?.itemCount ?: 0) > 0 }
        return activity.findViewById(R.id.pickListView)
    }

    private fun RecyclerView.badge(position: Int): TextView {
        // The grid is laid out first so that the holder at that position exists.
        layout(this)
        return findViewHolderForAdapterPosition(position)!!.itemView.findViewById(R.id.pickNumState)
    }

    @Test
    fun picksFromAFolderInOrder() {
        var more: List<FileBean>? = null
        var single: FileBean? = null
        val grid = open(MPick.builder().setImageLimit(1, 9).setMoreListener { more = ArrayList(it) }
            .setSingleListener { single = it }.apply { isShowCamera = true })
        assertNotNull(activity.findViewById<View>(R.id.pickTitleView))
        assertNotNull(activity.findViewById<View>(R.id.pickBottomLayout))
        val adapter = grid.adapter as PickItemAdapter
        // Three images plus the camera tile, which sits at position 0.
        assertEquals(4, adapter.itemCount)
        assertEquals(5, adapter.mediaList[0].tag)

        activity.findViewById<View>(R.id.pickFolderLayout).performClick()
        val folders = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as RecyclerView
        layout(folders)
        // In the folder popup, row 2 is folder B and row 1 is folder A; choosing one retitles the
        // picker and reloads the grid.
        folders.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals("B", activity.findViewById<TextView>(R.id.pickTitleView).text)
        // drop(1) skips the camera tile.
        assertEquals(listOf("b1.png"), adapter.mediaList.drop(1).map { it.fileName })
        activity.findViewById<View>(R.id.pickFolderLayout).performClick()
        val folders2 = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as RecyclerView
        layout(folders2)
        folders2.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(listOf("a1.jpg", "a2.jpg"), adapter.mediaList.drop(1).map { it.fileName })

        // a2 at position 2 is selected before a1 at position 1, so the badges number them 1 and 2
        // in click order.
        grid.badge(2).performClick()
        grid.badge(1).performClick()
        assertEquals("1", grid.badge(2).text)
        assertEquals("2", grid.badge(1).text)

        activity.findViewById<View>(R.id.pickFinishView).performClick()
        idleUntil { more != null }
        // The result follows selection order, the single listener gets a2 as the first pick, and
        // the picker closes.
        assertEquals(listOf("a2.jpg", "a1.jpg"), more!!.map { it.fileName })
        assertEquals("a2.jpg", single!!.fileName)
        assertNull(activity.findViewById(R.id.pickListView))
    }

    @Test
    fun finishWithNothingSelectedFailsAndStays() {
        var fail: String? = null
        open(MPick.builder().setFailListener { fail = it })
        activity.findViewById<View>(R.id.pickFinishView).performClick()
        idleUntil { fail != null }
        // Finishing with nothing selected reports NOSELECT and keeps the picker open.
        assertEquals(NOSELECT, fail)
        assertNotNull(activity.findViewById(R.id.pickListView))
    }

    @Test
    fun singleLimitAllowsAnotherAfterUnselect() {
        val config = MPick.builder().setImageLimit(1, 1)
        val grid = open(config)
        // With a maximum of one, unselecting a1 frees the slot so a2 can still be chosen; without
        // the camera tile a1 is at position 0.
        grid.badge(0).performClick()
        grid.badge(0).performClick()
        grid.badge(1).performClick()
        assertEquals(listOf("a2.jpg"), config.selectList.map { it.fileName })
    }

    @Test
    fun cameraTileAddsTheNewPhotoSelected() {
        val config = MPick.builder().setImageLimit(1, 9)
            .cameraParams(File(RuntimeEnvironment.getApplication().cacheDir, "shot/new.jpg").path)
            .apply { isShowCamera = true }
        val grid = open(config)
        layout(grid)
        // Clicking the camera tile launches an activity for result, which is seen through the
        // shadow.
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        RuntimeEnvironment.getApplication().contentResolver
            .openOutputStream(started.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!)!!.use { it.write(ByteArray(77)) }
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null)
        // The new shot joins the grid, making five entries with the camera tile.
        idleUntil { grid.adapter!!.itemCount == 5 }
        // It sits first after the camera tile, already selected, with the written size, and is
        // counted as one image.
        assertEquals("new.jpg", (grid.adapter as PickItemAdapter).mediaList[1].fileName)
        assertEquals("1", grid.badge(1).text)
        assertEquals(listOf(77L), config.selectList.map { it.fileSize })
        assertEquals(1, config.imageSize)
    }

    @Test
    fun listsOnlyTheTypesAsked() {
        // v1 gets modified time 4, making it the newest of all.
        store.add("C/v1.mp4", "video/mp4", 4)
        // An exact MIME type lists only the matching images.
        val png = open(MPick.builder(), "image/png").adapter as PickItemAdapter
        assertEquals(listOf("b1.png"), png.mediaList.map { it.fileName })
        // Back closes the picker so it can be opened again.
        activity.findViewById<View>(R.id.pickBackBtn).performClick()
        idleUntil { activity.findViewById<View>(R.id.pickListView) == null }
        val both = open(MPick.builder(), "image/*,video/*").adapter as PickItemAdapter
        // Comma-separated types combine images and videos, ordered newest first across both.
        assertEquals(listOf("v1.mp4", "a1.jpg", "a2.jpg", "b1.png"), both.mediaList.map { it.fileName })
    }
}
