/*
 * Holds the settings and the running selection state of a media picker, and checks picks against
 * per-type count limits. Callers chain the setters, each of which returns this, to set limits,
 * paths and listeners, then call build to hand the config to MPick. While picking, addSelect and
 * removeSelect keep selectList, each FileBean's 1-based select order and the imageSize and
 * videoSize counters in step. addSelect refuses an item over the maximum, or one that would mix
 * images and videos while isWithVideoImage is false. callback then checks the whole selection
 * against the maximum and minimum counts and passes it to the listeners; each rejection goes
 * through callbackFail.
 */
package x.com.fliepick.media.pick

import java.io.Serializable

import x.com.base.app.AppInit
import x.com.base.toast.U_Toast
import x.com.coroutines.runOnUI
import x.com.fliepick.bean.FileBean
import x.com.util.U_screen

/**
 * Integer codes for pickType, which defaults to media.
 */
const val media = 1
const val images = 2
const val videos = 3
const val audios = 4
const val camera = 5
const val record = 6
const val crop = 7
const val document = 8
const val byType = 9
const val add = 10
const val cameraOrRecord = 11
/**
 * User-facing messages; the MIN and MAX ones hold a %d that callbackFail fills with the matching
 * limit, and callbackFail tells them apart by comparing the constant itself.
 */
const val NOPERMISSION = "\u6ca1\u6709\u6743\u9650"
const val NOSELECT = "\u60a8\u6ca1\u6709\u9009\u62e9"
const val MINIMAGE = "\u6700\u5c11\u9009\u62e9%d\u4e2a\u56fe\u7247"
const val MAXIMAGE = "\u6700\u591a\u9009\u62e9%d\u4e2a\u56fe\u7247"
const val MINVIDEO = "\u6700\u5c11\u9009\u62e9%d\u4e2a\u89c6\u9891"
const val MAXVIDEO = "\u6700\u591a\u9009\u62e9%d\u4e2a\u89c6\u9891"
const val SAME = "\u4e0d\u80fd\u540c\u65f6\u9009\u62e9\u56fe\u7247\u548c\u89c6\u9891"
/**
 * Comma-separated MIME type lists; only allImage and allVideo match a branch in isCorrectQuantity
 * when used as mediaType.
 */
const val allImage = "image/*"
const val allVideo = "video/*"
const val allAudio = "audio/*"
const val allMedia =
    "video/mp4,video/x-msvideo,video/quicktime,video/3gpp,video/x-ms-asf,video/HEVC,video/x-matroska, video/vnd.mpegurl,video/x-m4v,video/x-flv,image/jpeg,image/png,image/bmp,image/gif,image/heic"
const val imageAndVideo = "video/mp4,video/HEVC,image/jpeg,image/png,image/gif,image/heic,image/webp"
const val imageAndVideoNoGif = "video/mp4,video/HEVC,image/jpeg,image/png,image/heic"

class PickConfig : Serializable {
    /**
     * Holds one of the integer codes declared above.
     */
    var pickType: Int = media
    var cameraPath: String = ""
    var mediaType = "*/*"
    var isWithVideoImage: Boolean = false
    var tag: Any? = null
    /**
     * Selection order; each item's select field holds its 1-based position here.
     */
    var selectList: ArrayList<FileBean> = arrayListOf()
    var limitMinSize: Long = 0L
    var limitMaxSize: Long = 0L
    /**
     * The count limits have private setters, so only setImageLimit and setVideoLimit change them;
     * the defaults 0 and Int.MAX_VALUE impose no limit.
     */
    var minImageCount: Int = 0
        private set
    var maxImageCount: Int = Int.MAX_VALUE
        private set
    var minVideoCount: Int = 0
        private set
    var maxVideoCount: Int = Int.MAX_VALUE
        private set
    var recordSizeLimit: Long = 0
        private set
    var recordDuration: Long = 0
        private set
    var recordQuality: Float = 1F
    var cropAspectX: Int = 0
        private set
    var cropAspectY: Int = 0
        private set
    var cropOutputX: Int = 0
        private set
    var cropOutputY: Int = 0
        private set
    /**
     * Read once at construction from the app context's orientation: 3 columns in portrait,
     * otherwise 5.
     */
    var spanCount: Int = if (U_screen.isPortrait(AppInit.getAppContext())) {
        3
    } else {
        5
    }
    var itemDecoration: Int = 3
    var isShowCamera: Boolean = false
    var isNeedPreview: Boolean = true
    var isShowCount: Boolean = true
    private var onSingleListener: ((FileBean) -> Unit)? = null
    private var onMoreSelectListener: ((ArrayList<FileBean>) -> Unit)? = null
    private var onFailListener: ((String) -> Unit)? = null
    /**
     * addSelect and removeSelect keep these counters in step with selectList; setSelected and
     * direct assignment leave them as they are.
     */
    var imageSize = 0
    var videoSize = 0

    /**
     * Stores both bounds as given, in min then max order.
     */
    fun setFileSizeLimit(min: Long, max: Long): PickConfig {
        this.limitMaxSize = max
        this.limitMinSize = min
        return this
    }

    fun setWithVideoImage_2(isWithVideoImage: Boolean): PickConfig {
        this.isWithVideoImage = isWithVideoImage
        return this
    }

    /**
     * Replaces the list reference itself, so later addSelect and removeSelect calls change the
     * caller's list.
     */
    fun setSelected(list: ArrayList<FileBean>): PickConfig {
        this.selectList = list
        return this
    }

    fun setImageLimit(min: Int, max: Int): PickConfig {
        this.minImageCount = min
        this.maxImageCount = max
        return this
    }

    fun setVideoLimit(min: Int, max: Int): PickConfig {
        this.minVideoCount = min
        this.maxVideoCount = max
        return this
    }

    fun cameraParams(cameraPath: String): PickConfig {
        this.cameraPath = cameraPath
        return this
    }

    /**
     * recordDuration and recordSizeLimit default to 0 when omitted, the same as the field
     * defaults.
     */
    fun videoParams(
        cameraPath: String, recordDuration: Long = 0, recordSizeLimit: Long = 0
    ): PickConfig {
        this.cameraPath = cameraPath
        this.recordSizeLimit = recordSizeLimit
        this.recordDuration = recordDuration
        return this
    }

    /**
     * The output size is required, and the aspect values default to 0.
     */
    fun cropParams(
        cameraPath: String, cropOutputX: Int, cropOutputY: Int, cropAspectX: Int = 0, cropAspectY: Int = 0
    ): PickConfig {
        this.cameraPath = cameraPath
        this.cropAspectX = cropAspectX
        this.cropAspectY = cropAspectY
        this.cropOutputX = cropOutputX
        this.cropOutputY = cropOutputY
        return this
    }

    /**
     * 仅选择单个图片或视频有效
     */
    fun setSingleListener(onSingleListener: (FileBean) -> Unit): PickConfig {
        this.onSingleListener = onSingleListener
        return this
    }

    /**
     * 回调失败
     */
    fun setFailListener(onFailListener: (String) -> Unit): PickConfig {
        this.onFailListener = onFailListener
        return this
    }

    /**
     * 选择多张图片或视频有效
     */
    fun setMoreListener(onMoreSelectListener: (ArrayList<FileBean>) -> Unit): PickConfig {
        this.onMoreSelectListener = onMoreSelectListener
        return this
    }

    /**
     * Each failure message goes either to a toast or to the fail listener, never both.
     */
    fun callbackFail(msg: String) {
        // The let block runs only when onFailListener is null; it fills MIN and MAX messages with
        // the matching limit, so MAXIMAGE with maxImageCount 9 shows the text with 9 in place of
        // %d.
        onFailListener ?: let { _ ->
            when (msg) {
                MINIMAGE ->
                    U_Toast.show(String.format(msg, minImageCount))
                MINVIDEO ->
                    U_Toast.show(String.format(msg, minVideoCount))
                MAXIMAGE ->
                    U_Toast.show(String.format(msg, maxImageCount))
                MAXVIDEO ->
                    U_Toast.show(String.format(msg, maxVideoCount))
                else ->
                    U_Toast.show(msg)
            }
        }
        // Posted to the UI thread; does nothing when no listener is set.
        runOnUI { onFailListener?.let { it(msg) } }
    }

    /**
     * True only when both image limits are exactly 1, as after setImageLimit(1, 1).
     */
    val isSingleImage: Boolean get() = minImageCount == 1 && maxImageCount == 1

    val isSingleVideo: Boolean get() = minVideoCount == 1 && maxVideoCount == 1


    /**
     * true 成功 false 失败
     */
    fun callback(): Boolean {
        // An empty selection fails with NOSELECT before any count check.
        if (selectList.size == 0) {
            callbackFail(NOSELECT);return false
        }
        // type 1 checks the maximum, type 2 the minimum
        if (isCorrectQuantity(1) && isCorrectQuantity(2)) {
            // Both listeners fire when both are set; the single listener gets only the first
            // selected item.
            onSingleListener?.let { it(selectList[0]) }
            onMoreSelectListener?.let { it(selectList) }
            return true
        }
        return false
    }

    /**
     * 添加选择
     */
    fun addSelect(media: FileBean): Boolean {
        // The per-type counter grows only for image or video MIME types, but the item is appended
        // whatever its type.
        if (isAddCorrectQuantity(media)) {
            when {
                media.fileMimeType.startsWith("video") -> {
                    videoSize++
                }
                media.fileMimeType.startsWith("image") -> {
                    imageSize++
                }
            }
            // With two items already selected, the new one gets select 3.
            media.select = selectList.size + 1
            selectList.add(media)
            return true
        }
        return false
    }

    /**
     * 移除选择
     */
    fun removeSelect(media: FileBean): Boolean {
        // Decrements the counter before removal without checking that the item is in selectList.
        when {
            media.fileMimeType.startsWith("video") -> {
                videoSize--
            }
            media.fileMimeType.startsWith("image") -> {
                imageSize--
            }
        }
        selectList.remove(media)
        // Renumbers from the removed item's old position: with a, b, c at 1, 2, 3, removing b
        // leaves [a, c], and i runs from 1 only, setting c to 2.
        for (i in media.select - 1 until selectList.size) {
            selectList[i].select = i + 1
        }
        return true
    }

    /**
     * Runs before the item is added, so diff -1 turns the maximum check into a strict one: with
     * maxImageCount 9, imageSize 8 passes (8 <= 8) and imageSize 9 fails with MAXIMAGE.
     */
    private fun isAddCorrectQuantity(media: FileBean): Boolean {
        // When mixing is allowed each type is checked against its own maximum; any other MIME type
        // returns false without a message.
        if (isWithVideoImage) {
            when {
                media.fileMimeType.startsWith("video") -> {
                    return isCorrectQuantity(1, "video", -1)
                }
                media.fileMimeType.startsWith("image") -> {
                    return isCorrectQuantity(1, "image", -1)
                }
                else -> return false
            }
        } else {
            // Mixing not allowed: an image is rejected with SAME once videos are selected, and a
            // video once images are; a file that is neither image nor video also ends in SAME.
            if (imageSize != 0 || !media.fileMimeType.startsWith("video")) {
                if (videoSize != 0 || !media.fileMimeType.startsWith("image")) {
                    callbackFail(SAME);return false
                } else {
                    return isCorrectQuantity(1, "image", -1)
                }
            } else {
                // Only a video with no images selected reaches here; it passes while videoSize is
                // below maxVideoCount, which is the same strict test.
                if (videoSize < maxVideoCount) {
                    return true
                } else {
                    callbackFail(MAXVIDEO);return false
                }
            }
        }
    }

    /**
     * type 1 checks the maximum count, type 2 the minimum count
     */
    private fun isCorrectQuantity(type: Int, mType: String = mediaType, diff: Int = 0): Boolean {
        // type 1 compares with the maximum and type 2 with the minimum; diff shifts the limit, and
        // any other type returns false without a message.
        val selectSize = selectList.size
        return when (mType) {
            "image" -> {
                when (type) {
                    // With minImageCount 2 and diff 0, imageSize 1 fails with MINIMAGE.
                    2 -> if (imageSize >= minImageCount + diff) {
                        true
                    } else {
                        callbackFail(MINIMAGE);false
                    }
                    1 -> if (imageSize <= maxImageCount + diff) {
                        true
                    } else {
                        callbackFail(MAXIMAGE);false
                    }
                    else -> false
                }
            }
            "video" -> {
                when (type) {
                    2 -> if (videoSize >= minVideoCount + diff) {
                        true
                    } else {
                        callbackFail(MINVIDEO);false
                    }
                    1 -> if (videoSize <= maxVideoCount + diff) {
                        true
                    } else {
                        callbackFail(MAXVIDEO);false
                    }
                    else -> false
                }
            }
            "video/*" -> {
                // Every selected item counts here, whatever its type.
                when (type) {
                    2 -> if (selectSize >= minVideoCount + diff) {
                        true
                    } else {
                        callbackFail(MINVIDEO);false
                    }
                    1 -> if (selectSize <= maxVideoCount + diff) {
                        true
                    } else {
                        callbackFail(MAXVIDEO);false
                    }
                    else -> false
                }
            }
            "image/*" -> {
                when (type) {
                    2 -> if (selectSize >= minImageCount + diff) {
                        true
                    } else {
                        callbackFail(MINIMAGE);false
                    }
                    1 -> if (selectSize <= maxImageCount + diff) {
                        true
                    } else {
                        callbackFail(MAXIMAGE);false
                    }
                    else -> false
                }
            }
            else -> {
                // Images are checked before videos, so when both break a limit only the image
                // message is reported.
                when (type) {
                    2 ->
                        when {
                            imageSize < minImageCount + diff -> {
                                callbackFail(MINIMAGE);false
                            }
                            videoSize < minVideoCount + diff -> {
                                callbackFail(MINVIDEO);false
                            }
                            else -> true
                        }
                    1 ->
                        when {
                            imageSize > maxImageCount + diff -> {
                                callbackFail(MAXIMAGE);false
                            }
                            videoSize > maxVideoCount + diff -> {
                                callbackFail(MAXVIDEO);false
                            }
                            else -> true
                        }
                    else -> false
                }
            }
        }
    }

    /**
     * Pass this config only once it is fully set up, since MPick receives this same object.
     */
    fun build(): MPick {
        return MPick(this)
    }
}
