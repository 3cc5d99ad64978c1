/*
 * Drives the media preview and picker screens under Robolectric against a fake media store holding
 * two images and one video. Each test starts a screen through MPick and waits with idleUntil for
 * its views to attach. It then forces layout so the RecyclerView or ViewPager2 creates holders,
 * clicks real views, and checks titles, visibilities, the picker's selection list or the bytes of
 * a saved file. The store rows and the host activity are rebuilt before every test, so no
 * selection or saved file carries over between tests.
 */
package x.com.fliepick

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import x.com.MediaStoreHost
import x.com.base.activity.TitleView
import x.com.dialog.R
import x.com.fliepick.bean.FileBean
import x.com.fliepick.media.pick.MPick
import x.com.fliepick.media.preview.PreviewItemAdapter
import x.com.idleUntil
import x.com.layout
import x.com.startFileContext
import java.io.File
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class PreviewPickTest {
    private lateinit var store: MediaStoreHost
    private lateinit var activity: FragmentActivity

    @Before
    fun setUp() {
        startFileContext()
        store = MediaStoreHost.start()
        // Rows are added in this order, so position 1 in both the preview and the picker grid is
        // the video, which the tests below rely on.
        store.add("A/a1.jpg", "image/jpeg", 3)
        store.add("A/v1.mp4", "video/mp4", 2)
        store.add("A/a2.jpg", "image/jpeg", 1)
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    /**
     * Reads the preview's title text, which shows the current page as position plus one over the
     * item count.
     */
    private fun title() =
        (activity.findViewById<TitleView>(R.id.previewTitleLayout).getView(TitleView.TAG_TITLE) as TextView).text.toString()

    @Test
    fun pagesShowTheirNumberAndVideoButton() {
        // Starting at index 1 of three items means the title must read 2/3.
        MPick.startPreview(activity, ArrayList(store.rows.map { FileBean(it.path) }), 1)
        idleUntil { activity.findViewById<View>(R.id.viewpager2) != null }
        assertEquals("2/3", title())
        val pager = activity.findViewById<ViewPager2>(R.id.viewpager2)
        // Without a forced layout the pager's inner RecyclerView has no bound holders, and
        // findViewHolderForAdapterPosition would return null.
        layout(pager)
        // ViewPager2 keeps its pages in a RecyclerView that is its first child.
        val list = pager.getChildAt(0) as RecyclerView
        val holder = list.findViewHolderForAdapterPosition(1) as PreviewItemAdapter.ViewHolder
        assertEquals(View.VISIBLE, holder.binding.playerBtn.visibility)
        // A holder left loading a video and bound again for a video shows the new thumbnail.
        holder.binding.playerBtn.performClick()
        // Clicking play puts the holder into its loading state before any video is ready.
        assertEquals(View.VISIBLE, holder.binding.loadingLayout.visibility)
        (list.adapter as PreviewItemAdapter).onBindViewHolder(holder, 1)
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), with(holder.binding) {
            listOf(playerView.visibility, loadingLayout.visibility, playerBtn.visibility) })
        // With smoothScroll false the page changes at once, so the title updates without idling.
        pager.setCurrentItem(2, false)
        assertEquals("3/3", title())
    }

    @Test
    fun selectionInThePreviewReachesThePicker() {
        val config = MPick.builder()
        config.build().startMediaPick(activity, "*/*")
        // Waits until the grid's adapter holds all three store rows; the elvis covers the time
        // before the view or its adapter exists.
        idleUntil { (activity.findViewById<RecyclerView>(R.id.pickListView)?.adapter?.itemCount ?: 0) == 3 }
        val grid = activity.findViewById<RecyclerView>(R.id.pickListView)
        layout(grid)
        // Tapping the video's cell opens the preview at that item rather than selecting it, as the
        // 2/3 title below shows.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idleUntil { activity.findViewById<View>(R.id.previewBottomLayout) != null }
        assertEquals("2/3", title())
        val bottom = activity.findViewById<View>(R.id.previewBottomLayout)
        // Each tap on the bottom bar toggles the current item, so two taps leave nothing selected
        // and a third selects it again.
        bottom.performClick()
        bottom.performClick()
        assertEquals(0, config.selectList.size)
        bottom.performClick()
        assertEquals(listOf("v1.mp4"), config.selectList.map { it.fileName })

        // left0 is the title bar's back view; the preview closes and the grid is shown again.
        activity.findViewById<TitleView>(R.id.previewTitleLayout).getView("left0").performClick()
        idleUntil { activity.findViewById<View>(R.id.previewBottomLayout) == null }
        layout(grid)
        // The cell now shows 1, its place in the selection order, so the preview wrote into the
        // same selectList the grid reads.
        assertEquals("1", grid.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.pickNumState).text)
    }

    @Test
    fun saveDownloadsTheCurrentItem() {
        // 5000 bytes cycling through every byte value, so a truncated or altered download fails
        // the array comparison.
        val bytes = ByteArray(5000) { it.toByte() }
        // Port 0 lets the system choose a free port, which is read back from server.address below.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/pic.jpg") {
            it.sendResponseHeaders(200, bytes.size.toLong())
            it.responseBody.use { body -> body.write(bytes) }
        }
        server.start()
        try {
            val folder = File(RuntimeEnvironment.getApplication().cacheDir, "saved")
            val url = "http://127.0.0.1:${server.address.port}/pic.jpg"
            // The fourth argument is the save folder; the single item is the URL itself.
            MPick.startPreview(activity, arrayListOf(FileBean(url)), 0, folder.path)
            idleUntil { activity.findViewById<View>(R.id.previewTitleLayout) != null }
            // right0 is the Save view in the title bar.
            activity.findViewById<TitleView>(R.id.previewTitleLayout).getView("right0").performClick()
            idleUntil { ShadowToast.showedToast("Saved") }
            // The saved file takes its name from the last segment of the URL.
            assertArrayEquals(bytes, File(folder, "pic.jpg").readBytes())
        } finally {
            // Stopped in finally so a failed assertion does not leave the server thread running.
            server.stop(0)
        }
    }

    @Test
    fun saveCopiesALocalFile() {
        val folder = File(RuntimeEnvironment.getApplication().cacheDir, "saved")
        MPick.startPreview(activity, arrayListOf(FileBean(store.rows[0].path)), 0, folder.path)
        idleUntil { activity.findViewById<View>(R.id.previewTitleLayout) != null }
        activity.findViewById<TitleView>(R.id.previewTitleLayout).getView("right0").performClick()
        idleUntil { ShadowToast.showedToast("Saved") }
        // Saving a local path copies the file into the folder under its own name, byte for byte.
        assertArrayEquals(File(store.rows[0].path).readBytes(), File(folder, "a1.jpg").readBytes())
    }
}
