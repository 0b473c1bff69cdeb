/*
 * A settings screen for the join-room UI config held by DemoMainActivity. Each switch is first set
 * from the config's current value, and then gets a listener that writes its new state straight
 * back into that same config object. There is no save step: a toggle changes the config as soon as
 * it happens, and whatever code reads DemoMainActivity.joinRoomUIConfig later sees the values as
 * they stand.
 */
package im.zego.roomkitdemo

import android.os.Bundle
import android.view.View
import android.widget.Switch
import android.widget.TextView
import android.widget.ImageView
import im.zego.roomkitcore.service.ZegoToolBarHiddenMode

class DemoCustomUISettingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_demo_custom_u_i_setting)
        findViewById<TextView>(R.id.title_text).text = getString(R.string.roomkit_setting_custom_ui)
        findViewById<TextView>(R.id.title_text).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.left_icon).visibility = View.VISIBLE
        // Leaving only closes the screen, because each toggle has already written its value.
        findViewById<ImageView>(R.id.left_icon).setOnClickListener {
            finish()
        }

        // Every listener below writes into this one object rather than into a local copy of the
        // settings.
        val config = DemoMainActivity.joinRoomUIConfig

        // Switches get their starting state before any listener is attached, so restoring them
        // writes nothing back. The bottom bar switch has only two states: it is checked only for
        // ALWAYS_HIDDEN. Any other mode shows as unchecked, and toggling the switch off writes
        // AUTO, which replaces whatever mode was set before.
        findViewById<Switch>(R.id.bottom_bar_hide_switch).isChecked = (config.bottomBarHiddenMode == ZegoToolBarHiddenMode.ZEGO_TOOL_BAR_ALWAYS_HIDDEN)
        findViewById<Switch>(R.id.chat_btn_hide_switch).isChecked = config.isChatHidden
        findViewById<Switch>(R.id.member_btn_hide_switch).isChecked = config.isAttendeesHidden
        findViewById<Switch>(R.id.share_btn_hide_switch).isChecked = config.isShareHidden
        findViewById<Switch>(R.id.camera_hide_switch).isChecked = config.isCameraHidden
        findViewById<Switch>(R.id.mic_hide_switch).isChecked = config.isMicrophoneHidden
        findViewById<Switch>(R.id.more_hide_switch).isChecked = config.isMoreHidden
        // bottom bar: always hidden or auto
        findViewById<Switch>(R.id.bottom_bar_hide_switch)
            .setOnCheckedChangeListener { _, isChecked ->
                config.bottomBarHiddenMode =
                    if (isChecked) ZegoToolBarHiddenMode.ZEGO_TOOL_BAR_ALWAYS_HIDDEN else ZegoToolBarHiddenMode.ZEGO_TOOL_BAR_AUTO
            }

        // chat button
        findViewById<Switch>(R.id.chat_btn_hide_switch)
            .setOnCheckedChangeListener { _, isChecked ->
                config.isChatHidden = isChecked
            }

        // member button
        findViewById<Switch>(R.id.member_btn_hide_switch)
            .setOnCheckedChangeListener { _, isChecked ->
                config.isAttendeesHidden = isChecked
            }

        // share button
        findViewById<Switch>(R.id.share_btn_hide_switch)
            .setOnCheckedChangeListener { _, isChecked ->
                config.isShareHidden = isChecked
            }

        // camera button
        findViewById<Switch>(R.id.camera_hide_switch)
            .setOnCheckedChangeListener { _, isChecked ->
                config.isCameraHidden = isChecked
            }

        // mic button
        findViewById<Switch>(R.id.mic_hide_switch)
            .setOnCheckedChangeListener { _, isChecked ->
                config.isMicrophoneHidden = isChecked
            }

        // more button
        findViewById<Switch>(R.id.more_hide_switch)
            .setOnCheckedChangeListener { _, isChecked ->
                config.isMoreHidden = isChecked
            }

    }

}
