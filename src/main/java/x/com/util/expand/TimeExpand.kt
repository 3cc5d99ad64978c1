/*
 * Formats millisecond timestamps as text. toTime delegates to U_time with a pattern and time zone.
 * pastTime compares the timestamp with U_time's current time and takes the first threshold bucket
 * the difference falls under, falling back to a plain date.
 */
package x.com.util.expand

import x.com.util.U_time
import java.util.concurrent.TimeUnit

/**
 * 时间的显示格式
 *
 * 时间显示格式 示例["yyyy-MM-dd HH:mm:ss"]
 */
fun Long.toTime(format: String, zone: String = "GMT+8"): String {
    return U_time.convertLongToTime(this, format, zone)
}

val Long.pastTime: String
    /**
     * 获取以前的时间
     */
    get() {
        val nowTime = U_time.getNowTimeLong()
        // A timestamp in the future gives a negative diff, which lands in the first branch and
        // reads as "刚刚".
        val diff = nowTime - this
        val str: String
        if (diff <= TimeUnit.SECONDS.toMillis(1)) {
            str = "刚刚"
        } else if (diff <= TimeUnit.MINUTES.toMillis(1)) {
            // Integer division truncates; for example, a diff of 45 900 ms gives 45 and "45秒前".
            str = String.format("%d秒前", (diff / TimeUnit.SECONDS.toMillis(1)))
        } else if (diff <= TimeUnit.HOURS.toMillis(1)) {
            str = String.format("%d分钟前", (diff / TimeUnit.MINUTES.toMillis(1)))
        } else if (diff <= TimeUnit.DAYS.toMillis(1)) {
            str = String.format("%d小时前", (diff / TimeUnit.HOURS.toMillis(1)))
        } else if (diff >= TimeUnit.DAYS.toMillis(1) && diff <= 2 * TimeUnit.DAYS.toMillis(1)) {
            str = "昨天"
        } else if (diff <= 30 * TimeUnit.DAYS.toMillis(1)) {
            str = String.format("%d天前", (diff / TimeUnit.DAYS.toMillis(1)))
        } else if (diff <= 30 * 12 * TimeUnit.DAYS.toMillis(1)) {
            // A month is counted as 30 days; for example, 100 days gives 100 / 30 = 3, so "3月前".
            str = String.format("%d月前", (diff / (30 * TimeUnit.DAYS.toMillis(1))))
        } else if (diff <= 2 * 30 * 12 * TimeUnit.DAYS.toMillis(1)) {
            // Only diffs between 360 and 720 days reach here, so the count is 1, or 2 at exactly
            // 720 days.
            str = String.format("%d年前", (diff / (30 * 12 * TimeUnit.DAYS.toMillis(1))))
        } else {
            // %tF takes the Long as epoch milliseconds and prints yyyy-MM-dd in the JVM default
            // zone, not the zone toTime uses.
            str = String.format("%tF", this)
        }
        return str
    }
