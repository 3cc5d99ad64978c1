/*
 * Wraps an Android MediaExtractor whose source is a file path, content URI, raw resource or asset,
 * and remembers the format of each track it picks by MIME prefix. Each public constructor creates
 * the extractor and sets its source, printing any failure rather than throwing it. Call
 * selectTrack before getMediaFormat, and call release when done.
 */
package x.com.media.mediaCodec.kotlin

import android.content.Context
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import x.com.fliepick.bean.FileBean

class UMediaExtractor {
    private lateinit var mediaExtractor: MediaExtractor
    /**
     * Filled only by selectTrack and keyed by track index, so getMediaFormat returns null for any
     * index not chosen there.
     */
    private val formatMap = mutableMapOf<Int, MediaFormat>()
    private constructor()

    constructor(fileBean: FileBean) : this(fileBean.filePath)

    constructor(context: Context, uri: Uri, headers: Map<String, String>? = null) {
        try {
            mediaExtractor = MediaExtractor()
            mediaExtractor.setDataSource(context, uri, headers)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    constructor(path : String){
        try {
            mediaExtractor = MediaExtractor()
            mediaExtractor.setDataSource(path)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    constructor(context: Context,id: Int) {
        try {
            mediaExtractor = MediaExtractor()
            // The use block closes the descriptor once setDataSource returns; the offset and
            // length pick the resource's bytes within the packed file.
            context.resources.openRawResourceFd(id).use { fd ->
                mediaExtractor.setDataSource(fd.fileDescriptor, fd.startOffset, fd.length)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    constructor(context: Context,path: String){//path == asset path
        try {
            mediaExtractor = MediaExtractor()
            context.assets.openFd(path).use { fd ->
                mediaExtractor.setDataSource(fd.fileDescriptor, fd.startOffset, fd.length)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun selectTrack(trackType: String): Int {
        val count = mediaExtractor.trackCount
        for (i in 0 until count) {
            val format = mediaExtractor.getTrackFormat(i)
            // The string template turns a missing MIME into the text "null", so the prefix test
            // fails instead of throwing; for example, "video/" matches "video/avc".
            if ("${format.getString(MediaFormat.KEY_MIME)}".startsWith(trackType)) {
                formatMap.put(i, format)
                // Only the first matching track is recorded and returned; -1 means no track
                // matched.
                return i
            }
        }
        return -1
    }

    fun getMediaFormat(index: Int): MediaFormat?
            = formatMap.get(index)

    fun release() {
        mediaExtractor.release()
    }

    fun getSampleTrackIndex() = mediaExtractor.getSampleTrackIndex()
}
