/*
 * Extension functions that give strings one-call hashing, Base64, RSA, AES, DES and triple-DES
 * operations, along with URL and HTML decoding and byte conversions. Every hash and cipher call
 * goes to U_encrypt with a fixed operation-name string that picks the algorithm, so the name must
 * match what U_encrypt expects.
 */
package x.com.util.expand

import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets

import x.com.util.encrypt.U_encode
import x.com.util.encrypt.U_encrypt
import x.com.util.encrypt.base64decodeToString
import x.com.util.encrypt.base64encodeToString

/**
 * 最简单的加密
 */
//MD5 加密 16 位
fun String.md5_16(): String = U_encrypt.keySHA("MD5_16_Encrypt", this)

//MD5 加密 32 位
fun String.md5(salt: String = ""): String = U_encrypt.keySHA("MD5_Encrypt", this + salt)

/**
 * Base64 round trip: encoding a string and then decoding the result gives back the original text.
 */
fun String.base64encode(): String = base64encodeToString(this)
fun String.base64decode(): String = base64decodeToString(this)

/**
 * The salt is appended after the receiver before hashing, so "abc".sha1("x") hashes "abcx".
 */
fun String.sha1(salt: String = ""): String = U_encrypt.keySHA("SHA_1_Encrypt", this + salt)
fun String.sha256(salt: String = ""): String = U_encrypt.keySHA("SHA_256_Encrypt", this + salt)
fun String.sha384(salt: String = ""): String = U_encrypt.keySHA("SHA_384_Encrypt", this + salt)
fun String.sha512(salt: String = ""): String = U_encrypt.keySHA("SHA_512_Encrypt", this + salt)


/**
 * RSA,AES,DES,DES3
 */
fun String.rsaPublicEncrypt(key: String): String = U_encrypt.key("RSA_PUBLIC_Encrypt", this, key)
/**
 * The RSA variants pass only the key, with no IV, and pair public with private: text from
 * rsaPublicEncrypt is meant for rsaPrivateDecrypt, and text from rsaPrivateEncrypt for
 * rsaPublicDecrypt.
 */
fun String.rsaPrivateDecrypt(key: String): String = U_encrypt.key("RSA_PRIVATE_Decrypt", this, key)
fun String.rsaPublicDecrypt(key: String): String = U_encrypt.key("RSA_PUBLIC_Decrypt", this, key)
fun String.rsaPrivateEncrypt(key: String): String = U_encrypt.key("RSA_PRIVATE_Encrypt", this, key)
/**
 * Block-cipher variants pass both key and IV, so decryption needs the same pair that was used to
 * encrypt.
 */
fun String.aesEncrypt(key: String, iv: String): String = U_encrypt.key("AES_Encrypt", this, key, iv)
fun String.aesDecrypt(key: String, iv: String): String = U_encrypt.key("AES_Decrypt", this, key, iv)
fun String.desEncrypt(key: String, iv: String): String = U_encrypt.key("DES_Encrypt", this, key, iv)
fun String.desDecrypt(key: String, iv: String): String = U_encrypt.key("DES_Decrypt", this, key, iv)
fun String.des3Encrypt(key: String, iv: String): String = U_encrypt.key("DES3_Encrypt", this, key, iv)
fun String.des3Decrypt(key: String, iv: String): String = U_encrypt.key("DES3_Decrypt", this, key, iv)


/**
 * 编码
 */
fun String.urlEncode(): String = U_encode.urlEncode(this)

fun String.urlDecode(): String = U_encode.urlDecode(this)

fun String.htmlDecode(): CharSequence = U_encode.htmlDecode(this)


/**
 * Decodes the bytes with the given charset, which defaults to UTF-8.
 */
fun ByteArray.toByteString(charset: Charset = StandardCharsets.UTF_8) = String(this, charset)

fun ByteBuffer.toByteArray(): ByteArray {
    // Rewinding sets position to 0, so the whole buffer up to its limit is copied even if it was
    // partly read before; the buffer's position ends at its limit.
    rewind()
    val data = ByteArray(remaining())
    get(data)
    return data
}
