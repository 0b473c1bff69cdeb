/*
 * Sets up the demo process at start. It loads configuration, makes a time-based user ID and name,
 * registers an activity tracker, starts crash reporting and the GoLogin entry intent, initialises
 * the RoomKit SDK and then installs one in-room event listener. That listener shows the current
 * video view in a float window on Minimize, or asks for overlay permission first. It removes that
 * window on Restore or when the room is left, and resizes and moves it when the host video size
 * changes. In-room events and size changes then go on to the listeners kept in the companion list,
 * which also holds the SDK token and the top resumed activity.
 */
package im.zego.roomkitdemo

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.util.Log
import android.util.Size
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout

import androidx.appcompat.app.AlertDialog

import com.tencent.bugly.crashreport.CrashReport

import im.zego.gologin.GoLoginManager
import im.zego.gologin.utils.GoLoginConfig
import im.zego.roomkit.service.IZegoInRoomEventListener
import im.zego.roomkit.service.ZegoRoomKit
import im.zego.roomkitcore.message.ZegoMessageInfo
import im.zego.roomkitcore.service.ZegoButtonEventType
import im.zego.roomkitcore.service.ZegoInitConfig
import im.zego.roomkitcore.service.ZegoMessageEvent
import im.zego.roomkitcore.service.ZegoRoomEvent
import im.zego.roomkitcore.service.ZegoRoomKitError
import im.zego.roomkitdemo.floatwindowpermission.FloatWindowPermission

import java.lang.ref.WeakReference
import java.nio.ByteBuffer

import org.json.JSONException

class DemoApplication : Application() {

    companion object {
        const val TAG = "DemoApplication"
        /**
         * Stays null until SDK init succeeds and the token request reports success; a failed
         * request leaves it unchanged.
         */
        var sSDKToken: String? = null

        /**
         * Holds the application context rather than an activity, is null until onCreate runs, and
         * can only be set from inside this class.
         */
        @SuppressLint("StaticFieldLeak")
        var context: Context? = null
            private set

        /**
         * Created and registered in onCreate; the non-null assertions elsewhere in this class rely
         * on that having happened first.
         */
        var sDemoActivityLifecycleCallbacks: DemoActivityLifecycleCallbacks? = null

        /**
         * Extra listeners that receive in-room events and host video size changes after this
         * class's own handling; the other SDK callbacks are not forwarded to them.
         */
        val sZegoInRoomEventListener = ArrayList<IZegoInRoomEventListener>()

        /**
         * 添加监听
         */
        fun addInRoomEventListener(listener: IZegoInRoomEventListener) {
            // Duplicates are skipped, so adding the same listener twice still delivers each event
            // to it once.
            if (!sZegoInRoomEventListener.contains(listener)) {
                sZegoInRoomEventListener.add(listener)
            }
        }

        /**
         * 移除监听
         */
        fun removeInRoomEventListener(listener: IZegoInRoomEventListener) {
            // Removing a listener that is not in the list does nothing.
            sZegoInRoomEventListener.remove(listener)
        }

        //获取设备屏幕尺寸
        fun getDeviceCurrentSize(context: Context): Point {
            // The default display size in pixels; its y value serves as the screen height when
            // float windows are placed near the bottom.
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val outSize = Point()
            wm.defaultDisplay.getSize(outSize)
            return outSize
        }
    }

    /**
     * Non-null only while a float window is on screen for a minimized room; it is cleared on
     * Restore, on leaving the room and on a tap on the window.
     */
    private var mFloatWindow: FloatWindow? = null

    /**
     * host view width
     */
    private var mHostViewWidth = 0

    /**
     * host view height
     */
    private var mHostViewHeight = 0

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
        Config.envType = Config.getEnvType(applicationContext)
        Config.initRoomkitConfig()

        // The user ID is the current time in milliseconds and the name keeps its last five digits;
        // for example 1234567890123 gives the name 90123, while a string of five characters or
        // fewer is kept whole.
        RoomKitConfig.userID = System.currentTimeMillis()
        RoomKitConfig.userName = RoomKitConfig.userID.toString()
        val length: Int = RoomKitConfig.userName.length
        RoomKitConfig.userName =
            RoomKitConfig.userName
                .substring(if (length > 5) length - 5 else 0)

        sDemoActivityLifecycleCallbacks = DemoActivityLifecycleCallbacks()
        // Registered straight after creation so the top activity is tracked from the first resumed
        // activity onward.
        registerActivityLifecycleCallbacks(sDemoActivityLifecycleCallbacks!!)
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", true)


        // GoLogin is set up for this app with the alpha environment off and no information step,
        // and is handed an intent that targets DemoMainActivity.
        val config = GoLoginConfig().setApplication(this)
            .setLoadingBlack(false)
            .setNeedInformation(false)
            .setAppFrom(GoLoginConfig.APP_ROOMKIT) //区别不同app的登录
            .setAlphaEnv(false)
        val intent = Intent(applicationContext, DemoMainActivity::class.java)
        GoLoginManager.getInstance().initIntent(intent).setLoginConfig(config)

        // The SDK is initialised before the in-room listener is installed; the token request is
        // made from the init callback.
        initRoomkitSDK()
        ZegoRoomKit.getInRoomService()
            .setInRoomEventListener(object : IZegoInRoomEventListener {
                override fun onInRoomEventNotify(event: ZegoRoomEvent, roomID: String) {
                    Log.i(TAG, "会议事件$event")
                    // On Minimize the top resumed activity is used both for the overlay permission
                    // check and as the dialog's host.
                    if (event == ZegoRoomEvent.Minimize) {
                        val activity = sDemoActivityLifecycleCallbacks!!.topActivity
                        // Without permission only the dialog appears and no float window is built,
                        // so the user has to minimize again after granting it.
                        if (!FloatWindowPermission.hasPermission(activity)) {
                            val dialog = AlertDialog.Builder(activity!!)
                                .setCancelable(true)
                                .setTitle(getString(R.string.roomkit_cannot_show_float_window_title_a))
                                .setMessage(getString(R.string.roomkit_cannot_show_float_window_content_a))
                                .setPositiveButton(
                                    getString(R.string.roomkit_goto_setting_a),
                                    DialogInterface.OnClickListener { dialog: DialogInterface, _: Int ->
                                        FloatWindowPermission.requestPermission(activity)
                                        dialog.dismiss()
                                    })
                                .setNegativeButton(
                                    getString(R.string.roomkit_demo_cancel),
                                    DialogInterface.OnClickListener { dialog: DialogInterface, _: Int -> dialog.dismiss() }).create()
                            dialog.show()
                        } else {
                            showFloatView()
                        }
                    } else if (event == ZegoRoomEvent.Restore) {
                        // Nulling the field after dismissal lets a later Minimize build a fresh
                        // window instead of reusing a dismissed one.
                        mFloatWindow?.dismiss()
                        mFloatWindow = null
                    } else if (event == ZegoRoomEvent.ENDED || event == ZegoRoomEvent.MEMBER_KICKED_OUT || event == ZegoRoomEvent.MEMBER_LEFT) {
                        mFloatWindow?.dismiss()
                        mFloatWindow = null
                        // Of the three exit events, only a kick-out also shows a toast.
                        if (event == ZegoRoomEvent.MEMBER_KICKED_OUT) {
                            DemoMainActivity.showToast(
                                applicationContext,
                                getString(R.string.roomkit_room_kickout)
                            )
                        }
                    }
                    // Registered listeners run after the local handling, so they see the event
                    // after the float window has already been shown or removed.
                    for (listener in sZegoInRoomEventListener) {
                        listener.onInRoomEventNotify(event, roomID)
                    }
                }

                override fun onMemberLeaveRoom(classID: String, memberID: Long) {
                    Log.i(TAG, "用户" + memberID + "离开会议")
                }

                override fun onButtonEvent(context: Context, eventType: ZegoButtonEventType) {
                    Log.i(TAG, "onButtonEvent:$eventType")
                }

                override fun onMemberJoinRoom(classID: String, memberID: Long) {
                    Log.i(TAG, "用户" + memberID + "进入会议")
                }

                override fun onReceiveCustomMessage(data: String) {
                    Log.i(TAG, "onReceiveCustomMessage: $data")
                }

                override fun onHostVideoSizeChanged(size: Size) {
                    Log.i(
                        TAG,
                        "onHostVideoSizeChanged, width: " + size.getWidth() + ", height: " + size.getHeight()
                    )
                    // Stored even when no float window is open, so the next showFloatView sizes
                    // the window from the latest host video.
                    mHostViewWidth = size.getWidth()
                    mHostViewHeight = size.getHeight()

                    // With a window open, it takes the new video size and the SDK refreshes the
                    // video view. The window is then moved so its bottom sits 16dp above the
                    // screen bottom and 16dp from the left. Its y is the screen height minus the
                    // FloatWindow.getVideoHeight result plus 16dp.
                    if (mFloatWindow != null) {
                        mFloatWindow?.onVideoSizeChange(size.width, size.height)
                        ZegoRoomKit.getInRoomService().updateVideoView()

                        val height = mFloatWindow?.getVideoHeight(size.width, size.height)
                        val videoViewHeight = height?.plus(DemoUtils.dp2px(applicationContext, 16f))
                        videoViewHeight?.let {
                            mFloatWindow?.updatePostion(
                                DemoUtils.dp2px(applicationContext, 16f),
                                getDeviceCurrentSize(applicationContext).y - it
                            )
                        }
                    }
                    for (listener in sZegoInRoomEventListener) {
                        listener.onHostVideoSizeChanged(size)
                    }
                }

                // Captured audio is not used by this application.
                override fun onCapturedAudioData(data: ByteBuffer, dataLength: Int) {
                }

                override fun onMessageEventNotify(
                    event: ZegoMessageEvent,
                    zegoMessageInfo: ZegoMessageInfo?
                ) {
                    Log.i(TAG, "onMessageEventNotify: type=" + event + ",zegoMessageInfo= " + zegoMessageInfo)
                }
            })
    }

    private fun initRoomkitSDK() {
        val config = ZegoInitConfig()
        config.setSecretID(RoomKitConfig.secretID)
        // Only SUCCESS leads to the token request; any other error code leaves sSDKToken null.
        ZegoRoomKit.init(config, { errorCode ->
            if (errorCode == ZegoRoomKitError.SUCCESS) {
                // 获取 SDK Token，请根据自己的业务修改获取Token的方式
                DemoRoomManager.getSDKToken(
                    RoomKitConfig.getTokenUrl,
                    object : ExecuteCallback {
                        @Throws(JSONException::class)
                        override fun onSuccess(obj: Any?) {
                            // The success value is expected to be the token string itself.
                            sSDKToken = obj as String
                            Log.i(TAG, "sdkToken:$sSDKToken")
                        }

                        // A failed token request is ignored, and sSDKToken keeps its previous
                        // value.
                        override fun onFailure(errorCode: Int, obj: Any?) {
                        }
                    })
            }
        }, this)
    }

    private fun showFloatView() {
        // Nothing is shown when the SDK has no current video view.
        val videoView = ZegoRoomKit.getInRoomService().currentVideoView
        if (null == videoView) return
        var floatWindowHeight = 0
        var floatWindowWidth = 0
        // With no host size reported yet the window is 90x160dp. Landscape host video gets a 160dp
        // width and portrait or square video a 90dp width, and the height keeps the host aspect
        // ratio with integer division. For example, if 160dp is 480px and the host is 1280x720,
        // the height is 480*720/1280 = 270px.
        if (mHostViewWidth == 0 || mHostViewHeight == 0) {
            floatWindowWidth = DemoUtils.dp2px(this, 90f)
            floatWindowHeight = DemoUtils.dp2px(this, 160f)
        } else if (mHostViewWidth > mHostViewHeight) {
            floatWindowWidth = DemoUtils.dp2px(this, 160f)
            floatWindowHeight = floatWindowWidth * mHostViewHeight / mHostViewWidth
        } else {
            floatWindowWidth = DemoUtils.dp2px(this, 90f)
            floatWindowHeight = floatWindowWidth * mHostViewHeight / mHostViewWidth
        }

        // An existing window is dismissed first, so only one float window is on screen, and the
        // video view leaves its layout before it joins the new one.
        if (mFloatWindow != null) {
            Log.e(
                TAG,
                "showFloatView: mFloatWindow != null"
            )
            mFloatWindow?.dismiss()
            (videoView.parent as? ViewGroup)?.removeView(videoView)
        }
        // The video view is inserted at index 0 and fills the layout, so any children already in
        // float_video_view draw above it.
        val floatingView =
            LayoutInflater.from(applicationContext).inflate(R.layout.float_video_view, null)
        val floatLayout: RelativeLayout = floatingView as RelativeLayout
        floatLayout.addView(
            videoView, 0, RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
            )
        )
        sDemoActivityLifecycleCallbacks!!.topActivity
        Log.i(
            TAG, "showFloatView, videoView.width: " + videoView.width
                    + ", videoView.height: " + videoView.height
        )
        mFloatWindow = FloatWindow(
            applicationContext,
            floatLayout,
            floatWindowWidth,
            floatWindowHeight
        )
        val point = getDeviceCurrentSize(applicationContext)
        // The window starts 16dp from the left with its bottom 16dp above the screen bottom, using
        // the height computed above.
        mFloatWindow?.setPosition(
            DemoUtils.dp2px(applicationContext, 16f),
            point.y - floatWindowHeight - DemoUtils.dp2px(applicationContext, 16f)
        )
        // On a tap the video view is detached first, because a view can have only one parent, and
        // the SDK then shows the room view in the top activity. After that the window is dismissed
        // and cleared.
        floatLayout.setOnClickListener {
            Log.i(TAG, "click floatWindow")
            floatLayout.removeView(videoView)
            ZegoRoomKit.getInRoomService().displayRoomView(sDemoActivityLifecycleCallbacks!!.topActivity)
            mFloatWindow?.dismiss()
            mFloatWindow = null
            Log.i(TAG, "click dismiss 成功")
        }
        mFloatWindow?.show()
    }

    /**
     * Result callback used with DemoRoomManager requests; onSuccess declares JSONException so that
     * Java callers must handle it.
     */
    interface ExecuteCallback {
        @Throws(JSONException::class)
        fun onSuccess(obj: Any?)
        fun onFailure(errorCode: Int, obj: Any?)
    }

    /**
     * Tracks the most recently resumed activity, and only onActivityResumed updates it. A paused
     * or destroyed activity therefore stays on top until another one resumes. The weak reference
     * lets that activity be collected, after which topActivity returns null.
     */
    class DemoActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
        val topActivity: Activity?
            get() = if (null == mWeakTopActivity) null else mWeakTopActivity!!.get()
        private var mWeakTopActivity: WeakReference<Activity>? = null
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {
            Log.i(TAG, "onActivityResumed:$activity")
            mWeakTopActivity = WeakReference(activity)
        }

        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }
}
