/*
 * Top-level Base64 helpers without line breaks, exposed to Java as U_base64; text goes through
 * UTF-8.
 */
@file:JvmName("U_base64")

package x.com.util.encrypt

import android.util.Base64

/**
 * Base64，不换行
 */
fun base64encodeToString(text: String): String = base64encodeToString(text.toByteArray(Charsets.UTF_8))

fun base64encodeToString(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)

/**
 * Renamed for the JVM, because it would otherwise compile to the same static signature as the
 * ByteArray overload.
 */
@JvmName("base64encodeBytes")
fun ByteArray.base64encodeToString(): String = base64encodeToString(this)

fun base64decodeToString(text: String): String =
    String(Base64.decode(text, Base64.NO_WRAP), Charsets.UTF_8)
