/*
 * Hashes text or streams into lowercase hex, and encrypts or decrypts text with RSA, AES, DES or
 * DESede, reading both the algorithm and the direction from the mode string. Digests run over the
 * UTF-8 bytes of the input and are hex-encoded through U_string.Byte2HexString. Cipher payloads
 * are always carried as Base64 without line breaks, so a decrypt call expects exactly what the
 * matching encrypt call produced.
 */
package x.com.util.encrypt

import android.util.Base64
import java.io.InputStream
import java.security.Key
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import x.com.util.U_string

/**
 * 摘要与加解密，模式名见 EncryptExpand
 */
object U_encrypt {

    /**
     * MD5_16 取 32 位 MD5 的中间 16 位，结果均为小写十六进制
     */
    fun keySHA(mode: String, text: String): String {
        // Any mode outside these six names throws IllegalArgumentException before any hashing.
        val algorithm = when (mode) {
            "MD5_16_Encrypt", "MD5_Encrypt" -> "MD5"
            "SHA_1_Encrypt" -> "SHA-1"
            "SHA_256_Encrypt" -> "SHA-256"
            "SHA_384_Encrypt" -> "SHA-384"
            "SHA_512_Encrypt" -> "SHA-512"
            else -> throw IllegalArgumentException("unknown mode $mode")
        }
        val hex = U_string.Byte2HexString(MessageDigest.getInstance(algorithm).digest(text.toByteArray(Charsets.UTF_8)))
        return if (mode == "MD5_16_Encrypt") hex.substring(8, 24) else hex
    }

    /**
     * RSA：key 为 Base64 的 X.509 公钥或 PKCS#8 私钥；AES/DES/DES3：key、iv 取 UTF-8 字节。
     * 加密输出 Base64，解密输入 Base64
     */
    fun key(mode: String, text: String, key: String, iv: String = ""): String {
        // Direction comes only from the suffix, so any mode not ending in _Encrypt decrypts, for
        // example AES_Decrypt.
        val encrypt = mode.endsWith("_Encrypt")
        val cipher: Cipher
        when {
            mode.startsWith("RSA_") -> {
                val keyBytes = Base64.decode(key, Base64.NO_WRAP)
                val factory = KeyFactory.getInstance("RSA")
                // A mode starting with RSA_PUBLIC uses the public key; every other RSA_ mode
                // treats the key as private.
                val rsaKey: Key = if (mode.startsWith("RSA_PUBLIC")) {
                    factory.generatePublic(X509EncodedKeySpec(keyBytes))
                } else {
                    factory.generatePrivate(PKCS8EncodedKeySpec(keyBytes))
                }
                cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
                cipher.init(if (encrypt) Cipher.ENCRYPT_MODE else Cipher.DECRYPT_MODE, rsaKey)
            }
            else -> {
                val algorithm = when {
                    mode.startsWith("AES_") -> "AES"
                    mode.startsWith("DES3_") -> "DESede"
                    mode.startsWith("DES_") -> "DES"
                    else -> throw IllegalArgumentException("unknown mode $mode")
                }
                // CBC needs an IV of one block or init throws: 16 UTF-8 bytes for AES, 8 for DES
                // and DESede. The key length must also suit the algorithm, for example 16, 24 or
                // 32 bytes for AES.
                cipher = Cipher.getInstance("$algorithm/CBC/PKCS5Padding")
                cipher.init(
                    if (encrypt) Cipher.ENCRYPT_MODE else Cipher.DECRYPT_MODE,
                    SecretKeySpec(key.toByteArray(Charsets.UTF_8), algorithm),
                    IvParameterSpec(iv.toByteArray(Charsets.UTF_8))
                )
            }
        }
        return if (encrypt) {
            Base64.encodeToString(cipher.doFinal(text.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
        } else {
            String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), Charsets.UTF_8)
        }
    }

    /**
     * 流的 MD5，读完后关闭；流为空时返回 ""
     */
    fun fileMD5(inputStream: InputStream?): String {
        if (inputStream == null) return ""
        val digest = MessageDigest.getInstance("MD5")
        inputStream.use {
            val buffer = ByteArray(8192)
            var count: Int
            // also stores each read's byte count so only the filled part of the buffer is hashed;
            // -1 ends the loop.
            while (it.read(buffer).also { n -> count = n } != -1) {
                digest.update(buffer, 0, count)
            }
        }
        return U_string.Byte2HexString(digest.digest())
    }
}
