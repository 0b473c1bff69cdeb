/*
 * Shows a settings screen whose switches display and edit the room-join defaults held in
 * ZegoRoomKit's room settings object and in static fields of RoomKitConfig and DemoMainActivity.
 * onCreate first copies each current value into its switch and only then attaches the listeners,
 * so filling in the switches triggers no listener. Each listener writes the new state straight
 * back to the shared settings, with no separate save step. The stream L3 switch also recomputes
 * DemoMainActivity.productID.
 */
package im.zego.roomkitdemo

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import im.zego.roomkit.service.ZegoRoomKit
import im.zego.roomkitcore.service.ZegoBeautifyMode
import im.zego.roomkitcore.service.ZegoPreviewVideoMirrorMode
import im.zego.roomkitcore.service.ZegoVideoFitMode

class DemoMeetingSettingActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_demo_meeting_setting)
        val title = findViewById<TextView>(R.id.title_text)
        title.text = getString(R.string.roomkit_setting_room)
        title.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.left_icon).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.left_icon).setOnClickListener { finish() }

        // The listeners below capture this one roomSettings object, so every toggle changes that
        // same instance.
        val roomSettings = ZegoRoomKit.getRoomSettings()
        // The microphone and camera switches mean "muted" and "closed", so they show the negation
        // of the on-when-joining flags, and their listeners negate the value back before storing
        // it.
        findViewById<Switch>(R.id.mute_mic_switch).isChecked = !roomSettings.isMicrophoneOnWhenJoiningRoom
        findViewById<Switch>(R.id.close_camera_switch).isChecked = !roomSettings.isCameraOnWhenJoiningRoom
        // Only MEDIUM counts as checked, so any other beautify mode shows as off, and turning the
        // switch off writes NONE rather than the earlier mode.
        findViewById<Switch>(R.id.beauty_switch).isChecked = roomSettings.beautifyMode == ZegoBeautifyMode.ZEGO_BEAUTIFY_MEDIUM
        // The mirror and fill switches work the same way: one value counts as checked, and
        // unchecking writes NONE or ASPECT_FIT.
        findViewById<Switch>(R.id.video_mirror_switch).isChecked = roomSettings.previewVideoMirrorMode == ZegoPreviewVideoMirrorMode.LEFT_RIGHT_SWAP
        findViewById<Switch>(R.id.video_fill_switch).isChecked = roomSettings.videoFitMode == ZegoVideoFitMode.ZEGO_VIDEO_FILL
        findViewById<Switch>(R.id.stream_use_l3_switch).isChecked = RoomKitConfig.sIsUseStreamL3Setting
        findViewById<Switch>(R.id.enable_handwriting_switch).isChecked = RoomKitConfig.enableHandwriting
        findViewById<Switch>(R.id.fix_in_out_room_message).isChecked = RoomKitConfig.isFixInOutRoomMessage
        findViewById<Switch>(R.id.im_avatar).isChecked = RoomKitConfig.isShowIMAvatar
        findViewById<Switch>(R.id.in_out_room_message_hidden).isChecked = RoomKitConfig.isHiddenInOutRoomMessage
        findViewById<Switch>(R.id.mute_mic_switch).setOnCheckedChangeListener { _, isChecked ->
            roomSettings.setIsMicrophoneOnWhenJoiningRoom(!isChecked)
        }
        findViewById<Switch>(R.id.close_camera_switch).setOnCheckedChangeListener { _, isChecked ->
            roomSettings.setIsCameraOnWhenJoiningRoom(!isChecked)
        }
        findViewById<Switch>(R.id.beauty_switch).setOnCheckedChangeListener { _, isChecked ->
            roomSettings.beautifyMode =
                if (isChecked) ZegoBeautifyMode.ZEGO_BEAUTIFY_MEDIUM else ZegoBeautifyMode.ZEGO_BEAUTIFY_NONE
        }
        findViewById<Switch>(R.id.video_mirror_switch).setOnCheckedChangeListener { _, isChecked ->
            roomSettings.previewVideoMirrorMode =
                if (isChecked) ZegoPreviewVideoMirrorMode.LEFT_RIGHT_SWAP else ZegoPreviewVideoMirrorMode.NONE
        }
        findViewById<Switch>(R.id.video_fill_switch).setOnCheckedChangeListener { _, isChecked ->
            roomSettings.videoFitMode =
                if (isChecked) ZegoVideoFitMode.ZEGO_VIDEO_FILL else ZegoVideoFitMode.ZEGO_VIDEO_ASPECT_FIT
        }
        // The flag is stored before the when runs, so the ROOM_TYPE_BIG branch reads the new
        // value; for example, a big room outside China with the switch checked gets
        // productID_largeRoom_l3_out_china.
        findViewById<Switch>(R.id.stream_use_l3_switch).setOnCheckedChangeListener { _, isChecked ->
            RoomKitConfig.sIsUseStreamL3Setting = isChecked
            // Pick the product ID matching the selected room type and region
            DemoMainActivity.productID =  when(DemoMainActivity.roomTypePosition){
                // Only the big-room branch depends on the L3 flag; the small-room and one-by-one
                // branches choose only by region.
                DemoMainActivity.ROOM_TYPE_SMALL->{
                    if(RoomKitConfig.isRegionChina)RoomKitConfig.productID_smallRoom else RoomKitConfig.productID_smallRoom_out_china
                }
                DemoMainActivity.ROOM_TYPE_ONE_BY_ONE->{
                    if(RoomKitConfig.isRegionChina)RoomKitConfig.productID_1v1 else RoomKitConfig.productID_1v1_out_china
                }
                DemoMainActivity.ROOM_TYPE_BIG->{
                    if(RoomKitConfig.sIsUseStreamL3Setting) {
                        if (RoomKitConfig.isRegionChina) RoomKitConfig.productID_largeRoom_l3
                        else RoomKitConfig.productID_largeRoom_l3_out_china
                    }else{
                        if(RoomKitConfig.isRegionChina) RoomKitConfig.productID_largeRoom else RoomKitConfig.productID_largeRoom_out_china
                    }
                }
                else->{
                    // Any roomTypePosition not matched above falls back to the small-room IDs, the
                    // same as ROOM_TYPE_SMALL.
                    if(RoomKitConfig.isRegionChina)RoomKitConfig.productID_smallRoom else RoomKitConfig.productID_smallRoom_out_china
                }
            }
        }
        // The handwriting and fixed in/out message switches update both RoomKitConfig and
        // joinRoomUIConfig, keeping the two in step, while the avatar switch updates only
        // RoomKitConfig.
        findViewById<Switch>(R.id.enable_handwriting_switch).setOnCheckedChangeListener { _, isChecked ->
            RoomKitConfig.enableHandwriting = isChecked
            DemoMainActivity.joinRoomUIConfig.enableHandwriting = isChecked
        }
        findViewById<Switch>(R.id.fix_in_out_room_message).setOnCheckedChangeListener { _, isChecked ->
            RoomKitConfig.isFixInOutRoomMessage = isChecked
            DemoMainActivity.joinRoomUIConfig.isFixedInOutMessage = isChecked
        }
        findViewById<Switch>(R.id.im_avatar).setOnCheckedChangeListener { _, isChecked ->
            RoomKitConfig.isShowIMAvatar = isChecked
        }
        findViewById<Switch>(R.id.in_out_room_message_hidden).setOnCheckedChangeListener { _, isChecked ->
            RoomKitConfig.isHiddenInOutRoomMessage = isChecked
            // One switch controls both the join and the leave messages, so the two hidden flags
            // always take the same value here.
            DemoMainActivity.joinRoomUIConfig.isMemberLeaveRoomMessageHidden = isChecked
            DemoMainActivity.joinRoomUIConfig.isMemberJoinRoomMessageHidden = isChecked
        }
    }
}
