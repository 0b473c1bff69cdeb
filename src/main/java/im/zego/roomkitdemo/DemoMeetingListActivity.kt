/*
 * Lists today's rooms for a logged-in user, lets them schedule a one-to-one, small or large room,
 * and offers a bar to return to a minimized room. onCreate wires the title bar, the schedule
 * popup, pull-to-refresh and the list adapter, then loads the list and registers an in-room event
 * listener. refreshMeetingList asks DemoRoomManager for rooms between local midnight and the last
 * millisecond of today and hands the result to the adapter on the UI thread. createCourse builds
 * per-type room settings and sends a create request; on success it reloads the list and shows a
 * toast. The listener shows or hides the return bar as room events arrive and is unregistered in
 * onDestroy.
 */
package im.zego.roomkitdemo

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import im.zego.gologin.advertise.GoAdImageView
import im.zego.roomkit.service.IZegoInRoomEventListener
import im.zego.roomkit.service.ZegoInRoomService
import im.zego.roomkit.service.ZegoRoomKit
import im.zego.roomkitcore.message.ZegoMessageInfo
import im.zego.roomkitcore.service.ZegoButtonEventType
import im.zego.roomkitcore.service.ZegoMessageEvent
import im.zego.roomkitcore.service.ZegoRoomDetailInfo
import im.zego.roomkitcore.service.ZegoRoomEvent
import im.zego.roomkitcore.service.ZegoRoomType

import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.Calendar
import java.util.GregorianCalendar

/**
 * Implements CourseSelectPopWindow.SelectCourseListener so the schedule popup can pass the chosen
 * room type back through setSelectCourseListner.
 */
class DemoMeetingListActivity : BaseActivity(),
    CourseSelectPopWindow.SelectCourseListener {
    /**
     * Tag shared by every Log call here, including those made inside the anonymous callbacks.
     */
    private val TAG = "DemoMeetingListActivity"

    /**
     * Set in onCreate before the first refreshMeetingList call, because the list-load callback
     * writes its result into this adapter.
     */
    lateinit var mMeetingListAdapter: MeetingListAdapter
    /**
     * Created once in onCreate. The schedule button shows it, and setSelectCourseListner dismisses
     * it after a type is picked.
     */
    private lateinit var selectPopWindow: CourseSelectPopWindow

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_demo_meeting_list)
        findViewById<TextView>(R.id.title_text).text = getString(R.string.roomkit_main_page)
        findViewById<TextView>(R.id.title_text).visibility = View.VISIBLE
        findViewById<TextView>(R.id.right_text).text =
            getString(R.string.roomkit_main_schedule)
        findViewById<TextView>(R.id.right_text).visibility = View.VISIBLE
        findViewById<TextView>(R.id.right_text).setTextColor(
            resources.getColor(
                R.color.demo_theme_color
            )
        )
        findViewById<TextView>(R.id.left_text).visibility = View.VISIBLE
        findViewById<TextView>(R.id.left_text).text = getString(R.string.roomkit_setting)
        findViewById<TextView>(R.id.left_text).textSize = 16f
        findViewById<TextView>(R.id.left_text).setTextColor(Color.parseColor("#040404"))
        // The settings label opens DemoSettingActivity; onResume runs again when the user comes
        // back.
        findViewById<TextView>(R.id.left_text).setOnClickListener {
            startActivity(Intent(applicationContext, DemoSettingActivity::class.java))
        }
        // The popup must exist before the click listener below runs, since that listener calls
        // show on it.
        selectPopWindow = CourseSelectPopWindow(this)
        findViewById<TextView>(R.id.right_text).setOnClickListener {
            selectPopWindow.show(it, this)
        }
        // The spinner is cleared as soon as the request is started, not when the list arrives, so
        // the indicator hides while the load may still be running.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            refreshMeetingList()
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
        }
        // Reopens the active room's view and hides the bar; a later Minimize event shows it again.
        findViewById<TextView>(R.id.click_enter_room_btn).setOnClickListener {
            ZegoRoomKit.getInRoomService().displayRoomView(this)
            findViewById<View>(R.id.enter_room_bar).visibility = View.GONE
        }
        findViewById<RecyclerView>(R.id.meeting_listview).layoutManager =
            LinearLayoutManager(this)
        mMeetingListAdapter = MeetingListAdapter(this)
        findViewById<RecyclerView>(R.id.meeting_listview).adapter = mMeetingListAdapter
        // Before each data change the bottom area's background is switched by list size: 0 rooms
        // uses the empty colour, and 1 or more uses the normal list colour.
        mMeetingListAdapter.meetingListAdapterListener = object :
            MeetingListAdapter.IMeetingListAdapterListener {
            override fun onWillNotifyDataSetChanged(
                meetingListAdapter: MeetingListAdapter,
                meetingListSize: Int
            ) {
                if (meetingListSize > 0) {
                    findViewById<LinearLayout>(R.id.bottom_layout)
                        .setBackgroundColor(
                            ContextCompat.getColor(
                                this@DemoMeetingListActivity,
                                R.color.roomkit_demo_meeting_list_background
                            )
                        )
                } else {
                    findViewById<LinearLayout>(R.id.bottom_layout)
                        .setBackgroundColor(
                            ContextCompat.getColor(
                                this@DemoMeetingListActivity,
                                R.color.roomkit_demo_meeting_list_empty_background
                            )
                        )
                }
            }

        }
        // First load of the list; the adapter is already attached, so a fast callback has
        // somewhere to put the data.
        refreshMeetingList()
        // Paired with removeInRoomEventListener in onDestroy, so registration lasts for the
        // activity's lifetime.
        DemoApplication.addInRoomEventListener(mZegoInRoomEventListener)
        findViewById<GoAdImageView>(R.id.go_ad_imageview).startImageLoad(null)
    }

    /**
     * A property initializer, so it runs at construction and is ready before onCreate registers
     * it, even though it is written after onCreate.
     */
    private val mZegoInRoomEventListener: IZegoInRoomEventListener =
        object : IZegoInRoomEventListener {
            override fun onInRoomEventNotify(event: ZegoRoomEvent, roomID: String) {
                // On Minimize the bar shows the current room's subject, and roomName stays empty
                // when there is no current room info. On end, leave or kick-out the bar is hidden.
                // Other events change nothing.
                if (event == ZegoRoomEvent.Minimize) {
                    var roomName: String? = ""
                    if (ZegoRoomKit.getInRoomService().currentRoomInfo != null) {
                        roomName = ZegoRoomKit.getInRoomService().currentRoomInfo.subject
                    }
                    findViewById<TextView>(R.id.room_name).text = "[" + roomName + "] 正在进行"
                    findViewById<View>(R.id.enter_room_bar).visibility = View.VISIBLE
                } else if (event == ZegoRoomEvent.ENDED || event == ZegoRoomEvent.MEMBER_LEFT || event == ZegoRoomEvent.MEMBER_KICKED_OUT) {
                    findViewById<View>(R.id.enter_room_bar).visibility = View.GONE
                }
            }

            override fun onMessageEventNotify(
                type: ZegoMessageEvent,
                zegoMessageInfo: ZegoMessageInfo
            ) {
                Log.i(TAG, "onMessageEventNotify: type=$type,zegoMessageInfo= $zegoMessageInfo")
            }

            // Join and leave notices need no UI change here.
            override fun onMemberJoinRoom(roomID: String, userID: Long) {}
            override fun onMemberLeaveRoom(roomID: String, userID: Long) {}
            // Logs at verbose level for each captured audio buffer, so it can produce a lot of
            // output.
            override fun onCapturedAudioData(data: ByteBuffer, dataLength: Int) {
                Log.v(
                    TAG,
                    "onCapturedAudioData: data=$data,dataLength= $dataLength"
                )
            }

            override fun onButtonEvent(context: Context, zegoButtonEventType: ZegoButtonEventType) {}
        }

    override fun onDestroy() {
        super.onDestroy()
        DemoApplication.removeInRoomEventListener(mZegoInRoomEventListener)
    }

    override fun onResume() {
        super.onResume()
        // Leaves at once when logged out, before the in-room service is touched.
        if (!RoomKitConfig.isLogin) {
            finish()
            return
        }
        val inRoomService: ZegoInRoomService = ZegoRoomKit.getInRoomService()
        // Whenever a room is active and was not minimized, resuming this screen brings the room
        // view back in front.
        if (inRoomService.currentRoomInfo != null) {
            if (!inRoomService.isMinimized) {
                ZegoRoomKit.getInRoomService().displayRoomView(this)
            }
        }
    }

    /**
     * The window is today in the device's default time zone, computed once from a single clock
     * reading so start and end fall on the same day. sSDKToken is force-unwrapped, so a null token
     * throws before any request is made.
     */
    private fun refreshMeetingList() {
        val dayMillis = System.currentTimeMillis()
        val startMillis: Long = getDayStartTime(dayMillis)
        val endMillis: Long = getDayEndTime(dayMillis)
        DemoRoomManager.listRoom(
            RoomKitConfig.listRoomUrl, startMillis, endMillis,
            DemoApplication.sSDKToken!!,
            object : DemoApplication.ExecuteCallback {
                override fun onSuccess(obj: Any?) {
                    // The adapter is updated only inside runOnUiThread, whichever thread delivers
                    // the callback.
                    runOnUiThread {
                        val roomDetailInfos = obj as ArrayList<ZegoRoomDetailInfo>
                        if (mMeetingListAdapter != null) {
                            mMeetingListAdapter.setData(roomDetailInfos)
                        }
                    }
                }

                // The toast is posted to the UI thread while the error log is written directly
                // from the callback.
                override fun onFailure(errorCode: Int, obj: Any?) {
                    runOnUiThread {
                        DemoMainActivity.showToast(
                            this@DemoMeetingListActivity,
                            getString(R.string.roomkit_room_list_failed)
                        )
                    }
                    Log.e(TAG, "listRoom failed, errorCode:$errorCode")
                }
            })
    }

    /**
     * Clears the time of day; for example 15:30:12.345 becomes 00:00:00.000 on the same date.
     */
    private fun getDayStartTime(current: Long): Long {
        val calendar: Calendar = GregorianCalendar()
        calendar.timeInMillis = current
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        return calendar.timeInMillis
    }

    /**
     * Moves to the last millisecond of the day; for example 15:30:12.345 becomes 23:59:59.999, so
     * the start and end pair covers the whole day inclusively.
     */
    private fun getDayEndTime(current: Long): Long {
        val calendar: Calendar = GregorianCalendar()
        calendar.timeInMillis = current
        calendar[Calendar.HOUR_OF_DAY] = 23
        calendar[Calendar.MINUTE] = 59
        calendar[Calendar.SECOND] = 59
        calendar[Calendar.MILLISECOND] = 999
        return calendar.timeInMillis
    }

    /**
     * Popup choices always create the room with a stage count of 2, then close the popup.
     */
    override fun setSelectCourseListner(type: ZegoRoomType) {
        createCourse(type, 2)
        selectPopWindow.dismiss()
    }

    // Reads the on-stage member count from the input, keeping the given default if it is not a number.
    private fun setSelectCourseListnerOk(
        et: EditText,
        roomType: ZegoRoomType,
        maxStageCount: Int
    ) {
        // A parsed value is used as given, so an input of "-1" passes -1 on, while "abc" keeps the
        // default.
        var maxStageCount = maxStageCount
        try {
            maxStageCount = et.text.toString().toInt()
        } catch (e: Exception) {
        }
        createCourse(roomType, maxStageCount)
    }

    /**
     * These defaults are 50 users, product 0, an empty title, auto start on, and attendee share and
     * draw off. Room types without a branch below send them unchanged.
     */
    private fun createCourse(roomType: ZegoRoomType, maxStageCount: Int) {
        var maxUser = 50
        var productID = 0
        var subject: String = ""
        var isAutoStart = true
        var enableAttendeeShare = false
        var enableAttendeeDraw = false
        // Each branch overrides only the settings that differ from the defaults above.
        when (roomType) {
            ZegoRoomType.ZegoRoomTypeOne2One -> {
                // One-to-one rooms let attendees share and draw.
                maxUser = 3
                subject = getString(
                    R.string.roomkit_schedule_1v1_default_title_placeholder,
                    RoomKitConfig.userName
                )
                // The product ID depends only on RoomKitConfig.isRegionChina for this type.
                productID =
                    if (RoomKitConfig.isRegionChina) RoomKitConfig.productID_1v1 else RoomKitConfig.productID_1v1_out_china
                enableAttendeeDraw = true
                enableAttendeeShare = true
            }

            ZegoRoomType.NORMAL -> {
                // Small rooms raise the cap to 100 and keep attendee share and draw off.
                maxUser = 100
                subject = getString(
                    R.string.roomkit_schedule_small_class_default_title_placeholder,
                    RoomKitConfig.userName
                )
                productID =
                    if (RoomKitConfig.isRegionChina) RoomKitConfig.productID_smallRoom else RoomKitConfig.productID_smallRoom_out_china
            }

            // Large rooms do not start automatically.
            ZegoRoomType.ZegoRoomTypeLargeRoom -> {
                maxUser = 500
                isAutoStart = false
                subject = getString(
                    R.string.roomkit_schedule_large_class_default_title_placeholder,
                    RoomKitConfig.userName
                )
                // The L3 stream setting is checked first and the region second, so one of four
                // product IDs is chosen.
                productID =
                    if (RoomKitConfig.sIsUseStreamL3Setting) {
                        if (RoomKitConfig.isRegionChina) RoomKitConfig.productID_largeRoom_l3
                        else RoomKitConfig.productID_largeRoom_l3_out_china
                    } else {
                        if (RoomKitConfig.isRegionChina) RoomKitConfig.productID_largeRoom
                        else RoomKitConfig.productID_largeRoom_out_china
                    }
            }

            else -> {}
        }

        // The room type is sent as its numeric value(), along with the chosen stage count and
        // token; a null sSDKToken throws here.
        DemoRoomManager.createRoom(
            RoomKitConfig.createRoomUrl,
            subject,
            isAutoStart,
            maxUser,
            maxStageCount,
            DemoApplication.sSDKToken!!,
            productID,
            roomType.value(),
            enableAttendeeShare,
            enableAttendeeDraw,
            object : DemoApplication.ExecuteCallback {
                // The list is reloaded right away. refreshMeetingList posts its own UI work, so
                // calling it from this callback's thread does not touch views directly. The toast
                // text is chosen by room type.
                override fun onSuccess(obj: Any?) {
                    Log.i(TAG, "create Room onSuccess")
                    refreshMeetingList()
                    val toastText: String = when (roomType) {
                        ZegoRoomType.NORMAL -> getString(R.string.roomkit_schedule_small_class_succeeded)
                        ZegoRoomType.ZegoRoomTypeOne2One -> getString(R.string.roomkit_schedule_1v1_succeeded)
                        ZegoRoomType.ZegoRoomTypeLargeRoom -> getString(R.string.roomkit_schedule_large_class_succeeded)
                    }
                    runOnUiThread { DemoMainActivity.showToast(this@DemoMeetingListActivity, toastText) }
                }

                // On failure the list is not reloaded; only a type-specific toast is shown on the
                // UI thread.
                override fun onFailure(errorCode: Int, obj: Any?) {
                    Log.e(TAG, "create Room onFailure")
                    val toastText: String = when (roomType) {
                        ZegoRoomType.NORMAL -> getString(R.string.roomkit_schedule_small_class_failed)
                        ZegoRoomType.ZegoRoomTypeOne2One -> getString(R.string.roomkit_schedule_1v1_failed)
                        ZegoRoomType.ZegoRoomTypeLargeRoom -> getString(R.string.roomkit_schedule_large_class_failed)
                    }
                    runOnUiThread { DemoMainActivity.showToast(this@DemoMeetingListActivity, toastText) }
                }
            })
    }
}
