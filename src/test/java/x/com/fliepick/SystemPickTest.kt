/*
 * Checks that MPick hands picks and captures to the system's pick and camera screens and turns
 * their results into FileBean lists. A shared MPick instance reports through two listeners into
 * picked and failed. The answer helper waits for the system intent to be started, delivers a
 * result to the host activity, then waits for either listener to fire. Some tests build their own
 * MPick so they can pass camera or video parameters. When the call starts from the application
 * context rather than an activity, the work runs inside SystemPickActivity, which the tests build
 * from the intent the application started.
 */
package x.com.fliepick

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import x.com.MediaStoreHost
import x.com.base.activity.TitleView
import x.com.data.DataHolder
import x.com.fliepick.bean.FileBean
import x.com.fliepick.media.pick.MPick
import x.com.fliepick.media.pick.NOSELECT
import x.com.fliepick.media.pick.SystemPick
import x.com.fliepick.media.pick.SystemPickActivity
import x.com.idleUntil
import x.com.startFileContext
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SystemPickTest {
    private lateinit var store: MediaStoreHost
    private lateinit var image: Uri
    private lateinit var video: Uri
    private lateinit var activity: FragmentActivity
    /**
     * Set by the success listener to a copy of the list it receives; stays null until a pick
     * succeeds.
     */
    private var picked: List<FileBean>? = null
    /**
     * Set by the fail listener; a cancelled system screen leaves NOSELECT here.
     */
    private var failed: String? = null
    /**
     * One MPick, shared by the tests that need no camera or video settings.
     */
    private val pick by lazy { MPick.builder().setMoreListener { picked = ArrayList(it) }.setFailListener { failed = it }.build() }

    @Before
    fun setUp() {
        startFileContext()
        store = MediaStoreHost.start()
        // add returns the content URI of the new row, which the tests hand back as the system
        // screen's result.
        image = store.add("A/a1.jpg", "image/jpeg", 1)
        video = store.add("A/v1.mp4", "video/mp4", 2)
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    /** Answers the system screen that the pick started, and returns its intent. */
    private fun answer(host: Activity, resultCode: Int, data: Intent?): Intent {
        // peek does not consume the started intent, so the next line can still take it.
        idleUntil { shadowOf(host).peekNextStartedActivityForResult() != null }
        val started = shadowOf(host).nextStartedActivityForResult.intent
        shadowOf(host).receiveResult(started, resultCode, data)
        // Returns once either listener has fired, so a caller must clear a field first if it may
        // still hold an earlier value.
        idleUntil { picked != null || failed != null }
        return started
    }

    /**
     * A SystemPick fragment still attached would mean the pick did not remove itself after
     * delivering its result.
     */
    private fun hasSystemPick(host: FragmentActivity) = host.supportFragmentManager.fragments.any { it is SystemPick }

    @Test
    fun pickImageReachesTheListenerAndLeaves() {
        pick.startPickImage(activity)
        val started = answer(activity, Activity.RESULT_OK, Intent().setData(image))
        assertEquals(Intent.ACTION_PICK, started.action)
        assertEquals("image/*", started.type)
        // The content URI resolves back to the file path of the store row, with name and MIME type
        // filled in from it.
        assertEquals(listOf(store.rows[0].path), picked!!.map { it.filePath })
        assertEquals("a1.jpg", picked!![0].fileName)
        assertEquals("image/jpeg", picked!![0].fileMimeType)
        assertTrue(!hasSystemPick(activity))
    }

    @Test
    fun eachPickStartsItsScreen() {
        // Each start function is paired with the action and MIME type its system intent must
        // carry.
        val expected = mapOf<(Activity) -> Unit, Pair<String, String?>>(
            { a: Activity -> pick.startPickVideo(a) } to (Intent.ACTION_PICK to "video/*"),
            { a: Activity -> pick.startPickAudio(a) } to (Intent.ACTION_PICK to "audio/*"),
            { a: Activity -> pick.startPickDocument(a, "application/pdf") } to (Intent.ACTION_OPEN_DOCUMENT to "application/pdf"),
            { a: Activity -> pick.startPickByType(a, "text/plain") } to (Intent.ACTION_GET_CONTENT to "text/plain"),
        )
        for ((start, want) in expected) {
            // Cleared each round; otherwise the NOSELECT left by the previous round would let
            // answer return before this round's result arrives.
            failed = null
            start(activity)
            // Cancelling with no data drives each pick down its fail path.
            val started = answer(activity, Activity.RESULT_CANCELED, null)
            assertEquals(want, started.action to started.type)
            assertEquals(NOSELECT, failed)
        }
    }

    @Test
    fun twoPicksThroughClipData() {
        pick.startPickVideo(activity)
        // Two URIs in ClipData, the form a multi-select screen returns, rather than a single
        // setData.
        val data = Intent().apply { clipData = ClipData.newRawUri("", image).apply { addItem(ClipData.Item(video)) } }
        answer(activity, Activity.RESULT_OK, data)
        assertEquals(listOf("a1.jpg", "v1.mp4"), picked!!.map { it.fileName })
        assertEquals(listOf(2, 3), picked!!.map { it.tag })
    }

    @Test
    fun takePhotoWritesToTheCameraPath() {
        val path = File(RuntimeEnvironment.getApplication().cacheDir, "shot/p.jpg").path
        MPick.builder().cameraParams(path).setMoreListener { picked = it }.build().startTakePhoto(activity)
        idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val started = shadowOf(activity).peekNextStartedActivityForResult().intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.action)
        val output = started.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The camera is given a FileProvider content URI, not the raw file path.
        assertEquals("x.com.dialog.dialog.fileProvider", output.authority)
        // Writes one byte through the provider URI as the camera would; the result must then
        // report size 1 at the path given to cameraParams.
        RuntimeEnvironment.getApplication().contentResolver.openOutputStream(output)!!.use { it.write(1) }
        // The capture result carries no data, so the picked file comes from the configured path.
        answer(activity, Activity.RESULT_OK, null)
        assertEquals(path, picked!![0].filePath)
        assertEquals(1L, picked!![0].fileSize)
    }

    @Test
    fun recordVideoGivesItsLimits() {
        val path = File(RuntimeEnvironment.getApplication().cacheDir, "shot/v.mp4").path
        // 10 and 2000 become the intent's duration-limit and size-limit extras.
        MPick.builder().videoParams(path, 10, 2000).setFailListener { failed = it }.build().startTakeVideo(activity)
        val started = answer(activity, Activity.RESULT_CANCELED, null)
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, started.action)
        assertEquals(10, started.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0))
        assertEquals(2000L, started.getLongExtra(MediaStore.EXTRA_SIZE_LIMIT, 0))
    }

    @Test
    fun fromTheApplicationContextGoesThroughSystemPickActivity() {
        val app = RuntimeEnvironment.getApplication()
        // An application context cannot start an activity for result, so the pick launches
        // SystemPickActivity with a plain start, read back below.
        pick.startPickImage(app)
        val intent = shadowOf(app).nextStartedActivity
        // Built from that intent, the activity runs the pick and starts the system screen for
        // result itself.
        val host = Robolectric.buildActivity(SystemPickActivity::class.java, intent).setup().get()
        answer(host, Activity.RESULT_OK, Intent().setData(image))
        assertEquals("a1.jpg", picked!![0].fileName)
        // The host activity finishes once the result has been delivered.
        idleUntil { host.isFinishing }
    }

    @Test
    fun previewFromTheApplicationContextOpensInSystemPickActivity() {
        val app = RuntimeEnvironment.getApplication()
        MPick.startPreview(app, arrayListOf(FileBean(store.rows[0].path)), 0)
        // The preview takes the same route: SystemPickActivity shows it when started from the
        // application.
        val host = Robolectric.buildActivity(SystemPickActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        idleUntil { host.findViewById<android.view.View>(x.com.dialog.R.id.viewpager2) != null }
        // With no save folder handed over, the preview offers no Save.
        DataHolder.instance?.setData("sourceList", arrayListOf(FileBean(store.rows[0].path)))
        // Built without an intent, the activity reads its items from DataHolder under sourceList.
        val bare = Robolectric.buildActivity(SystemPickActivity::class.java).setup().get()
        idleUntil { bare.findViewById<android.view.View>(x.com.dialog.R.id.viewpager2) != null }
        assertNull(bare.findViewById<TitleView>(x.com.dialog.R.id.previewTitleLayout).getView("right0"))
    }
}
