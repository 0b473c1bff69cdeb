package im.zego.roomkit.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object Utils {
    /** The shortest time between two clicks that both count, in milliseconds. */
    private const val CLICK_INTERVAL_MS = 500L

    /** Whether a click at now counts, the last counted click having been at lastClickTime. */
    @JvmStatic
    fun isValidClick(now: Long, lastClickTime: Long): Boolean {
        return now - lastClickTime >= CLICK_INTERVAL_MS
    }

    /** The room ID in groups of three digits: 123456789 reads 123-456-789. Empty for none. */
    @JvmStatic
    fun getConferenceIdWithHyphen(roomID: String?): String {
        return roomID?.chunked(3)?.joinToString("-") ?: ""
    }

    /** A time in milliseconds as local date and time, like 2024-05-06 14:30. */
    @JvmStatic
    fun getFormatTime(timeMillis: Long): String {
        return SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(timeMillis))
    }
}
