/*
 * Checks strings against a URL scheme pattern and renders byte arrays as lowercase hex.
 */
package x.com.util

object U_string {
    private val URL_REGEX = Regex("^(https?|ftp)://[^\\s/?#]+[^\\s]*$", RegexOption.IGNORE_CASE)

    /**
     * 是否为 http/https/ftp 地址
     */
    fun checkUrl(url: String): Boolean = URL_REGEX.matches(url)

    /**
     * 字节转小写十六进制，例如 [0x89, 0x50] -> "8950"
     */
    fun Byte2HexString(bytes: ByteArray): String {
        val builder = StringBuilder(bytes.size * 2)
        for (b in bytes) {
            // The mask stops sign extension: byte 0x89 is -119 as an Int and would otherwise print
            // ffffff89.
            builder.append(String.format("%02x", b.toInt() and 0xFF))
        }
        return builder.toString()
    }
}
