/*
 * Reads the current epoch time in milliseconds and formats a time in a given pattern and time
 * zone.
 */
package x.com.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object U_time {
    fun getNowTimeLong(): Long = System.currentTimeMillis()

    /**
     * @param format 例如 "yyyy-MM-dd HH:mm:ss"
     * @param zone 例如 "GMT+8"
     */
    fun convertLongToTime(time: Long, format: String, zone: String): String =
        SimpleDateFormat(format, Locale.getDefault()).apply {
            // An unrecognised zone ID falls back to GMT.
            timeZone = TimeZone.getTimeZone(zone)
        }.format(Date(time))
}
