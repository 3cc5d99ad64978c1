/*
 * Writes text to files, reads whole streams as text in a named charset, and copies one stream into
 * another.
 */
package x.com.util

import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.nio.charset.Charset

object U_streamOK {
    /**
     * 以 UTF-8 写入，覆盖原内容
     */
    fun writeToFile(text: String, file: File) {
        file.writeText(text, Charsets.UTF_8)
    }

    /**
     * 按编码读出全部文本并关闭流
     */
    fun readStringFromInputStream(inputStream: InputStream, charsetName: String): String =
        inputStream.use { it.readBytes().toString(Charset.forName(charsetName)) }

    /**
     * Neither stream is closed here; the caller owns both.
     */
    fun streamCopy(inputStream: InputStream, outputStream: OutputStream) {
        inputStream.copyTo(outputStream)
        outputStream.flush()
    }
}
