/*
 * Checks the extension functions in x.com.util.expand: hashing, symmetric and RSA ciphers, text
 * encodings, format checks, density conversion, toast, clipboard, JSON and time formatting.
 * Functions with fixed output are compared with exact expected strings. Ciphers are checked by
 * encrypting and then decrypting with the same key material. Time tests derive their inputs from
 * the current clock so the relative labels do not depend on when they run.
 */
package x.com.util

import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import x.com.json.UGson
import x.com.startFileContext
import x.com.util.expand.*
import java.security.KeyPairGenerator
import java.util.Base64
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * A data class, so assertEquals compares the JSON results by field values.
 */
data class Point(val x: Int, val name: String)

@RunWith(RobolectricTestRunner::class)
class ExpandTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        startFileContext()
    }

    @Test
    fun digestsMatchKnownValues() {
        // Digests come back as lowercase hex strings.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", "abc".md5())
        // The 16-character form is characters 9 to 24 of the 32-character MD5 digest.
        assertEquals("3cd24fb0d6963f7d", "abc".md5_16())
        // Passing bc to "a".md5 gives the digest of abc, so the two parts are hashed joined in
        // that order.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", "a".md5("bc"))
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", "abc".sha1())
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", "abc".sha256())
        assertEquals("cb00753f45a35e8bb5a03d699ac65007272c32ab0eded1631a8b605a43ff5bed8086072ba1e7cc2358baeca134c825a7", "abc".sha384())
        assertEquals("ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a2192992a274fc1a836ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f", "abc".sha512())
    }

    @Test
    fun ciphersRoundTrip() {
        // Mixes non-ASCII and ASCII text so a round trip checks the byte encoding as well as the
        // cipher.
        val text = "秘密 message"
        // AES takes a 16-character key and a 16-character IV.
        val aes = text.aesEncrypt("1234567890abcdef", "abcdef1234567890")
        assertEquals(text, aes.aesDecrypt("1234567890abcdef", "abcdef1234567890"))
        // DES takes an 8-character key and IV; triple DES below takes a 24-character key with an
        // 8-character IV.
        assertEquals(text, text.desEncrypt("12345678", "87654321").desDecrypt("12345678", "87654321"))
        val key3 = "123456789012345678901234"
        assertEquals(text, text.des3Encrypt(key3, "87654321").des3Decrypt(key3, "87654321"))

        // A fresh 1024-bit pair each run; the public key is passed as Base64 of its X.509 encoding
        // and the private key as Base64 of its PKCS#8 encoding.
        val pair = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.generateKeyPair()
        val public = Base64.getEncoder().encodeToString(pair.public.encoded)
        val private = Base64.getEncoder().encodeToString(pair.private.encoded)
        // Both directions are checked: public encrypt with private decrypt, then private encrypt
        // with public decrypt.
        assertEquals(text, text.rsaPublicEncrypt(public).rsaPrivateDecrypt(private))
        assertEquals(text, text.rsaPrivateEncrypt(private).rsaPublicDecrypt(public))
    }

    @Test
    fun encodingsRoundTrip() {
        // Base64 of the UTF-8 bytes, in which each of the two Chinese characters takes three
        // bytes.
        assertEquals("aGVsbG8g5LiW55WM", "hello 世界".base64encode())
        assertEquals("hello 世界", "aGVsbG8g5LiW55WM".base64decode())
        // Form-style encoding: a space becomes +, and &, = and non-ASCII bytes become percent
        // escapes.
        assertEquals("a+b%26c%3D%E4%B8%AD", "a b&c=中".urlEncode())
        assertEquals("a b&c=中", "a+b%26c%3D%E4%B8%AD".urlDecode())
        // htmlDecode returns a CharSequence, hence toString before comparing.
        assertEquals("<b>", "&lt;b&gt;".htmlDecode().toString())
    }

    @Test
    fun stringChecks() {
        // limitLength cuts to the given length and leaves shorter text unchanged.
        assertEquals("abc", "abcdef".limitLength(3))
        assertEquals("ab", "ab".limitLength(3))
        assertTrue("13812345678".isPhone())
        assertTrue("a.b@example.com".isEmail())
        assertFalse("a.b@".isEmail())
        assertTrue("192.168.1.1".isIP())
        assertTrue("example.com".isDomainName())
        assertTrue("https://example.com/a?b=1".isWebUrl())
        // Without a scheme a domain does not count as a web URL.
        assertFalse("example.com".isWebUrl())
        assertTrue("110105800101123".isIDCard15())
        assertTrue("11010519800101123X".isIDCard18())
        // Month 13 in the date part makes the 18-character number invalid.
        assertFalse("11010519801301123X".isIDCard18())
        assertTrue("{\"a\":1}".isJson())
        // Only a JSON object counts; a top-level array is rejected.
        assertFalse("[1]".isJson())
        assertEquals(Color.RED, "#FF0000".getColorRes())
    }

    @Test
    fun unitsFollowTheDensity() {
        val density = app.resources.displayMetrics.density
        // dpToPx rounds by adding 0.5 before truncating to Int.
        assertEquals((10 * density + 0.5f).toInt(), 10.dpToPx())
        // pxToDp divides back by the density, so 10 dp worth of pixels gives 10.
        assertEquals(10, (10 * density).pxToDp())
        @Suppress("DEPRECATION")
        assertEquals((10 * app.resources.displayMetrics.scaledDensity + 0.5f).toInt(), 10.spToPx())
        assertEquals(10, 10.spToPx().pxToSp())
    }

    @Test
    fun toastClipboardAndJson() {
        "hi".toast()
        assertEquals("hi", ShadowToast.getTextOfLatestToast())
        "copied".toClipboard(app)
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("copied", clipboard.primaryClip!!.getItemAt(0).text.toString())

        val json = Point(1, "p").toJsonString()
        // Fields are written in declaration order.
        assertEquals("{\"x\":1,\"name\":\"p\"}", json)
        assertEquals(Point(1, "p"), json.toModel(Point::class.java))
        // Numbers come back as Double in the map.
        assertEquals(mapOf("x" to 1.0, "name" to "p"), Point(1, "p").toMap())
        val list: List<Point>? = UGson.fromJson("[{\"x\":2,\"name\":\"q\"}]", object : TypeToken<List<Point>>() {}.type)
        assertEquals(listOf(Point(2, "q")), list)
        // Serializing null gives an empty string, not the text null.
        assertEquals("", UGson.toJson(null))
    }

    @Test
    fun timesAndPastTimes() {
        // toTime formats in the given zone: epoch zero is 08:00 at GMT+8 and 00:00 at GMT.
        assertEquals("1970-01-01 08:00", 0L.toTime("yyyy-MM-dd HH:mm", "GMT+8"))
        assertEquals("1970-01-01 00:00", 0L.toTime("yyyy-MM-dd HH:mm", "GMT"))
        val now = System.currentTimeMillis()
        // Builds a timestamp the given amount before now and returns its relative label.
        fun ago(amount: Long, unit: TimeUnit) = (now - unit.toMillis(amount)).pastTime
        assertEquals("刚刚", now.pastTime)
        assertEquals("30秒前", ago(30, TimeUnit.SECONDS))
        assertEquals("5分钟前", ago(5, TimeUnit.MINUTES))
        assertEquals("3小时前", ago(3, TimeUnit.HOURS))
        // 36 hours back falls in the previous-day label rather than an hour count.
        assertEquals("昨天", ago(36, TimeUnit.HOURS))
        assertEquals("10天前", ago(10, TimeUnit.DAYS))
        // 60 days gives 2 in the month label, and 500 days gives 1 in the year label.
        assertEquals("2月前", ago(60, TimeUnit.DAYS))
        assertEquals("1年前", ago(500, TimeUnit.DAYS))
        val old = now - TimeUnit.DAYS.toMillis(3 * 365)
        // About three years back, the label is the plain date in yyyy-MM-dd form instead of a
        // relative one.
        assertEquals(String.format("%tF", old), old.pastTime)
    }
}
