package x.com.rxHttp.download

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * 文件下载：后台线程下载，回调在主线程，进度为百分比
 */
class FileDownloadManager private constructor() {
    private var listener: DownloadListener? = null
    private val handler = Handler(Looper.getMainLooper())

    companion object {
        @Volatile
        private var instance: FileDownloadManager? = null

        fun getInstance(context: Context): FileDownloadManager =
            instance ?: synchronized(this) {
                instance ?: FileDownloadManager().also { instance = it }
            }
    }

    fun setDownloadListener(listener: DownloadListener): FileDownloadManager {
        this.listener = listener
        return this
    }

    /**
     * @param url 下载地址，或本地文件路径
     * @param savePath 保存的文件路径，父目录不存在时创建
     */
    fun startDownload(url: String, savePath: String) {
        val l = listener
        Thread {
            try {
                // 本地路径按文件地址复制
                val connection = (if (url.contains("://")) URL(url) else File(url).toURI().toURL()).openConnection()
                if (connection is HttpURLConnection && connection.responseCode !in 200..299) {
                    throw IllegalStateException("HTTP ${connection.responseCode}")
                }
                File(savePath).parentFile?.mkdirs()
                handler.post { l?.onDownLoadStart(savePath, 0) }
                val total = connection.contentLength
                var read = 0L
                var progress = 0
                connection.inputStream.use { input ->
                    FileOutputStream(savePath).use { output ->
                        val buffer = ByteArray(8192)
                        var count: Int
                        while (input.read(buffer).also { count = it } != -1) {
                            output.write(buffer, 0, count)
                            read += count
                            val now = if (total > 0) (read * 100 / total).toInt() else 0
                            if (now != progress) {
                                progress = now
                                handler.post { l?.onDownLoadProgress(savePath, now) }
                            }
                        }
                    }
                }
                (connection as? HttpURLConnection)?.disconnect()
                handler.post { l?.onDownloadFinish(savePath) }
            } catch (e: Exception) {
                handler.post { l?.onDownLoadError(savePath, e.message ?: e.toString()) }
            }
        }.start()
    }
}
