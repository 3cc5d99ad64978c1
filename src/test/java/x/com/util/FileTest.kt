/*
 * Checks U_file, U_fileUri, U_FileType, EncodingDetect and FileBean under Robolectric against real
 * files kept in a "work" folder inside the app's files directory. Each test first writes its
 * inputs through the file helper. It then checks the results by reading files back or by comparing
 * returned strings. Content-URI lookups are answered by the package manager entries the tests
 * register, by the MediaStoreHost rows and by the DownloadsHost provider declared here. setUp runs
 * startFileContext before root is fixed, so every test starts from the same folder.
 */
package x.com.util

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ProviderInfo
import android.content.pm.ResolveInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract
import android.util.Base64
import android.webkit.MimeTypeMap
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import x.com.MediaStoreHost
import x.com.fliepick.bean.FileBean
import x.com.startFileContext
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.nio.charset.Charset

@RunWith(RobolectricTestRunner::class)
class FileTest {
    /**
     * A getter rather than a stored value, so each access returns the application of the test that
     * is currently running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Set in setUp; reading it before setUp has run throws.
     */
    private lateinit var root: String

    @Before
    fun setUp() {
        startFileContext()
        root = File(app.filesDir, "work").path
    }

    /**
     * Creates any missing parent folders before writing, so nested names such as "u/a.jpg" work.
     * Returns the File so tests can use its path.
     */
    private fun file(name: String, bytes: ByteArray) = File(root, name).apply {
        parentFile!!.mkdirs()
        writeBytes(bytes)
    }

    @Test
    fun fileOperations() {
        U_file.writeStringToFile(root, "a.txt", "hello")
        assertEquals("hello", U_file.readStringFromFile("$root/a.txt"))
        assertEquals("5d41402abc4b2a76b9719d911017c592", U_file.getFileMD5("$root/a.txt"))
        // Five ASCII bytes were written, so the size is 5.
        assertEquals(5L, U_file.getFileSize(File(root, "a.txt")))

        // With true the first copy writes b.txt. With false the existing b.txt is kept and the
        // copy goes to "b(1).txt": the counter goes before the extension.
        assertTrue(U_file.copyFile("$root/a.txt", "$root/b.txt", true))
        assertTrue(U_file.copyFile("$root/a.txt", "$root/b.txt", false))
        assertEquals("hello", File(root, "b(1).txt").readText())
        // The same counter naming holds for a .png target, giving "p(1).png".
        assertTrue(U_file.copyFile("$root/a.txt", "$root/p.png", true))
        assertTrue(U_file.copyFile("$root/a.txt", "$root/p.png", false))
        assertTrue(File(root, "p(1).png").exists())
        // The move succeeds even though "sub" did not exist yet, and the source file is gone
        // afterwards.
        assertTrue(U_file.moveFile("$root/b(1).txt", "$root/sub/c.txt", true))
        assertFalse(File(root, "b(1).txt").exists())
        // copyFolder puts the source folder itself inside the target, so the file lands at
        // copy/sub/c.txt rather than copy/c.txt.
        assertTrue(U_file.copyFolder("$root/sub", "$root/copy"))
        assertEquals("hello", File(root, "copy/sub/c.txt").readText())
        // A directory already sits where blocked/sub/c.txt would go, so the move must fail and
        // leave the source file in place.
        File(root, "blocked/sub/c.txt/in").mkdirs()
        assertFalse(U_file.moveFolder("$root/sub", "$root/blocked"))
        assertTrue(File(root, "sub/c.txt").exists())
        // renameFile takes only the new name and keeps the file in its current folder.
        assertTrue(U_file.renameFile("$root/b.txt", "r.txt"))
        assertTrue(File(root, "r.txt").exists())
        // copy holds sub/c.txt (5 bytes) and sub holds c.txt (5 bytes); adding 5 gives 15.
        assertEquals(15L, U_file.getFolderSize(File(root, "copy")) + U_file.getFolderSize(File(root, "sub")) + 5)

        // clearFolder empties the folder but keeps it, so isFolderNull sees an empty folder that
        // deleteFolder can then remove.
        assertTrue(U_file.clearFolder("$root/copy"))
        assertTrue(U_file.isFolderNull("$root/copy"))
        assertTrue(U_file.deleteFolder("$root/copy"))
        assertFalse(File(root, "copy").exists())

        U_file.fileCopyWithFileChannel(File(root, "a.txt"), File(root, "nio.txt"))
        assertEquals("hello", File(root, "nio.txt").readText())
        // The result is the NO_WRAP Base64 of the raw bytes, whatever the file's extension.
        assertEquals(Base64.encodeToString("hello".toByteArray(), Base64.NO_WRAP), U_file.getImgDataByFile("$root/a.txt"))
    }

    @Test
    fun namesAndTypes() {
        // Only the part after the last dot is used, lowercased, with its dot kept; a name with no
        // dot gives "".
        assertEquals(".gz", U_file.getExtFromFileName("archive.tar.GZ"))
        assertEquals("", U_file.getExtFromFileName("noext"))
        // Everything after the last slash is returned, query string included.
        assertEquals("c.png?x=1", U_file.getFileNameFromUrl("http://h/b/c.png?x=1"))
        assertEquals("image/png", U_file.getMIMETypeByFile("a.png"))
        assertEquals("*/*", U_file.getMIMETypeByFile("a.unknownext"))
        assertEquals(U_file.TYPE_DOC, U_file.getFileType("Report.DOCX"))
        // getMimeType does depend on MimeTypeMap, and the upper-case "PNG" must still match the
        // registered lower-case entry.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png")
        assertEquals("image/png", U_file.getMimeType("photo.PNG"))
        assertEquals("*/*", U_file.getMimeType(File("a.unknownext")))
    }

    @Test
    fun textIsReadInItsEncoding() {
        val gbk = file("gbk.txt", "中文内容".toByteArray(Charset.forName("GBK")))
        val utf8 = file("utf8.txt", "中文内容".toByteArray(Charsets.UTF_8))
        // The same characters are stored in two encodings. Detection must report GBK for one, and
        // readStringFromFile must decode both files to equal text.
        assertEquals("GBK", EncodingDetect.getJavaEncode(gbk))
        assertEquals("中文内容", U_file.readStringFromFile(gbk.path))
        assertEquals("中文内容", U_file.readStringFromFile(utf8.path))
        // The four bytes of bom.txt must be reported as UTF-16LE.
        assertEquals("UTF-16LE", EncodingDetect.getJavaEncode(file("bom.txt", byteArrayOf(-1, -2, 65, 0))))
        // On a missing file the path reader returns null, while the URI reader returns an empty
        // string.
        assertNull(U_file.readStringFromFile("$root/missing.txt"))
        assertEquals("", U_file.readStringFromFileUri(app, U_fileUri.getFileUri(app, File(root, "missing.txt"))))
    }

    @Test
    fun copyImgToPictureInsertsIntoTheMediaStore() {
        // MediaStoreHost records every insert as a row; the copied image must be a single row
        // whose file holds identical bytes and whose mime is image/png.
        val store = MediaStoreHost.start()
        val image = file("p.png", ByteArray(64) { it.toByte() })
        assertTrue(U_file.copyImgToPicture(app, image.path))
        assertArrayEquals(image.readBytes(), File(store.rows.single().path).readBytes())
        assertEquals("image/png", store.rows.single().mime)
    }

    @Test
    fun fileUriOpensAndMapsBack() {
        val data = file("u/a.jpg", byteArrayOf(1, 2, 3))
        val uri = U_fileUri.getFileUri(app, data)
        // getFileUri serves files through the authority made of the package name plus
        // ".dialog.fileProvider".
        assertEquals("${app.packageName}.dialog.fileProvider", uri.authority)
        assertArrayEquals(byteArrayOf(1, 2, 3), U_fileUri.uri2Bytes(app, uri))
        // copyFileToCache keeps the last path segment as the file name in the app cache folder.
        assertTrue(U_file.copyFileToCache(app, uri))
        assertArrayEquals(byteArrayOf(1, 2, 3), File(U_file.getAppCacheFolder(app), "a.jpg").readBytes())
        // A content URI, a file URI and a bare path must all map back to the same absolute path.
        assertEquals(data.path, U_fileUri.getFilePathByUri(app, uri))
        assertEquals(data.path, U_fileUri.getFilePathByUri(app, Uri.fromFile(data)))
        assertEquals(data.path, U_fileUri.getFilePathByUri(app, Uri.parse(data.path)))

        val out = File(root, "pfd.bin")
        // The bytes are written through a write-only descriptor, then read back through a
        // read-only one, so both copy overloads are covered in one round trip.
        ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_CREATE or ParcelFileDescriptor.MODE_WRITE_ONLY).use {
            U_fileUri.copy(data, it)
        }
        ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_READ_ONLY).use {
            U_fileUri.copy(it, File(root, "back.bin"))
        }
        assertArrayEquals(byteArrayOf(1, 2, 3), File(root, "back.bin").readBytes())
    }

    @Test
    fun documentUrisMapToPaths() {
        for (authority in listOf("com.android.externalstorage.documents", "com.android.providers.media.documents",
            "com.android.providers.downloads.documents")) {
            // Registers each authority as handling DocumentsContract.PROVIDER_INTERFACE, so URIs
            // built on them count as document URIs.
            shadowOf(app.packageManager).addResolveInfoForIntent(Intent(DocumentsContract.PROVIDER_INTERFACE),
                ResolveInfo().apply { providerInfo = ProviderInfo().apply { this.authority = authority; packageName = authority; name = authority } })
        }
        val store = MediaStoreHost.start()
        // Two rows are added, so document id "image:2" must resolve to the second row.
        store.add("A/a1.jpg", "image/jpeg", 1)
        store.add("A/a2.jpg", "image/jpeg", 1)
        // The "primary:" volume prefix is replaced by U_file.SDROOT.
        assertEquals(U_file.SDROOT + "/DCIM/a.jpg", U_fileUri.getFilePathByUri(app,
            DocumentsContract.buildDocumentUri("com.android.externalstorage.documents", "primary:DCIM/a.jpg")))
        assertEquals(store.rows[1].path, U_fileUri.getFilePathByUri(app,
            DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "image:2")))
        // With the "raw:" prefix the rest of the id is returned as the path, unchanged.
        assertEquals("/sdcard/Download/a.pdf", U_fileUri.getFilePathByUri(app,
            DocumentsContract.buildDocumentUri("com.android.providers.downloads.documents", "raw:/sdcard/Download/a.pdf")))
        // A plain media store URI, not a document URI, also resolves through the row's path.
        assertEquals(store.rows[0].path, U_fileUri.getFilePathByUri(app, store.uriOf(store.rows[0])))

        // Registers DownloadsHost under "downloads". The numeric id "7" can then be resolved only
        // by querying that provider.
        Robolectric.buildContentProvider(DownloadsHost::class.java).create(ProviderInfo().apply { authority = "downloads" })
        assertEquals("/sdcard/Download/7.pdf", U_fileUri.getFilePathByUri(app,
            DocumentsContract.buildDocumentUri("com.android.providers.downloads.documents", "7")))
        // The provider returns a row with a null path for id 8, which must come back as "".
        assertEquals("", U_fileUri.getFilePathByUri(app, Uri.parse("content://downloads/my_downloads/8")))
    }

    /** The device's downloads provider: rows only in my_downloads, the 8th without a path. */
    class DownloadsHost : ContentProvider() {
        /**
         * Any path starting with /all_downloads throws, so a lookup that succeeds has gone through
         * /my_downloads. Other paths get an empty cursor with only the "_data" column.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
            if (uri.path!!.startsWith("/all_downloads")) throw SecurityException("all_downloads")
            return MatrixCursor(arrayOf("_data")).apply {
                if (uri.path!!.startsWith("/my_downloads")) addRow(arrayOf(if (uri.lastPathSegment == "8") null else "/sdcard/Download/${uri.lastPathSegment}.pdf"))
            }
        }

        /**
         * The remaining operations are never reached by these tests and return null or 0.
         */
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun fileTypeFromTheFirstBytes() {
        // The first bytes of each file are expected to map to the extensions asserted below. No
        // file name carries an extension, so only the content can decide.
        val png = file("t1", byteArrayOf(0x89.toByte(), 0x50, 0x4e, 0x47, 0x0d, 0x0a, 0x1a, 0x0a, 0, 0, 0, 0x0d))
        val jpg = file("t2", byteArrayOf(-1, -40, -1, -32, 0, 0x10, 0x4a, 0x46, 0x49, 0x46, 0, 1))
        val pdf = file("t3", "%PDF-1.5\r\n%abc".toByteArray())
        val zip = file("t4", byteArrayOf(0x50, 0x4b, 3, 4, 0x14, 0, 0, 0, 8, 0, 0, 0))
        assertEquals(listOf(".png", ".jpg", ".pdf", ".zip"), listOf(png, jpg, pdf, zip).map { U_FileType.getFileType(it.path) })
        // A ten-byte file of zeros, and a missing file, both give "".
        assertEquals("", U_FileType.getFileType(file("short", ByteArray(10)).path))
        assertEquals("", U_FileType.getFileType("$root/missing"))
        // getFileUriType reads the same bytes through a content URI.
        assertEquals(".png", U_FileType.getFileUriType(U_fileUri.getFileUri(app, png)))
        // The text contains "PDF-1.5" but not at offset zero, so matching must be tied to the
        // start of the file.
        val notes = file("notes.txt", "PDF-1.5 is what we print".toByteArray())
        assertEquals("" to "", U_FileType.getFileType(notes.path) to U_FileType.getFileUriType(U_fileUri.getFileUri(app, notes)))
    }

    @Test
    fun fileBeanReadsTheFile() {
        val image = file("m/a.jpg", ByteArray(10))
        val video = file("m/b.mp4", ByteArray(20))
        val audio = file("m/c.mp3", ByteArray(30))
        // Covers the three constructors: path only, URI only, and path with URI.
        val beans = listOf(FileBean(image.path), FileBean(U_fileUri.getFileUri(app, video)),
            FileBean(audio.path, U_fileUri.getFileUri(app, audio)))
        assertEquals(listOf("a.jpg", "b.mp4", "c.mp3"), beans.map { it.fileName })
        assertEquals(listOf(10L, 20L, 30L), beans.map { it.fileSize })
        assertEquals(listOf("image/jpeg", "video/mp4", "audio/x-mpeg"), beans.map { it.fileMimeType })
        // Tags 2, 3 and 4 follow image, video and audio. Remote .mp4 and .m3u8 addresses also give
        // 3, and an empty path leaves the tag null.
        assertEquals(listOf<Any?>(2, 3, 4), beans.map { it.tag })
        assertEquals(video.lastModified(), beans[1].fileModifiedDate)
        assertEquals(3, FileBean("https://h/v.mp4").tag as Int)
        assertEquals(3, FileBean("https://h/live.m3u8").tag as Int)
        // Two beans built from the same path must compare equal.
        assertEquals(FileBean(image.path), FileBean(image.path))
        assertNull(FileBean("").tag)
        // FileBean must survive Java serialization with its filePathUri intact.
        val bytes = ByteArrayOutputStream().also { ObjectOutputStream(it).writeObject(beans[1]) }.toByteArray()
        assertEquals(beans[1].filePathUri, (ObjectInputStream(bytes.inputStream()).readObject() as FileBean).filePathUri)
    }
}
