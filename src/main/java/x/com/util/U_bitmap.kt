/*
 * Converts between bitmaps, drawables, byte arrays, Base64 strings, streams, files, URLs, URIs and
 * views, and saves bitmaps to disk or the media store. Most helpers are thin wrappers that chain
 * into each other; for example, drawable2Bytes goes through drawable2Bitmap and then bitmap2Bytes,
 * and downloadImageToCamera goes through getBitmapByUrl and then bitmapToCamera. Several methods
 * recycle the bitmap they are given. Once that happens, the caller must stop using the original
 * instance. computeSize and getMaxImageSize together estimate a sample size and target dimensions
 * so that an ARGB_8888 decode fits under a memory cap.
 */
package x.com.util

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.PixelCopy
import android.view.View
import android.widget.ImageView

import androidx.exifinterface.media.ExifInterface

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.ceil

import kotlin.jvm.JvmStatic

import x.com.log.ViseLog
import x.com.media.U_media
import x.com.util.encrypt.base64encodeToString

object U_bitmap {

    /**
     * 获取圆角drawable
     * @param[radius] 圆角半径
     * @param[color] 边框颜色
     * @param[isFill] true填充 false空心
     * @param[strokeWidth] 边框宽度
     */
    fun getRoundRectDrawable(radius: Int, color: Int, isFill: Boolean, strokeWidth: Int): GradientDrawable {
        // GradientDrawable expects eight values, an x and y radius for each of the four corners,
        // so every corner gets the same circular radius.
        val rim = FloatArray(8)
        rim.forEachIndexed { index, _ -> rim[index] = radius.toFloat() }
        val gd = GradientDrawable()
        gd.cornerRadii = rim
        // A filled shape paints color inside with a zero-width stroke; a hollow shape is
        // transparent inside and draws only a stroke of strokeWidth in color.
        gd.setColor(if (isFill) color else Color.TRANSPARENT)
        gd.setStroke(if (isFill) 0 else strokeWidth, color)
        return gd
    }

    /**
     * Bitmap to Base64String
     */
    fun bitmap2ByteString(bitmap: Bitmap): String {
        val baos = ByteArrayOutputStream()
        // The image is encoded as JPEG at full quality before Base64, so any alpha channel is
        // lost; JPEG has no transparency.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        val bs = baos.toByteArray()
        return bs.base64encodeToString()
    }

    /**
     * drawable转bitmap
     */
    @JvmStatic
    fun drawable2Bitmap(drawable: Drawable): Bitmap {
        // A BitmapDrawable hands back its own bitmap instance rather than a copy, so recycling the
        // result also affects the drawable.
        if (drawable is BitmapDrawable && drawable.bitmap != null) {
            return drawable.bitmap
        }
        // Drawables without an intrinsic size, such as plain color drawables, are rendered into a
        // 1x1 bitmap. Non-opaque drawables get ARGB_8888 to keep alpha; opaque ones use the
        // smaller RGB_565.
        val bitmap: Bitmap = if (drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0) {
            Bitmap.createBitmap(
                drawable.intrinsicWidth, drawable.intrinsicHeight,
                if (drawable.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888
                else Bitmap.Config.RGB_565
            )
        } else {
            Bitmap.createBitmap(
                1, 1,
                if (drawable.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888
                else Bitmap.Config.RGB_565
            )
        }
        val canvas = Canvas(bitmap)
        // The drawable's bounds are changed to the bitmap size so it fills the canvas. Those
        // bounds stay set on the drawable after this returns.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * bitmap转drawable
     */
    fun bitmap2Drawable(context: Context, bitmap: Bitmap?): Drawable {
        return BitmapDrawable(context.resources, bitmap)
    }

    /**
     * drawable转byte[]
     */
    fun drawable2Bytes(drawable: Drawable, format: Bitmap.CompressFormat): ByteArray {
        return bitmap2Bytes(drawable2Bitmap(drawable), format, 100)
    }

    /**
     * byte[]转drawable
     */
    fun bytes2Drawable(context: Context, bytes: ByteArray): Drawable {
        return bitmap2Drawable(context, bytes2Bitmap(bytes))
    }

    /**
     * InputStream转Bitmap
     */
    fun getBitmapFromStream(inputStream: InputStream): Bitmap {
        return BitmapFactory.decodeStream(inputStream)
    }

    /**
     * 资源转Bitmap
     */
    fun getBitmapFromDrawableId(context: Context, id: Int): Bitmap {
        return BitmapFactory.decodeResource(context.resources, id)
    }

    /**
     * 释放imageView的bitmap内存
     */
    fun recycleImageViewBitmap(imageView: ImageView) {
        // The image view's drawable must be a BitmapDrawable; any other type makes the cast throw
        // ClassCastException.
        recycleBitmapDrawable(imageView.drawable as BitmapDrawable)
    }

    /**
     * 释放bitmapDrawable的bitmap内存
     */
    private fun recycleBitmapDrawable(bitmapDrawable: BitmapDrawable) {
        val bitmap = bitmapDrawable.bitmap
        recycleBitmap(bitmap)
    }

    /**
     * 释放Bitmap内存
     */
    fun recycleBitmap(bitmap: Bitmap) {
        // 先判断是否已经回收
        if (!bitmap.isRecycled) {
            // Calling recycle twice is avoided by the isRecycled check, so calling this on an
            // already-recycled bitmap does nothing.
            bitmap.recycle()
        }
    }

    /**
     * 释放View的bitmap背景
     */
    fun recycleBackgroundBitmap(view: ImageView) {
        // As with recycleImageViewBitmap, the background must be a BitmapDrawable or the cast
        // throws.
        val bd = view.background as BitmapDrawable
        recycleBitmapDrawable(bd)
    }


    /**
     * 获取assets资源转Bitmap
     */
    fun getBitmapFromAssets(context: Context, assets: String): Bitmap {
        val inputStream = context.assets.open(assets)
        // The stream is closed after decoding. If the asset is missing, open throws and the stream
        // is never created.
        val bm = BitmapFactory.decodeStream(inputStream)
        inputStream.close()
        return bm
    }


    fun getBitmapFromFile(file: File): Bitmap? {
        return getBitmapFromPath(file.absolutePath)
    }

    fun getBitmapFromPath(path: String): Bitmap? {
        // Returns null when U_file reports no file at the path. decodeFile can also return null
        // for a file that exists but is not a decodable image.
        return if (U_file.isFileExist(path)) BitmapFactory.decodeFile(path) else null
    }

    fun getBitmapFromResource(context: Context, resource: Int): Bitmap {
        return BitmapFactory.decodeResource(context.resources, resource)
    }


    /**
     * 获取View的Bitmap对象
     */
    fun getBitmapFromView(view: View): Bitmap {
        // 创建一个view的截图
        val ret = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // 把对应的bitmap传递到画布canvas里面
        val canvas = Canvas(ret)
        // 把背景设置为透明
        canvas.drawColor(Color.TRANSPARENT)
        // The bitmap is sized from view.width and view.height, so the view must already be laid
        // out. Bitmap.createBitmap rejects a zero width or height.
        val background = view.background
        if (background != null) {
            // 绘制背景
            background.draw(canvas)
        }
        // 把view中的内容绘制到画布上
        view.draw(canvas)
        return ret
    }

    /**
     * 获取View的Bitmap对象(包括surfaceView)
     */
    // 挂起点
    // 挂起点之前为执行前工作,suspendCoroutine 绑定的 block 中相关逻辑为挂起点位置
    // 在挂起点位置,协程会被挂起，原有阻塞工作异步执行，不阻塞调用线程,执行完调用 .resume()或者 .resumeWithException() 恢复协程执行
    // 回调不为暂停点
    suspend fun getBitmapFromView(activity: Activity, view: View): Bitmap? {
        // On API 26 and above, PixelCopy reads the rendered window pixels, which also captures
        // SurfaceView content that a Canvas draw cannot see. The copy area is the view's rectangle
        // in window coordinates. For example, a 200x100 view at window location (10, 50) copies
        // the rect from (10, 50) to (210, 150).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val location = IntArray(2)
            view.getLocationInWindow(location)
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888, true)
            // 返回挂起点
            return suspendCoroutine { continuation ->
                // 使用协程方式
                PixelCopy.request(
                    activity.window, Rect(
                        location[0], location[1],
                        location[0] + view.width, location[1] + view.height
                    ),
                    bitmap,
                    { copyResult ->
                        if (copyResult == PixelCopy.SUCCESS) {
                            // 挂起点结束，继续执行后续代码
                            continuation.resume(bitmap)
                        } else {
                            // A failed copy resumes with null, so the caller does not wait forever.
                            continuation.resume(null)
                        }
                    }, Handler(Looper.getMainLooper())
                )
            }
        } else {
            // Before API 26 the view is captured through its drawing cache. On API 11 and above,
            // it is first re-measured at exactly its current size and re-laid out at its x and y.
            // Older versions measure unconstrained and lay the view out at the origin.
            view.isDrawingCacheEnabled = true
            view.buildDrawingCache()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                view.measure(
                    View.MeasureSpec.makeMeasureSpec(
                        view.width,
                        View.MeasureSpec.EXACTLY
                    ), View.MeasureSpec.makeMeasureSpec(
                        view.height,
                        View.MeasureSpec.EXACTLY
                    )
                )
                view.layout(
                    view.x.toInt(), view.y.toInt(),
                    view.x.toInt() + view.measuredWidth, view.y.toInt() +
                            view.measuredHeight
                )
            } else {
                view.measure(
                    View.MeasureSpec.makeMeasureSpec(
                        0,
                        View.MeasureSpec.UNSPECIFIED
                    ), View.MeasureSpec.makeMeasureSpec(
                        0,
                        View.MeasureSpec.UNSPECIFIED
                    )
                )
                view.layout(
                    0, 0, view.measuredWidth, view.measuredHeight
                )
            }
            // The copy is taken from the drawing cache before the cache is disabled and destroyed
            // in the following lines.
            val b = Bitmap.createBitmap(
                view.drawingCache, 0, 0, view.measuredWidth,
                view.measuredHeight
            )
            view.isDrawingCacheEnabled = false
            view.destroyDrawingCache()
            return b
        }
    }


    /**
     * Android API提供的快速获取ImageView为Bitmap的方法
     */
    fun getBitmapFromImageView(imageView: ImageView): Bitmap {
        // 开启DrawingCache
        imageView.isDrawingCacheEnabled = true
        // Returns the view's drawing cache directly, so the bitmap is owned by the view's cache
        // rather than by the caller.
        val bitmap = imageView.drawingCache
        return bitmap
    }

    /**
     * 根据网络地址获取Bitmap
     */
    fun getBitmapByUrl(imageUrl: String): Bitmap? {
        // Network access on the main thread is refused here: the method logs and returns null
        // without attempting a connection.
        if (U_thread.isRunInUIThread()) {
            ViseLog.e("请在子线程中执行网络请求！！！")
            return null
        }
        // Any failure, such as a malformed URL, an I/O error or a decode failure, is printed and
        // turned into a null result.
        return try {
            val url = URL(imageUrl)
            val conn = url.openConnection() as HttpURLConnection
            val inputStream = conn.inputStream
            val bitmap = getBitmapFromStream(inputStream!!)
            conn.disconnect()
            bitmap
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }


    /**
     * URI转Bitmap
     */
    fun getBitmapFromUri(context: Context, imageUri: Uri?): Bitmap? {
        // A null URI yields null, and so does a provider that returns no stream. use closes the
        // stream after decoding.
        return imageUri?.let {
            context.contentResolver.openInputStream(it)?.use { stream -> BitmapFactory.decodeStream(stream) }
        }
    }

    /**
     * 获得bitmap方向度
     */
    fun getBitmapDegree(path: String): Int {
        // Reads the EXIF orientation tag, defaulting to normal when the tag is absent. Only the
        // three pure rotation values map to a degree; flipped and transposed orientations fall
        // through to 0.
        val exifInterface = ExifInterface(path)
        val orientation = exifInterface.getAttributeInt(
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_NORMAL
        )
        val degree = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
        return degree
    }

    /**
     * 旋转bitmap
     */
    fun rotateBitmap(bm: Bitmap, degree: Int): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(degree.toFloat())

        // runCatching also catches errors thrown while creating the rotated copy, including
        // out-of-memory. In that case, the original bitmap is returned unchanged.
        val result = kotlin.runCatching {
            Bitmap.createBitmap(bm, 0, 0, bm.width, bm.height, matrix, true)
        }
        if (result.isSuccess) {
            val it = result.getOrThrow()
            // createBitmap may return the same instance when no change is needed, for example a
            // rotation of 0 on an immutable bitmap. The source is recycled only when a new bitmap
            // was produced. Callers must therefore use the returned bitmap from then on.
            if (bm != it) {
                bm.recycle()
            }
            return it
        } else {
            return bm
        }
    }


    private suspend fun upLoadToS3(): String  = suspendCoroutine {

        it.resume("")
    }



    /**
     * bitmap转换成File
     */

    fun bitmapToFilePath(bitmap: Bitmap, path: String, degree: Int = 0, quality: Int = 100) {
        // Missing parent directories are created first so that opening the FileOutputStream does
        // not fail on a path whose folders do not exist yet.
        val file = File(path)
        if (!file.exists()) {
            file.parentFile?.mkdirs()
        }
        // rotateBitmap may recycle the passed bitmap, so after this call only newBitmap is valid.
        val newBitmap = rotateBitmap(bitmap, degree)
        val fos = FileOutputStream(file)
        // The encoder is chosen from the lowercased extension, compared with its leading dot. Any
        // extension other than .png or .webp, or none at all, is written as JPEG. On API 30 and
        // above, .webp uses the explicit lossy encoder; below that it uses the older WEBP format.
        when (U_file.getExtFromFileName(path).lowercase()) {
            ".png" -> {
                newBitmap.compress(Bitmap.CompressFormat.PNG, quality, fos)
            }
            ".webp" -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    newBitmap.compress(Bitmap.CompressFormat.WEBP_LOSSY, quality, fos)
                } else {
                    newBitmap.compress(Bitmap.CompressFormat.WEBP, quality, fos)
                }
            }
            else -> {
                newBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos)
            }
        }
        fos.flush()
        fos.close()
    }

    fun bitmapToFilePathWebpLOSSLESS(
        bitmap: Bitmap,
        path: String,
        degree: Int = 0,
        quality: Int = 100
    ) {
        // Same flow as bitmapToFilePath: create parent directories, rotate, then encode by
        // extension.
        val file = File(path)
        if (!file.exists()) {
            file.parentFile?.mkdirs()
        }
        val newBitmap = rotateBitmap(bitmap, degree)
        val fos = FileOutputStream(file)
        when (U_file.getExtFromFileName(path).lowercase()) {
            ".png" -> {
                newBitmap.compress(Bitmap.CompressFormat.PNG, quality, fos)
            }
            ".webp" -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // This variant differs only in the .webp branch on API 30 and above, where it
                    // uses WEBP_LOSSLESS. PNG output is lossless regardless of quality.
                    newBitmap.compress(Bitmap.CompressFormat.WEBP_LOSSLESS, quality, fos)
                } else {
                    newBitmap.compress(Bitmap.CompressFormat.WEBP, quality, fos)
                }
            }
            else -> {
                newBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos)
            }
        }
        fos.flush()
        fos.close()
    }

    /**
     * 下载图片并保存到相册
     */
    fun downloadImageToCamera(
        context: Context,
        imageUrl: String,
        suffix: String = ".jpg"
    ): Boolean {
        // 根据地址下载图片为bitmap
        val bitmap = getBitmapByUrl(imageUrl)
        // The file name from the URL is lowercased and its last extension is replaced by suffix.
        // For example, "Photo.PNG" with the default suffix becomes "photo.jpg", and "abc" becomes
        // "abc.jpg". The suffix then decides both the MIME type and the encoder in bitmapToCamera.
        var name = U_file.getFileNameFromUrl(imageUrl).lowercase()
        val index = name.lastIndexOf(".")
        if (index == -1) {
            name += suffix
        } else {
            name = name.substring(0, index) + suffix
        }
        // getBitmapByUrl returns null on the main thread or on any download failure.
        // bitmapToCamera then returns false, so this method must run off the UI thread to succeed.
        return bitmapToCamera(context, bitmap, name)
    }

    /**
     * 本地Bitmap转图片媒体库
     */
    fun bitmapToCamera(context: Context, bitmap: Bitmap?, fileName: String): Boolean {
        // A null bitmap, such as one from a failed download, is reported as false before anything
        // is inserted into the media store.
        if (bitmap == null) {
            // bitmap 为空
            return false
        }
        // The MIME type is chosen from the extension in the same way as the encoder below, so the
        // stored type matches the bytes written. Unknown extensions fall back to image/jpeg.
        val contentValues = ContentValues()
        // 图片名
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
        // 图片类型
        when (U_file.getExtFromFileName(fileName).lowercase()) {
            ".png" -> {
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            }
            ".webp" -> {
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/webp")
            }
            else -> {
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            }
        }
        // From API 29, the media store places the file through RELATIVE_PATH under DCIM/camera.
        // Earlier versions need an explicit absolute DATA path built from U_file.CAMERA and the
        // file name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // DCIM文件夹下的camera目录
            contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/camera")
        } else {
            contentValues.put(
                MediaStore.MediaColumns.DATA,
                U_file.CAMERA + File.separator + fileName
            )
        }
        // 保存到
        val uri = context.contentResolver.insert(U_fileUri.msImageUri, contentValues)
        // The bitmap is written and updateMedia is called only when the insert returned a URI. The
        // result only reflects whether that insert succeeded.
        if (uri != null) {
            context.contentResolver.openOutputStream(uri).use { os ->
                when (U_file.getExtFromFileName(fileName).lowercase()) {
                    ".png" -> {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os)
                    }
                    ".webp" -> {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            bitmap.compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 100, os)
                        } else {
                            bitmap.compress(Bitmap.CompressFormat.WEBP, 100, os)
                        }
                    }
                    else -> {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)
                    }
                }
                os?.flush()
            }
            U_media.updateMedia(context, uri)
        }
        return uri != null
    }

    /**
     * 创建缩略图
     */
    fun extractThumbnail(bitmap: Bitmap, width: Int, height: Int): Bitmap {
        // ThumbnailUtils scales the bitmap and center-crops it to exactly width by height.
        return ThumbnailUtils.extractThumbnail(bitmap, width, height)
    }


    /**
     * bitmap转byte[]
     */
    fun bitmap2Bytes(bitmap: Bitmap): ByteArray {
        // The single-argument form defaults to JPEG at quality 100.
        return bitmap2Bytes(bitmap, Bitmap.CompressFormat.JPEG, 100)
    }

    /**
     * bitmap转byte[]
     */
    fun bitmap2Bytes(
        bitmap: Bitmap,
        format: Bitmap.CompressFormat,
        quality: Int
    ): ByteArray {
        val baos = ByteArrayOutputStream()
        bitmap.compress(format, quality, baos)
        val bs = baos.toByteArray()
        return bs
    }

    /**
     * byte[]转bitmap
     */
    fun bytes2Bitmap(bytes: ByteArray): Bitmap? {
        // An empty array returns null without decoding. Bytes that are not a decodable image also
        // produce null from decodeByteArray.
        return if (bytes.isEmpty()) null
        else BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    /**
     * Bytes per pixel for ARGB_8888, used by getMaxImageSize to estimate decoded size.
     */
    private const val ARGB_8888_MEMORY_BYTE = 4
    /**
     * Caps the memory budget at 104,857,600 bytes. 1024.toLong() is applied first, so the whole
     * product is computed as a Long.
     */
    private const val MAX_BITMAP_SIZE = 100 * 1024 * 1024.toLong() // 100 M

    /**
     * Calculate bitmap inSampleSize
     */
    fun computeSize(srcWidth1: Int, srcHeight1: Int): Int {
        // 确保是2的倍数
        val srcWidth = if (srcWidth1 % 2 == 1) srcWidth1 + 1 else srcWidth1
        // Odd sides are rounded up to even, for example 1081 becomes 1082.
        val srcHeight = if (srcHeight1 % 2 == 1) srcHeight1 + 1 else srcHeight1
        // 取较大的边
        val longSide = srcWidth.coerceAtLeast(srcHeight)
        // 取较小的边
        val shortSide = srcWidth.coerceAtMost(srcHeight)
        // 较小/较大=比率（0，1】
        val scale = shortSide.toFloat() / longSide
        // Near-square images, with a ratio above 9:16, are sampled by the long side. For example,
        // 4032x3024 has a ratio of 0.75 and a long side under 4990, giving 2. An 8000x6000 image
        // gives 4, and a 12800 long side gives 12800/1280 = 10.
        return if (scale <= 1 && scale > 0.5625) {
            // > 0.5625
            if (longSide < 1664) {
                1
            } else if (longSide < 4990) { // 4K 4032*3024
                2
            } else if (longSide in 4990..10239) { // 8K 7680*4320
                4
            } else {
                longSide / 1280
            }
        } else if (scale <= 0.5625 && scale > 0.5) {
            // 9:16
            (longSide / 1280).let { if (it == 0) 1 else it }
        } else {
            // Images narrower than 1:2 scale the 1280 target by the ratio. For 1000x3000, the
            // ratio is 1/3, the target becomes 3840, and ceil(3000/3840) gives 1. Exactly 9:16,
            // such as 1080x1920, takes the previous branch: 1920/1280 gives 1.
            ceil((longSide / (1280.0 / scale))).toInt()
        }
    }

    fun getMaxImageSize(imageWidth: Int, imageHeight: Int): IntArray {
        var maxWidth = -1
        var maxHeight = -1
        // Both dimensions being zero is treated as unknown, and -1, -1 is returned.
        if (imageWidth == 0 && imageHeight == 0) return intArrayOf(
            maxWidth,
            maxHeight
        )

        // Starts from computeSize and doubles the sample size until the estimated ARGB_8888 decode
        // fits the memory budget. For example, 8000x6000 starts at 4, giving 2000x1500 at
        // 12,000,000 bytes. That passes under the 100 MiB cap when the runtime heap is at least
        // that large.
        var reqSize = computeSize(imageWidth, imageHeight)
        val imageMemory: Long = getTotalMemory()
        var decodeAttemptSuccess = false
        while (!decodeAttemptSuccess) {
            // Calculate the resize image
            maxWidth = imageWidth / reqSize
            maxHeight = imageHeight / reqSize
            // Assume the bitmap will use ARGB_8888 config.
            val bitmapSize = maxWidth * maxHeight * ARGB_8888_MEMORY_BYTE
            if (bitmapSize > imageMemory) {
                // Increase inSampleSize and try again.
                reqSize *= 2
            } else {
                decodeAttemptSuccess = true
            }
        }
        return intArrayOf(maxWidth, maxHeight)
    }

    private fun getTotalMemory(): Long {
        // Uses the heap currently allocated to the VM, as reported by Runtime.totalMemory, limited
        // to MAX_BITMAP_SIZE.
        val mi = Runtime.getRuntime().totalMemory()
        return if (mi > MAX_BITMAP_SIZE) MAX_BITMAP_SIZE else mi
    }

}
