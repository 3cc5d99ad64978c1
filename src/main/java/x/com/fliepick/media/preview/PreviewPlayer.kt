/*
 * Wraps one MediaPlayer with an integer state to drive preview playback on a stored Surface.
 * prepareStart sets a Uri or path source and prepares asynchronously. The prepared callback starts
 * playback only if state is still 1, so a pause during preparation holds it. Completion sets state
 * 4, after which start seeks to 0 and replays.
 */
package x.com.fliepick.media.preview

import android.media.MediaPlayer
import android.net.Uri
import android.view.Surface
import x.com.base.app.AppInit

/**
 * 播放器
 */
class PreviewPlayer {
    private var player: MediaPlayer? = null//播放
    private var surface: Surface? = null//渲染画布
    private var state: Int = 0//当前状态
    //0空闲
    //1准备
    //2暂停
    //3开始/恢复
    //4结束,等快速重放
    fun reset() {
        // Drops the old player and builds a new one bound to the stored surface, which stays null
        // until initSurface is called.
        release()
        with(MediaPlayer()) {
            player = this
            setSurface(surface)
            setOnPreparedListener {
                // Playback begins only if nobody paused while it was preparing (state still 1).
                if (state == 1) this@PreviewPlayer.start()
            }
            setOnCompletionListener {
                state = 4
            }
        }
    }

    /**
     * 初始化
     */
    init {
        reset()
    }

    /**
     * 设置渲染界面
     * @param surface Surface
     */
    fun initSurface(surface: Surface) {
        this.surface = surface
        player?.setSurface(surface)
    }

    private fun release() {
        player?.release()
        player = null
    }

    /**
     * 资源全部释放
     */
    fun releaseAll() {
        release()
        surface = null
    }

    /**
     * 准备播放
     */
    fun prepareStart(mediaPath: Any) {
        if (player == null) {
            // Recreates the player when releaseAll or an earlier release has left it null.
            reset()
        }
        when (mediaPath) {
            is Uri -> {
                player?.setDataSource(AppInit.getAppContext(), mediaPath)
            }

            is String -> {
                player?.setDataSource(mediaPath)
            }
        }
        player?.prepareAsync()
        state = 1
    }

    /**
     * 暂停
     */
    fun pause() {
        player?.pause()
        state = 2
    }

    /**
     * 恢复
     */
    fun start() {
        // Idle (0) and already playing (3) are ignored.
        when (state) {
            1, 2 -> {
                state = 3
                player?.start()
            }

            4 -> {
                // 播放完成后从头重放
                player?.seekTo(0)
                state = 3
                player?.start()
            }
        }
    }
}
