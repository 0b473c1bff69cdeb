package im.zego.roomkit.utils

import android.content.Context

object ScreenUtils {
    /** Density-independent pixels to pixels, rounded: 5 dp is 15 px on a 3x screen. */
    @JvmStatic
    fun dip2px(context: Context, dpValue: Float): Int {
        return (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}
