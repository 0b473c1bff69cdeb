/*
 * Popup that shows the current room's ID, host name, scheduled start and subject, with buttons to
 * close, copy the room ID and share an invite. While it is open it dims the host Activity's window
 * to half alpha, and dismiss sets it back to full. Its size depends on orientation. All fields are
 * read once, when the popup is built, from the core room and user services.
 */
package im.zego.roomkit.widget

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import im.zego.roomkit.R
import im.zego.roomkit.service.ZegoRoomKit
import im.zego.roomkit.service.ZegoUIManager
import im.zego.roomkit.utils.ImageUtils
import im.zego.roomkit.utils.ScreenUtils
import im.zego.roomkit.utils.ToastUtils
import im.zego.roomkit.utils.Utils
import im.zego.roomkitcore.service.ZegoButtonEventType
import im.zego.roomkitcore.service.ZegoRoomKitCoreManager

/**
 * 房间详情弹窗
 */
class RoomDetailPopWindow(context: Context, isPortrait: Boolean) :
    BasePopWindow(context, LayoutInflater.from(context)
        .inflate(R.layout.roomkit_popwindow_room_detail, null, false)) {

    init {
        if (context is Activity) {
            val lp: WindowManager.LayoutParams = context.window.attributes
            // Changes the alpha of the whole Activity window. dismiss resets it to 1, so every
            // close must go through dismiss.
            lp.alpha = 0.5f
            context.window.attributes = lp
        }
        val roomService = ZegoRoomKitCoreManager.roomService
        val userService = ZegoRoomKitCoreManager.userService
        if (isPortrait) {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            // Portrait mode uses full width and a fixed 225dp height.
            height = ScreenUtils.dip2px(context, 225f)
        } else {
            // Landscape mode uses half the current device width and full height.
            width = ImageUtils.getDeviceCurrentSize(context).x / 2
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }

        val roomInfo = roomService.roomInfo
        contentView.findViewById<TextView>(R.id.tv_room_detail_id_value).text =
            Utils.getConferenceIdWithHyphen(roomInfo?.roomID)
        contentView.findViewById<TextView>(R.id.tv_room_detail_host_value).text =
            userService.creatorName
        // The start time is left blank when room info is missing or its scheduled timestamp is 0.
        contentView.findViewById<TextView>(R.id.tv_room_detail_start_time_value).text = if (roomInfo != null && roomInfo.scheduleBeginTimestamp != 0L) Utils.getFormatTime(
            roomInfo.scheduleBeginTimestamp
        ) else ""
        contentView.findViewById<TextView>(R.id.tv_room_detail_name).text =
            roomInfo?.subject

        contentView.findViewById<ImageView>(R.id.iv_room_detail_close)
            .setOnClickListener { dismiss() }
        // Copies the raw room ID, not the hyphenated form shown in the popup, to the clipboard,
        // then shows a confirmation toast.
        contentView.findViewById<TextView>(R.id.tv_room_detail_copy).setOnClickListener {
            // 获取剪贴板管理器
            val clipboard: ClipboardManager =
                context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // 创建一个新的文本clip对象
            val clip: ClipData = ClipData.newPlainText("Label", roomInfo?.roomID)
            // 把clip对象放在剪贴板中
            clipboard.setPrimaryClip(clip)

            ToastUtils.showTopToast(R.string.roomkit_copy_succeeded)
        }
        val shareView = contentView.findViewById<ImageView>(R.id.iv_room_detail_share)
        // The share icon is shown only when the join-room UI config allows invites.
        shareView.visibility = if (!ZegoRoomKit.getInRoomService().joinRoomUIConfig.isInviteShow) View.GONE else View.VISIBLE
        shareView.setOnClickListener {
            // Sends the invite event to ZegoUIManager instead of handling sharing here.
            ZegoUIManager.onButtonClicked(context, ZegoButtonEventType.ZegoButtonEventTypeInvite)
        }
    }

    override fun dismiss() {
        super.dismiss()
        // Uses the context the content view was inflated with, which is the one whose window was
        // dimmed in init.
        contentView?.context?.let {
            if (it is Activity) {
                val lp: WindowManager.LayoutParams = it.window.attributes
                lp.alpha = 1f
                it.window.attributes = lp
            }
        }
    }
}
