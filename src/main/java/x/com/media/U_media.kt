package x.com.media

import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import java.util.Locale

object U_media {
    /**
     * 毫秒转时长：不足一小时 "mm:ss"，否则 "h:mm:ss"
     */
    fun timeMsConvert(timeMs: Long): String {
        val totalSeconds = timeMs / 1000
        val hours = totalSeconds / 3600
        val minutes = totalSeconds % 3600 / 60
        val seconds = totalSeconds % 60
        return if (hours > 0) {
            String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(Locale.US, "%02d:%02d", minutes, seconds)
        }
    }

    /**
     * 通知媒体库扫描文件
     */
    @Suppress("DEPRECATION")
    fun updateMedia(context: Context, uri: Uri) {
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
    }

    fun updateMedia(context: Context, path: String) {
        MediaScannerConnection.scanFile(context, arrayOf(path), null, null)
    }
}
