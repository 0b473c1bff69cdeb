/*
 * Shows scheduled rooms in a RecyclerView, or a single placeholder row when the list is empty.
 * Each MeetingHolder passes its join and cancel taps to one listener owned by the adapter. Join
 * shows a blocking loading dialog, sets UI, room and user parameters on the in-room service, then
 * calls joinRoom and reports the result with toasts. Cancel asks DemoRoomManager to delete the
 * room and, on success, removes it on the main thread. Both setData and a successful delete tell
 * IMeetingListAdapterListener the new size before notifyDataSetChanged.
 */
package im.zego.roomkitdemo

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import im.zego.roomkit.service.ZegoRoomKit
import im.zego.roomkitcore.service.ZegoJoinRoomConfig
import im.zego.roomkitcore.service.ZegoRoomDetailInfo
import im.zego.roomkitcore.service.ZegoRoomKitError
import im.zego.roomkitcore.service.ZegoRoomParameter
import im.zego.roomkitcore.service.ZegoUserParameter

import java.text.SimpleDateFormat

/**
 * mContext inflates dialogs and resolves strings and toasts; the join path casts it to Activity,
 * so it must be one when join is tapped.
 */
class MeetingListAdapter(private val mContext: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val TAG = MeetingListAdapter::class.java.simpleName

    var meetingListAdapterListener: IMeetingListAdapterListener? = null

    /**
     * Time in epoch milliseconds of the last join tap that got through; starting at 0 lets the
     * first tap pass.
     */
    var mLastClickTime: Long = 0

    /**
     * setData stores the caller's list itself, and a successful delete removes from that same
     * list.
     */
    var mMeetingList: MutableList<ZegoRoomDetailInfo> = ArrayList<ZegoRoomDetailInfo>()

    /**
     * At most one loading dialog is kept; performJoin dismisses the old one before making a new
     * one.
     */
    var mLoadingDialog: AlertDialog? = null

    /**
     * One listener instance shared by every MeetingHolder this adapter creates.
     */
    private var mClickItemListener: OnClickItemListener = object : OnClickItemListener {
        override fun onClickJoin(meeting: ZegoRoomDetailInfo?) {
            val currentTime = System.currentTimeMillis()
            var diffTime = currentTime - mLastClickTime
            // Debounce: if the last accepted tap was at 10000 ms, a tap at 10600 (diff 600) is
            // dropped and a tap at 11000 (diff 1000) passes and becomes the new mark.
            if(diffTime < 1000) {
                return
            }
            mLastClickTime = currentTime
            performJoin(meeting)
        }

        override fun onClickCancel(meeting: ZegoRoomDetailInfo?) {
            // meeting is asserted non-null, so a tap on a holder that was never bound throws here.
            DemoRoomManager.deleteRoom(RoomKitConfig.deleteRoomUrl, meeting!!.roomID,
                    DemoApplication.sSDKToken!!, object : DemoApplication.ExecuteCallback {
                override fun onSuccess(obj: Any?) {
                    // Posting to the main looper keeps the toast, list change and adapter refresh
                    // on the UI thread.
                    val handler = Handler(Looper.getMainLooper())
                    handler.post(Runnable {
                        DemoMainActivity.showToast(mContext, mContext.getString(R.string.roomkit_room_delete_succeeded))
                        mMeetingList.remove(meeting)
                        // With the last room removed the size passed is 0, and getItemCount then
                        // returns 1 so the placeholder row shows.
                        meetingListAdapterListener?.onWillNotifyDataSetChanged(this@MeetingListAdapter, mMeetingList.size)
                        notifyDataSetChanged()
                    })

                }

                override fun onFailure(errorCode: Int, obj: Any?) {
                    val handler = Handler(Looper.getMainLooper())
                    handler.post(Runnable {
                        DemoMainActivity.showToast(mContext, mContext.getString(R.string.roomkit_room_delete_failed))
                    })
                }

            })
        }

        private fun performJoin(meeting: ZegoRoomDetailInfo?) {
            mLoadingDialog?.dismiss(); // 避免两个对话框叠加显示
            val dialogView: View = LayoutInflater.from(mContext).inflate(R.layout.demo_dialog_loading_layout, null)
            dialogView.setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT))
            val builder: AlertDialog.Builder = AlertDialog.Builder(mContext, R.style.AlertDialogStyle)
            builder.setView(dialogView)
            // Not cancelable, so the dialog stays up until the joinRoom callback dismisses it.
            builder.setCancelable(false)
            mLoadingDialog = builder.create()
            mLoadingDialog?.show()

            // Identity comes from RoomKitConfig; room, product and role come from the tapped
            // meeting.
            val config = ZegoJoinRoomConfig()
            config.userName = RoomKitConfig.userName
            config.userID = RoomKitConfig.userID
            config.roomID = meeting!!.roomID
            config.productID = meeting.productID
            config.role = meeting.role
            config.sdkToken = DemoApplication.sSDKToken
            var uiConfig = DemoMainActivity.joinRoomUIConfig;
            uiConfig.isUploadFileHidden = false // 是否隐藏插入文件按钮
            // UI, room and user parameters go to the in-room service before joinRoom, so they
            // apply to this join.
            val inRoomService = ZegoRoomKit.getInRoomService()
            inRoomService.setUIConfig(uiConfig)
            //房间参数设置
            val roomParameter = ZegoRoomParameter()
            // The room keeps the scheduled start and duration from the list entry.
            roomParameter.beginTimestamp = meeting.scheduleBeginTimestamp
            roomParameter.duration = meeting.scheduleDuration
            inRoomService.setRoomParameter(roomParameter)
            //用户参数设置
            val userParameter = ZegoUserParameter()
            // When avatars are on, the avatar and custom icon get the same image URL.
            if (RoomKitConfig.isShowIMAvatar) {
                userParameter.avatarUrl = "https://gss3.bdstatic.com/84oSdTum2Q5BphGlnYG/timg?wapp&quality=80&size=b150_150&subsize=20480&cut_x=0&cut_w=0&cut_y=0&cut_h=0&sec=1369815402&srctrace&di=9f46b42f94ad866a87f516bccc32bbbc&wh_rate=null&src=http%3A%2F%2Fimgsrc.baidu.com%2Fforum%2Fpic%2Fitem%2Fb1f204d162d9f2d398ed608fa6ec8a136227ccdd.jpg"
                userParameter.customIconUrl = "https://gss3.bdstatic.com/84oSdTum2Q5BphGlnYG/timg?wapp&quality=80&size=b150_150&subsize=20480&cut_x=0&cut_w=0&cut_y=0&cut_h=0&sec=1369815402&srctrace&di=9f46b42f94ad866a87f516bccc32bbbc&wh_rate=null&src=http%3A%2F%2Fimgsrc.baidu.com%2Fforum%2Fpic%2Fitem%2Fb1f204d162d9f2d398ed608fa6ec8a136227ccdd.jpg"
            } else {
                userParameter.avatarUrl = ""
                userParameter.customIconUrl = ""
            }
            inRoomService.setUserParameter(userParameter)
            ZegoRoomKit.getInRoomService().joinRoom(config, mContext as Activity) { errorCode ->
                Log.i(TAG, "onJoinMeeting errorCode:$errorCode")
                // Dismissed first, whatever the result, so the blocking dialog never outlives the
                // join attempt.
                mLoadingDialog?.dismiss()
                if (errorCode == ZegoRoomKitError.SUCCESS) {
                    Log.i(TAG, "加入会议成功")
                    val titleList = ArrayList<String>()
                    // After a successful join, a custom message with an empty title list is sent.
                    inRoomService.sendCustomMessage("Android测试自定义消息", titleList) { code ->
                        Log.i(TAG, "senCustomMessageResponse code = $code") // 根据该code来判断自定义消息是否成功
                    }
                } else {
                    DemoMainActivity.showToast(mContext, mContext.getString(R.string.roomkit_room_join_failed))
                    // The generic failure toast shows first, then a specific one: ASSSITANT_FULL
                    // maps to the assistant-exists text, MEMBER_FULL to attendee-exists,
                    // TOKEN_ERROR to the token text, anything else to the generic text again.
                    val msgResId = if (errorCode === ZegoRoomKitError.ASSSITANT_FULL) {
                        R.string.roomkit_enter_1v1_room_fail_assitant_exist
                    } else if (errorCode === ZegoRoomKitError.MEMBER_FULL) {
                        R.string.roomkit_enter_1v1_room_fail_attendee_exist
                    } else if (errorCode === ZegoRoomKitError.TOKEN_ERROR) {
                        R.string.roomkit_join_room_token_error
                    } else {
                        R.string.roomkit_room_join_failed
                    }
                    DemoMainActivity.showToast(mContext, mContext.getString(msgResId))
                }
            }

        }
    }

    /**
     * Click listeners are set once in init and read mMeeting when tapped, so a recycled holder
     * reports whichever meeting it was last bound to.
     */
    class MeetingHolder(itemView: View, private val mListener: OnClickItemListener) : RecyclerView.ViewHolder(itemView) {

        var subjectTv: TextView = itemView.findViewById(R.id.meeting_subject)
        var meetingIdTv: TextView = itemView.findViewById(R.id.meeting_id)
        var startTimeTv: TextView =  itemView.findViewById(R.id.start_time)
        var endTimeTv: TextView =  itemView.findViewById(R.id.end_time)
        var joinButton: TextView =  itemView.findViewById(R.id.join_btn)
        var cancelButton: ImageView =  itemView.findViewById(R.id.cancel_btn)
        private var mMeeting: ZegoRoomDetailInfo? = null


        init {
            joinButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    mListener.onClickJoin(mMeeting)
                }

            })
            cancelButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    mListener.onClickCancel(mMeeting)
                }

            })
        }

        /**
         * Fills the row from the meeting. A null argument throws on the non-null assertion.
         */
        fun bind(meetingDetailInfo: ZegoRoomDetailInfo?) {

            val context = meetingIdTv.context

            mMeeting = meetingDetailInfo
            subjectTv.text = meetingDetailInfo!!.subject
            meetingIdTv.text = context.getString(R.string.roomkit_room_id) + mMeeting!!.roomID

            val simpleDateFormat = SimpleDateFormat("HH:mm")
            //判断，只能在会议开始前15分钟以处才能加入会议
            if(mMeeting!!.scheduleBeginTimestamp - 15 * 60 * 1000 < System.currentTimeMillis()) {
                joinButton.visibility = View.VISIBLE
            } else {
                joinButton.visibility = View.INVISIBLE
            }
            val startTime = simpleDateFormat.format(mMeeting!!.scheduleBeginTimestamp)
            // Duration is in minutes, so 45 adds 45 * 60 * 1000 = 2700000 ms; a 09:30 start then
            // prints the end as 10:15 in the default time zone.
            val endTime = SimpleDateFormat("HH:mm")
                .format(mMeeting!!.scheduleBeginTimestamp + mMeeting!!.scheduleDuration * 60 * 1000)

            startTimeTv.text = startTime
            endTimeTv.text = endTime
        }
    }

    /**
     * The empty view type gets a bare holder that is never bound.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == VIEW_TYPE_EMPTY) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.meeting_empty_item_layout, parent, false)
            return object : RecyclerView.ViewHolder(view) {}
        }
        val view = LayoutInflater.from(parent.context).inflate(R.layout.meeting_item_layout, parent, false)
        return MeetingHolder(view, mClickItemListener)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The placeholder holder is skipped, so position 0 never indexes the empty list.
        if (holder is MeetingHolder) {
            holder.bind(mMeetingList[position])
        }
    }

    override fun getItemCount(): Int {
        // An empty list still reports one row, the placeholder.
        return if (mMeetingList.size == 0) 1 else mMeetingList.size
    }

    override fun getItemViewType(position: Int): Int {
        // The type depends only on whether the list is empty, not on position, so all rows share
        // one type.
        return if (mMeetingList.size == 0) VIEW_TYPE_EMPTY else VIEW_TYPE_ITEM
    }

    fun setData(meetingList: MutableList<ZegoRoomDetailInfo>) {
        mMeetingList = meetingList
        // The listener gets the size before the refresh, so the host can react to an empty list
        // first.
        meetingListAdapterListener?.onWillNotifyDataSetChanged(this, meetingList.size)
        notifyDataSetChanged()
    }

    /**
     * Holders pass the meeting they are bound to, which may be null before the first bind.
     */
    interface OnClickItemListener {
        fun onClickJoin(meeting: ZegoRoomDetailInfo?)
        fun onClickCancel(meeting: ZegoRoomDetailInfo?)
    }

    /**
     * Called before notifyDataSetChanged with the list's current size; 0 means only the
     * placeholder will show.
     */
    interface IMeetingListAdapterListener {
        fun onWillNotifyDataSetChanged(adapter: MeetingListAdapter, meetingListSize: Int)
    }

    /**
     * View types returned by getItemViewType and checked in onCreateViewHolder.
     */
    companion object {
        private const val VIEW_TYPE_EMPTY = 0
        private const val VIEW_TYPE_ITEM = 1
    }
}
