/*
 * Describes one file, directory or remote address, with disk metadata and optional image, audio or
 * video details, and is Serializable so it can be passed whole. Each constructor takes a path, a
 * Uri, both, or only a tag; the path-based ones call loadFileInfo, which fills name, size, date
 * and MIME type from disk. Assigning fileMimeType also assigns tag, so local files get their media
 * category as a side effect. The nested detail beans are filled by the set*Info methods, and
 * equality and hashing use only the path and the URI.
 */
package x.com.fliepick.bean

import android.net.Uri
import android.text.TextUtils
import x.com.base.app.AppInit
import x.com.fliepick.media.pick.audios
import x.com.fliepick.media.pick.images
import x.com.fliepick.media.pick.videos
import x.com.util.U_file
import x.com.util.U_fileUri
import x.com.util.U_string
import java.io.File
import java.io.Serializable
import java.util.Objects

class FileBean : Serializable {
    var filePath: String = ""//图片地址路径(处理后)
    // Kept as text, since Uri is not Serializable
    private var filePathUriText = ""
    /**
     * Each read parses the stored text into a new Uri; only the text takes part in serialization.
     */
    var filePathUri: Uri//Uri地址
        get() = Uri.parse(filePathUriText)
        set(value) { filePathUriText = value.toString() }
    var fileExists = false
    var mediaId = ""
    var fileSize: Long = 0//大小（字节）
    var fileModifiedDate: Long = 0//原生时间戳
    var fileCreateDate: Long = 0//创建时间戳
    var fileName = ""
    /**
     * Setting this also sets tag from the MIME prefix: videos, audios or images. Any other value
     * leaves tag unchanged.
     */
    var fileMimeType = "*/*"//类型 video audio image
        set(value) {
            field = value
            when {
                value.startsWith("video") -> tag = videos
                value.startsWith("audio") -> tag = audios
                value.startsWith("image") -> tag = images
            }
        }
    var title = ""//显示标题
    var isFolder = false//是文件夹

    private constructor()

    constructor(tag: Any) {
        this.tag = tag
    }

    constructor(filePath: String, uri: Uri) {
        this.filePath = filePath
        this.filePathUri = uri
        loadFileInfo(filePath)
    }

    /**
     * 本地文件地址或网络地址
     *
     * @param filePath
     */
    constructor(filePath: String) {
        // An empty path returns early, leaving every field at its default and tag null.
        if (TextUtils.isEmpty(filePath)) return

        this.filePath = filePath
        // Strings that fail the URL check are taken as local paths: a Uri is built for the File
        // and disk info is loaded. URLs skip disk access, so fileExists stays false.
        if (!U_string.checkUrl(filePath)) {
            filePathUri = U_fileUri.getFileUri(AppInit.getAppContext(), File(filePath))
            loadFileInfo(filePath)
        } else {
            filePathUri = Uri.parse(filePath)
            // The MIME type is judged from the address text; an address ending in .m3u8 counts as
            // video only when none of the three prefixes matched.
            if (U_file.getMIMETypeByFile(filePath).startsWith("video")) {
                tag = videos
            } else if (U_file.getMIMETypeByFile(filePath).startsWith("audio")) {
                tag = audios
            } else if (U_file.getMIMETypeByFile(filePath).startsWith("image")) {
                tag = images
            } else if (filePath.endsWith(".m3u8")) {
                tag = videos
            }
        }
    }

    /**
     * 本地文件Uri
     *
     * @param filePathUri
     */
    constructor(filePathUri: Uri) {
        this.filePathUri = filePathUri//Uri地址
        // The path is derived from the Uri and then used to read disk info; if nothing exists
        // there, only fileExists is written.
        this.filePath = U_fileUri.getFilePathByUri(
            AppInit.getAppContext(), filePathUri
        )
        loadFileInfo(filePath)
    }


    class ImgFileBean : Serializable {
        var imgWidth: Int = 0
        var imgHeight: Int = 0
        var imgDirection: Int = 0
        var imgResolution: String = ""
    }

    fun setImgInfo(width: Int, height: Int) {
        imgFileBean = ImgFileBean().apply {
            this.imgWidth = width
            this.imgHeight = height
        }
    }

    /**
     * The getter never returns null. When unset, it returns a new empty ImgFileBean on each read,
     * so changes made to that default are not kept.
     */
    var imgFileBean: ImgFileBean? = null
        get() = field ?: ImgFileBean()

    class AudioFileBean : Serializable {
        var aDurationMs: Long = 0
        var aName = ""
        var aAlbum = ""
        var aAlbumId: Long = 0
        var aArtist = ""
        var aYear: Int = 0
    }

    fun setAudioInfo(
        artist: String = "", mediaDuration: Long = 0, musicAlbum: String = "",
        musicAlbumId: Long = 0, year: Int = 0
    ) {
        audioFileBean = AudioFileBean().apply {
            this.aArtist = artist
            this.aDurationMs = mediaDuration
            this.aAlbum = musicAlbum
            this.aAlbumId = musicAlbumId
            this.aYear = year
            // aName copies title at call time, so title must be set before this call; later title
            // changes do not reach aName.
            this.aName = this@FileBean.title
        }
    }

    /**
     * As with imgFileBean, an unset value reads as a fresh default each time.
     */
    var audioFileBean: AudioFileBean? = null
        get() = field ?: AudioFileBean()

    class VideoFileBean : Serializable {
        var vDurationMs: Long = 0
        var vWidth: Int = 0
        var vHeight: Int = 0
        var vBitrate: Int = 0
        var vDirection: Int = 0
        var vResolution = ""
        var vMimeType = ""
    }

    fun setVideoInfo(width: Int, height: Int, mediaDuration: Long) {
        videoFileBean = VideoFileBean().apply {
            this.vWidth = width
            this.vHeight = height
            this.vDurationMs = mediaDuration
        }
    }

    var videoFileBean: VideoFileBean? = null
        get() = field ?: VideoFileBean()

    var tag: Any? = null

    var select: Int = 0

    /**
     * 根据文件路径获取文件/媒体资源信息
     */
    private fun loadFileInfo(path: String) {
        val mFile = File(path)
        val exists: Boolean = mFile.exists()
        // When the file is missing, only fileExists is written. fileCreateDate and mediaId are
        // never set here.
        if (exists) {
            this.fileExists = true
            this.fileName = mFile.name
            this.isFolder = mFile.isDirectory
            this.fileSize = mFile.length()
            // Assigning through the setter also sets tag from the MIME prefix.
            this.fileMimeType = U_file.getMIMETypeByFile(mFile.name)
            this.fileModifiedDate = mFile.lastModified()//原生最后时间
        } else {
            this.fileExists = false
        }
    }

    /**
     * 唯一标识重写
     */
    override fun hashCode(): Int {
        // Uses the same two values as equals, so equal beans hash alike; tag, select and the media
        // detail beans do not count.
        return Objects.hash(filePath, filePathUri)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val media = other as FileBean
        return filePath == media.filePath && filePathUri == media.filePathUri
    }
}
