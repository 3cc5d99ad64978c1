/*
 * Robolectric test fixtures that start the library's file provider, pump the main looper until a
 * condition holds, lay views out at a fixed size, and supply a fake media store. MediaStoreHost
 * keeps its rows in memory and backs each with a real file under the app's external files
 * directory. It answers queries, inserts and file opens from that list, so picker code can run
 * against it.
 */
package x.com

import android.Manifest
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.view.View
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import x.com.base.provider.FileContext
import java.io.File

/** The device's part that Robolectric leaves out: it starts the manifest's FileContext provider. */
fun startFileContext() {
    // The provider is found by its manifest authority, the package name plus .dialog.fileProvider;
    // the !! fails the test if it is not declared.
    val app = RuntimeEnvironment.getApplication()
    val info = app.packageManager.resolveContentProvider(
        "${app.packageName}.dialog.fileProvider", PackageManager.GET_META_DATA
    )!!
    Robolectric.buildContentProvider(FileContext::class.java).create(info)
}

/** Runs the main looper until [done] holds (background work posts back to it). */
fun idleUntil(done: () -> Boolean) {
    // At most 300 rounds with 10 ms sleeps, so roughly three seconds of waiting before it fails.
    repeat(300) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(10)
    }
    throw AssertionError("timed out")
}

fun layout(view: View) {
    // Exact 1080 by 1920 specs give RecyclerViews a real size, so they bind view holders that
    // tests can look up by position.
    view.measure(
        View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)
    )
    view.layout(0, 0, 1080, 1920)
}

/**
 * The device's media store (authority "media"), played by the test: the rows it adds, each a
 * file made on disk, and what the library inserts.
 */
class MediaStoreHost : ContentProvider() {
    class Row(val id: Long, val path: String, val mime: String, val modified: Long, val duration: Long)

    val rows = mutableListOf<Row>()

    /**
     * Ids follow the list size, so the first row is 1. Each file gets 100 bytes plus that count,
     * which makes the sizes differ: 100, 101, 102.
     */
    fun add(name: String, mime: String, modified: Long, duration: Long = 0): Uri {
        val file = File(RuntimeEnvironment.getApplication().getExternalFilesDir("DCIM"), name)
        file.parentFile!!.mkdirs()
        file.writeBytes(ByteArray(100 + rows.size))
        val row = Row(rows.size + 1L, file.path, mime, modified, duration)
        rows += row
        return uriOf(row)
    }

    fun uriOf(row: Row): Uri = ContentUris.withAppendedId(
        Uri.parse(if (row.mime.startsWith("video")) "content://media/external/video/media" else "content://media/external/images/media"),
        row.id
    )

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
        val video = uri.path!!.contains("/video/")
        val id = uri.lastPathSegment?.toLongOrNull()
        val cursor = MatrixCursor(projection ?: arrayOf("_id", "_data"))
        // A collection URI ends in "media", which is not numeric, so the id then comes from the
        // first selection argument, if there is one.
        val wanted = id ?: args?.firstOrNull()?.toLong()
        // Rows must match the URI's media kind and, when an id is known, that id; with no id the
        // whole kind is listed.
        rows.filter { it.mime.startsWith("video") == video && (wanted == null || it.id == wanted) }.forEach { row ->
            cursor.addRow(cursor.columnNames.map {
                // Width and height are fixed at 100, sizes and names come from the file on disk,
                // and unknown columns get null.
                when (it) {
                    "_id" -> row.id
                    "_data" -> row.path
                    "mime_type" -> row.mime
                    "_size" -> File(row.path).length()
                    "_display_name" -> File(row.path).name
                    "date_added", "date_modified" -> row.modified
                    "width", "height" -> 100
                    "duration" -> row.duration
                    else -> null
                }
            })
        }
        return cursor
    }

    /**
     * An insert gets the next id and a path under the store directory named by _display_name. Only
     * the parent folders are made here; the file appears when it is opened for writing.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri =
        uriOf(Row(rows.size + 1L, File(context!!.getExternalFilesDir("store"), values!!.getAsString("_display_name")).also {
            it.parentFile!!.mkdirs()
        }.path, values.getAsString("mime_type"), 0, 0).also { rows += it })

    /**
     * An id with no row makes first throw NoSuchElementException.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File(rows.first { it.id == uri.lastPathSegment!!.toLong() }.path),
            ParcelFileDescriptor.parseMode(mode))

    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    companion object {
        /** Registers the store and grants the media and storage permissions. */
        fun start(): MediaStoreHost {
            val app = RuntimeEnvironment.getApplication()
            // Grants both the per-media read permissions and the older storage ones, so either
            // code path sees access.
            shadowOf(app).grantPermissions(
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            return Robolectric.buildContentProvider(MediaStoreHost::class.java)
                .create(ProviderInfo().apply { authority = "media"; grantUriPermissions = true }).get()
        }
    }
}
