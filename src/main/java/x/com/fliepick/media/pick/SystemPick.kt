package x.com.fliepick.media.pick

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import x.com.base.fragment.HBaseNoViewFragment
import x.com.fliepick.bean.FileBean
import x.com.util.U_file
import x.com.util.U_fileUri
import java.io.File

/**
 * 系统选择：按 config.pickType 打开系统界面，结果转为 FileBean 回调后解绑
 */
class SystemPick : HBaseNoViewFragment() {
    lateinit var config: PickConfig

    private val requestCode = 250

    override fun initData() {
        startActivityForResult(getPickIntent(), requestCode)
    }

    private fun getPickIntent(): Intent {
        val multiple = !(config.isSingleImage || config.isSingleVideo)
        return when (config.pickType) {
            images -> pickIntent(U_fileUri.msImageUri, allImage, multiple)
            videos -> pickIntent(U_fileUri.msVideoUri, allVideo, multiple)
            audios -> pickIntent(U_fileUri.msAudioUri, allAudio, multiple)
            camera -> outputIntent(MediaStore.ACTION_IMAGE_CAPTURE, ".jpg")
            record -> outputIntent(MediaStore.ACTION_VIDEO_CAPTURE, ".mp4").apply {
                if (config.recordDuration > 0) putExtra(MediaStore.EXTRA_DURATION_LIMIT, config.recordDuration.toInt())
                if (config.recordSizeLimit > 0) putExtra(MediaStore.EXTRA_SIZE_LIMIT, config.recordSizeLimit)
                putExtra(MediaStore.EXTRA_VIDEO_QUALITY, config.recordQuality.toInt())
            }
            document -> typeIntent(Intent.ACTION_OPEN_DOCUMENT, multiple)
            else -> typeIntent(Intent.ACTION_GET_CONTENT, multiple)
        }
    }

    private fun pickIntent(uri: Uri, type: String, multiple: Boolean) =
        Intent(Intent.ACTION_PICK).setDataAndType(uri, type)
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple)

    /**
     * 多个类型以逗号分隔时放入 EXTRA_MIME_TYPES
     */
    private fun typeIntent(action: String, multiple: Boolean) = Intent(action).apply {
        addCategory(Intent.CATEGORY_OPENABLE)
        putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple)
        if (config.mediaType.contains(",")) {
            type = "*/*"
            putExtra(Intent.EXTRA_MIME_TYPES, config.mediaType.split(",").map { it.trim() }.toTypedArray())
        } else {
            type = config.mediaType
        }
    }

    /**
     * 输出到 config.cameraPath，未设置时写入应用缓存目录
     */
    private fun outputIntent(action: String, ext: String): Intent {
        if (config.cameraPath.isEmpty()) {
            config.cameraPath = U_file.getAppCacheFolder(requireContext()) + File.separator +
                    System.currentTimeMillis() + ext
        }
        U_file.createFileFolder(config.cameraPath)
        return Intent(action)
            .putExtra(MediaStore.EXTRA_OUTPUT, U_fileUri.getFileUri(requireContext(), File(config.cameraPath)))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != this.requestCode) return
        val list = arrayListOf<FileBean>()
        if (resultCode == Activity.RESULT_OK) {
            when (config.pickType) {
                camera, record -> list.add(FileBean(config.cameraPath))
                else -> {
                    val clipData = data?.clipData
                    if (clipData != null) {
                        for (i in 0 until clipData.itemCount) list.add(FileBean(clipData.getItemAt(i).uri))
                    } else {
                        data?.data?.let { list.add(FileBean(it)) }
                    }
                }
            }
        }
        if (list.isEmpty()) {
            config.callbackFail(NOSELECT)
        } else {
            config.selectList.clear()
            config.imageSize = 0
            config.videoSize = 0
            for (media in list) {
                when {
                    media.fileMimeType.startsWith("video") -> config.videoSize++
                    media.fileMimeType.startsWith("image") -> config.imageSize++
                }
                media.select = config.selectList.size + 1
                config.selectList.add(media)
            }
            config.callback()
        }
        detachActivity()
    }
}
