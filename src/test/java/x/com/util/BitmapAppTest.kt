/*
 * Tests the U_bitmap conversion and sizing helpers on a small red bitmap, and the U_app package
 * queries on a package whose info is edited through Robolectric's package-manager shadow. Bitmaps
 * pass through drawable, byte, Base64, file and media-store forms and are decoded back to check
 * that size and colour survive. The app test changes the package info before reading it, so each
 * assertion sees the version, metadata and permissions set in that method.
 */
package x.com.util

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.content.pm.PackageInfo
import android.os.Bundle
import android.util.Base64
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import x.com.MediaStoreHost
import x.com.startFileContext
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BitmapAppTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        startFileContext()
    }

    /**
     * A fresh 4x2 bitmap filled red, wider than tall so a rotation shows up as swapped sizes.
     */
    private fun bitmap() = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }

    @Test
    fun bitmapConversions() {
        val drawable = U_bitmap.bitmap2Drawable(app, bitmap())
        // PNG is lossless, so the pixel read back below is exactly red.
        val bytes = U_bitmap.drawable2Bytes(drawable, Bitmap.CompressFormat.PNG)
        val back = U_bitmap.bytes2Drawable(app, bytes) as BitmapDrawable
        assertEquals(4 to 2, back.bitmap.width to back.bitmap.height)
        assertEquals(Color.RED, back.bitmap.getPixel(1, 1))
        // bitmap2ByteString gives Base64 text without line breaks, which must decode to image
        // bytes of the original width.
        val jpeg = Base64.decode(U_bitmap.bitmap2ByteString(bitmap()), Base64.NO_WRAP)
        assertEquals(4, U_bitmap.bytes2Bitmap(jpeg)!!.width)

        val rotated = U_bitmap.rotateBitmap(bitmap(), 90)
        // A 90-degree turn swaps width and height: 4x2 becomes 2x4.
        assertEquals(2 to 4, rotated.width to rotated.height)

        for (name in listOf("s.png", "s.jpg")) {
            val path = File(app.filesDir, "bmp/$name").path
            // The bmp folder is not created by the test beforehand.
            U_bitmap.bitmapToFilePath(bitmap(), path)
            assertEquals(4, U_bitmap.getBitmapFromPath(path)!!.width)
            // getFileType reports the extension with its leading dot, such as .png.
            assertEquals(".${name.substringAfter('.')}", U_FileType.getFileType(path))
        }
    }

    @Test
    fun bitmapToCameraInsertsIntoTheMediaStore() {
        val store = MediaStoreHost.start()
        // bitmapToCamera inserts into the fake store; its single row must carry the PNG MIME type
        // for the c.png name and point to a readable 4-pixel-wide file.
        assertTrue(U_bitmap.bitmapToCamera(app, bitmap(), "c.png"))
        assertEquals("image/png", store.rows.single().mime)
        assertEquals(4, U_bitmap.getBitmapFromPath(store.rows.single().path)!!.width)
    }

    @Test
    fun sampleSizes() {
        // Width and height pairs, each with the sample size computeSize must return, ranging over
        // square, landscape, portrait and very long images.
        assertEquals(listOf(1, 2, 4, 6, 2, 2, 1), listOf(1000 to 1000, 4032 to 3024, 6000 to 5000, 7680 to 4320,
            1440 to 2560, 2000 to 9000, 1000 to 3000).map { U_bitmap.computeSize(it.first, it.second) })
        // 8000x6000 becomes 2000x1500, a quarter of each side with the 4:3 shape kept; zero sizes
        // give -1 for both.
        assertArrayEquals(intArrayOf(2000, 1500), U_bitmap.getMaxImageSize(8000, 6000))
        assertArrayEquals(intArrayOf(-1, -1), U_bitmap.getMaxImageSize(0, 0))
    }

    @Test
    fun roundRectFillOrStroke() {
        assertEquals(Color.RED, U_bitmap.getRoundRectDrawable(8, Color.RED, true, 3).color!!.defaultColor)
        // Hollow means a transparent fill, while the first corner radius is still the given 8.
        val hollow = U_bitmap.getRoundRectDrawable(8, Color.RED, false, 3)
        assertEquals(Color.TRANSPARENT, hollow.color!!.defaultColor)
        assertEquals(8f, hollow.cornerRadii!![0])
    }

    @Test
    fun appInfoOfItsOwnPackage() {
        // The mutable package info is edited in place, so the U_app calls below read these values.
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
        info.versionName = "1.2.3"
        info.longVersionCode = 7
        // With no metadata bundle, asking for a key returns an empty string.
        info.applicationInfo!!.metaData = null
        assertEquals("", U_app.getMetaDataFromApp(app, "channel"))
        info.applicationInfo!!.metaData = Bundle().apply { putString("channel", "test") }
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "bare.app" })
        // A package declaring no permissions gives an empty list.
        assertEquals(0, U_app.getPermissions(app, "bare.app").size)
        assertEquals("1.2.3", U_app.getVersionName(app))
        assertEquals(7L, U_app.getVersionCode(app))
        assertEquals("dialog", U_app.getAppName(app))
        assertEquals(5, U_app.getPermissions(app).size)
        assertTrue(U_app.getPermissions(app).contains("android.permission.READ_MEDIA_IMAGES"))
        assertEquals("test", U_app.getMetaDataFromApp(app, "channel"))
        assertTrue(U_app.isApkInstalled(app))
        // Components compare as numbers, so 10 beats 9, and a version with an extra .0 component
        // counts as greater.
        assertTrue(U_app.compareVersion("1.10", "1.9") > 0)
        assertTrue(U_app.compareVersion("1.2", "1.2.0") < 0)
        assertEquals(0, U_app.compareVersion("2.0", "2.0"))
        // Expected forms for versions of two, three, four and one components; a single component
        // gives an empty string.
        assertEquals(listOf("0120", "1023", "0123", ""),
            listOf("1.2", "10.2.3", "1.2.3.4", "1").map { U_app.getVersionNameWithoutDot(it) })
    }
}
