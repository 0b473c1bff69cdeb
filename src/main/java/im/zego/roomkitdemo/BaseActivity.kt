/*
 * Activities extending this class get an immersive notification bar from StatusBarUtils once the
 * platform's own onCreate has run.
 */
package im.zego.roomkitdemo

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.immersiveNotificationBar(this)
    }
}
