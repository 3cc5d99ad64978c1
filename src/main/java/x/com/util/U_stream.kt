/*
 * Opens input and output streams on file paths, File objects and content URIs, and drains a stream
 * into a byte array.
 */
package x.com.util

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

object U_stream {
    /**
     * 文件不存在时为 null
     */
    fun getInputStreamFromFile(path: String): InputStream? = getInputStreamFromFile(File(path))

    /**
     * A missing or unreadable file prints the stack trace and returns null instead of throwing.
     */
    fun getInputStreamFromFile(file: File): InputStream? = try {
        FileInputStream(file)
    } catch (e: FileNotFoundException) {
        e.printStackTrace()
        null
    }

    /**
     * openInputStream may return null, and that case becomes a FileNotFoundException carrying the
     * URI.
     */
    @Throws(FileNotFoundException::class)
    fun getInputStreamFromURI(context: Context, uri: Uri): InputStream =
        context.contentResolver.openInputStream(uri) ?: throw FileNotFoundException(uri.toString())

    @Throws(FileNotFoundException::class)
    fun getOutputStreamFromFile(path: String): OutputStream = FileOutputStream(path)

    /**
     * 读完并关闭流
     */
    fun inputStream2Bytes(inputStream: InputStream?): ByteArray? = inputStream?.use { it.readBytes() }
}
