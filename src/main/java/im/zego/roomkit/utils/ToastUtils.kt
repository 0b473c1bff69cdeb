/*
 * Every public method ends in showTop, so the tips, warning and toast variants look the same. A
 * string resource is resolved on the caller's thread. The toast itself is posted to the main
 * looper, so any thread can call these methods.
 */
package im.zego.roomkit.utils

import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.Toast
import im.zego.roomkitcore.params.GlobalParams

/**
 * Short messages at the top of the screen, shown with the app context the room core holds; from
 * any thread.
 */
object ToastUtils {
    @JvmStatic
    fun showTopTips(stringID: Int) {
        showTop(GlobalParams.context.getString(stringID))
    }

    @JvmStatic
    fun showTopTips(text: String) {
        showTop(text)
    }

    @JvmStatic
    fun showTopWarning(stringID: Int) {
        showTop(GlobalParams.context.getString(stringID))
    }

    @JvmStatic
    fun showTopWarning(text: String) {
        showTop(text)
    }

    @JvmStatic
    fun showTopToast(stringID: Int) {
        showTop(GlobalParams.context.getString(stringID))
    }

    private fun showTop(text: String) {
        val context = GlobalParams.context
        // The toast is made and shown inside the posted block, so it is always created on the main
        // thread.
        Handler(Looper.getMainLooper()).post {
            val toast = Toast.makeText(context, text, Toast.LENGTH_SHORT)
            // The toast is centred horizontally, 64 dp below the top of the screen; on a 3x screen
            // that is 192 px.
            toast.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, ScreenUtils.dip2px(context, 64f))
            toast.show()
        }
    }
}
