package im.zego.roomkitdemo

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.WindowManager

/**
 * The overlay window shown while a room is minimised: it holds the given view at a fixed size
 * and position above other apps, and resizes to the host video's aspect ratio.
 */
class FloatWindow(private val context: Context, private val view: View, width: Int, height: Int) {
    private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private val layoutParams = WindowManager.LayoutParams(
        width, height,
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
        PixelFormat.TRANSLUCENT
    ).apply { gravity = Gravity.TOP or Gravity.START }
    private var isShowing = false

    fun setPosition(x: Int, y: Int) {
        layoutParams.x = x
        layoutParams.y = y
    }

    fun updatePostion(x: Int, y: Int) {
        setPosition(x, y)
        update()
    }

    fun show() {
        if (!isShowing) {
            windowManager.addView(view, layoutParams)
            isShowing = true
        }
    }

    fun dismiss() {
        if (isShowing) {
            windowManager.removeView(view)
            isShowing = false
        }
    }

    /** Takes the size a video of videoWidth x videoHeight gets: 160dp wide in landscape, 90dp in portrait. */
    fun onVideoSizeChange(videoWidth: Int, videoHeight: Int) {
        layoutParams.width = getVideoWidth(videoWidth, videoHeight)
        layoutParams.height = getVideoHeight(videoWidth, videoHeight)
        update()
    }

    /** The window height for that video size; 160dp while the size is unknown (zero). */
    fun getVideoHeight(videoWidth: Int, videoHeight: Int): Int {
        if (videoWidth == 0 || videoHeight == 0) return DemoUtils.dp2px(context, 160f)
        return getVideoWidth(videoWidth, videoHeight) * videoHeight / videoWidth
    }

    private fun getVideoWidth(videoWidth: Int, videoHeight: Int): Int =
        DemoUtils.dp2px(context, if (videoWidth > videoHeight) 160f else 90f)

    private fun update() {
        if (isShowing) windowManager.updateViewLayout(view, layoutParams)
    }
}
