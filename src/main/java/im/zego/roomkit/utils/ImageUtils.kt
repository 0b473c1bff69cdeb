/*
 * Builds view resources from theme colours and the display. One is a background that changes with
 * the selected state; the other is the display's full pixel size.
 */
package im.zego.roomkit.utils

import android.content.Context
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.view.WindowManager
import androidx.core.content.ContextCompat
import im.zego.roomkit.R

object ImageUtils {
    /** The background of a font style toggle: tinted while selected, clear otherwise. */
    @JvmStatic
    fun getFontBgDrawable(context: Context): Drawable {
        val drawable = StateListDrawable()
        drawable.addState(
            intArrayOf(android.R.attr.state_selected),
            ColorDrawable(ContextCompat.getColor(context, R.color.roomkit_color_main_level2))
        )
        // The empty state set matches every state. StateListDrawable uses the first match, so this
        // entry has to follow the selected one.
        drawable.addState(intArrayOf(), ColorDrawable(ContextCompat.getColor(context, R.color.roomkit_transparent)))
        return drawable
    }

    /** The screen's size in pixels in its current orientation. */
    @JvmStatic
    fun getDeviceCurrentSize(context: Context): Point {
        // Filled by getRealSize, which does not subtract the system bars, so the size can be
        // larger than the app window.
        val size = Point()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealSize(size)
        return size
    }
}
