package x.com.util

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.charset.CharacterCodingException
import java.nio.charset.CodingErrorAction

/**
 * 文本文件的 Java 编码名：BOM 优先，其次合法 UTF-8，否则 GBK；读不到的文件为 UTF-8
 */
object EncodingDetect {
    fun getJavaEncode(path: String): String = getJavaEncode(File(path))

    fun getJavaEncode(file: File): String = detect(read { file.readBytes() })

    fun getJavaEncode(context: Context, uri: Uri): String =
        detect(read { U_stream.inputStream2Bytes(U_stream.getInputStreamFromURI(context, uri)) })

    // 读不到时按空内容处理，得到默认的 UTF-8
    private fun read(bytes: () -> ByteArray?): ByteArray = try {
        bytes() ?: ByteArray(0)
    } catch (e: IOException) {
        ByteArray(0)
    }

    private fun detect(bytes: ByteArray): String {
        fun startsWith(vararg bom: Int) =
            bytes.size >= bom.size && bom.indices.all { bytes[it].toInt() and 0xFF == bom[it] }
        return when {
            startsWith(0xEF, 0xBB, 0xBF) -> "UTF-8"
            startsWith(0xFF, 0xFE) -> "UTF-16LE"
            startsWith(0xFE, 0xFF) -> "UTF-16BE"
            isUtf8(bytes) -> "UTF-8"
            else -> "GBK"
        }
    }

    private fun isUtf8(bytes: ByteArray): Boolean = try {
        Charsets.UTF_8.newDecoder()
            .onMalformedInput(CodingErrorAction.REPORT)
            .onUnmappableCharacter(CodingErrorAction.REPORT)
            .decode(ByteBuffer.wrap(bytes))
        true
    } catch (e: CharacterCodingException) {
        false
    }
}
