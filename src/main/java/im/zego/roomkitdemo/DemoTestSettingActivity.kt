/*
 * Developer screen that picks one of three environment types, which Config stores as 0, 1 or 2.
 * onCreate copies the stored value into envType and checks the matching radio button. Each
 * button's listener writes its number as soon as it is checked. Leaving by the toolbar icon or by
 * back compares the stored value with that copy. If they differ, showRestartDialog starts
 * DemoMainActivity in a fresh task and kills the current process.
 */
package im.zego.roomkitdemo

import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

class DemoTestSettingActivity : BaseActivity() {


    /**
     * Value read at creation. Example: the screen opens with 0 and the user checks test, which
     * stores 1; on back, 1 ≠ 0, so the dialog shows. Re-checking release first stores 0 again, and
     * the screen simply closes.
     */
    private var envType: Int = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_demo_test_setting)
        envType = Config.getEnvType(applicationContext)

        findViewById<TextView>(R.id.title_text).text = "测试设置"
        findViewById<TextView>(R.id.title_text).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.left_icon).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.left_icon).setOnClickListener { v ->
            if (Config.getEnvType(applicationContext) != envType) {
                showRestartDialog()
            } else {
                finish()
            }
        }

        // A stored value other than 0, 1 or 2 leaves every button unchecked.
        when (envType) {
            0 -> findViewById<RadioButton>(R.id.release_env).isChecked = true
            1 -> findViewById<RadioButton>(R.id.test_env).isChecked = true
            2 -> findViewById<RadioButton>(R.id.alpha_env).isChecked = true
        }

        // The write happens on check, not on leaving. The unchecked event of a button is ignored.
        findViewById<RadioButton>(R.id.release_env).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                Config.setEnvType(applicationContext, 0)
            }
        }

        findViewById<RadioButton>(R.id.test_env).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                Config.setEnvType(applicationContext, 1)
            }
        }

        findViewById<RadioButton>(R.id.alpha_env).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                Config.setEnvType(applicationContext, 2)
            }
        }
    }

    override fun onBackPressed() {
        if (Config.getEnvType(applicationContext) != envType) {
            showRestartDialog()
        } else {
            super.onBackPressed()
        }
    }

    fun showRestartDialog() {
        // Only a neutral button is set. Closing the dialog any other way leaves this screen open
        // with the new value already stored.
        AlertDialog.Builder(this)
                .setMessage("重启后生效。立即重启")
                .setTitle("提示")
                .setNeutralButton("确定") { dialog, which ->
                    val intent = Intent(this, DemoMainActivity::class.java)
                    finish()
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                    // Runs after finish and startActivity have been called, ending the process
                    // that hosts this screen.
                    Process.killProcess(Process.myPid())
                }
                .create()
                .show()
    }
}
