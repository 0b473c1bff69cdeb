/*
 * Converts sizes between dp, sp and pixels using the context's display metrics. dp2px and sp2px
 * truncate through toInt, while px2dp adds 0.5 to round. At density 2.0, 50 dp gives 100 px, and
 * 75 px gives 37.5 + 0.5 = 38 dp.
 */
package im.zego.roomkitdemo

import android.content.Context
import android.util.TypedValue

object DemoUtils {
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    @JvmStatic
    fun dp2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, scale).toInt()
    }

    /**
     * 根据手机的分辨率从 sp 的单位 转成为 px(像素)
     */
    fun sp2px(context: Context, spValue: Float): Int {
        val scale = context.resources.displayMetrics
        // COMPLEX_UNIT_SP scales by scaledDensity, so the result follows the user's font size
        // setting.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, scale).toInt()
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    fun px2dp(context: Context, pxValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (pxValue / scale + 0.5f).toInt()
    }
}
