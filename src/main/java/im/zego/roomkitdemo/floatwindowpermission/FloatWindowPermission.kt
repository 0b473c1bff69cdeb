package im.zego.roomkitdemo.floatwindowpermission

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

/** The permission to draw over other apps, which the float window needs (granted at install before API 23). */
object FloatWindowPermission {
    /** False without an activity to ask with. */
    fun hasPermission(activity: Activity?): Boolean {
        if (activity == null) return false
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity)
    }

    /** Opens the system page where the user grants the permission to this app. */
    fun requestPermission(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.startActivity(
                Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName))
            )
        }
    }
}
