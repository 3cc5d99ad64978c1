/*
 * Exercises three helpers against Robolectric shadows: NetworkStateReceive turning connectivity
 * and Wi-Fi broadcasts into codes for a listener, PreviewPlayer driving a MediaPlayer through
 * start, pause, completion and replay, and UMediaExtractor choosing tracks by MIME kind.
 * Broadcasts and preparation complete only when the main looper is idled, so each check idles it
 * before reading state.
 */
package x.com.media

import android.media.MediaFormat
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Looper
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import android.media.MediaPlayer
import x.com.fliepick.media.preview.PreviewPlayer
import x.com.media.mediaCodec.kotlin.UMediaExtractor
import x.com.receiverlistener.netWork.NetworkStateReceive
import x.com.startFileContext

@RunWith(RobolectricTestRunner::class)
class MediaTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        startFileContext()
    }

    @Test
    fun networkStateReachesTheListenerUntilUnregistered() {
        val signals = mutableListOf<Int>()
        val receiver = NetworkStateReceive()
        // The listener records only the signal code and ignores its second argument.
        receiver.register(app) { signal, _ -> signals += signal }
        // Sends the legacy connectivity broadcast carrying a Wi-Fi NetworkInfo in the given state.
        fun connectivity(state: NetworkInfo.State, detailed: NetworkInfo.DetailedState) {
            @Suppress("DEPRECATION")
            app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(
                ConnectivityManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state)))
        }
        fun wifi(state: Int) = app.sendBroadcast(Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, state))
        connectivity(NetworkInfo.State.CONNECTED, NetworkInfo.DetailedState.CONNECTED)
        connectivity(NetworkInfo.State.DISCONNECTED, NetworkInfo.DetailedState.DISCONNECTED)
        wifi(WifiManager.WIFI_STATE_ENABLED)
        wifi(WifiManager.WIFI_STATE_DISABLED)
        shadowOf(Looper.getMainLooper()).idle()
        // One code per broadcast, in the order sent: connected, disconnected, Wi-Fi enabled, Wi-Fi
        // disabled.
        assertEquals(listOf(33, 34, 31, 32), signals)

        // After unregistering, a further broadcast must add nothing, so the count stays at four.
        receiver.unRegister(app)
        wifi(WifiManager.WIFI_STATE_ENABLED)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(4, signals.size)
    }

    @Test
    fun previewPlayerPlaysPausesAndReplays() {
        val path = "/sdcard/v.mp4"
        // ShadowMediaPlayer prepares only sources registered this way; 1000 is the duration in
        // milliseconds and 0 the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(1000, 0))
        val player = PreviewPlayer()
        // prepareStart prepares the source and starts playback once prepared, which happens when
        // the main looper is idled.
        player.prepareStart(path)
        shadowOf(Looper.getMainLooper()).idle()
        // Reads the private player field so the shadow's state can be checked directly.
        val media = shadowOf(ReflectionHelpers.getField<MediaPlayer>(player, "player"))
        assertEquals(ShadowMediaPlayer.State.STARTED, media.state)
        player.pause()
        assertEquals(ShadowMediaPlayer.State.PAUSED, media.state)
        player.start()
        assertEquals(ShadowMediaPlayer.State.STARTED, media.state)

        // Firing completion leaves the player at the end; start must then replay from position 0
        // rather than stay stopped.
        media.invokeCompletionListener()
        player.start()
        assertEquals(ShadowMediaPlayer.State.STARTED, media.state)
        assertEquals(0, media.currentPositionRaw)
    }

    @Test
    fun extractorFindsTracksByKind() {
        val path = "/sdcard/clip.mp4"
        val source = DataSource.toDataSource(path)
        // Track 0 is audio and track 1 is video, added in that order for the same data source.
        ShadowMediaExtractor.addTrack(source, MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), ByteArray(4))
        ShadowMediaExtractor.addTrack(source, MediaFormat.createVideoFormat("video/avc", 320, 240), ByteArray(4))
        val extractor = UMediaExtractor(path)
        // Before any track is selected the extractor gives no format for index 1.
        assertNull(extractor.getMediaFormat(1))
        // selectTrack returns the index of the track of the given kind, or -1 when none matches.
        assertEquals(1, extractor.selectTrack("video/"))
        assertEquals(0, extractor.selectTrack("audio/"))
        assertEquals(-1, extractor.selectTrack("text/"))
        // After the selections, track 1's format is the video format with its 320 width.
        assertEquals(320, extractor.getMediaFormat(1)!!.getInteger(MediaFormat.KEY_WIDTH))
    }
}
