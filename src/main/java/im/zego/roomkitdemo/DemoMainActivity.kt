/*
 * Runs the demo's entry screen, which either logs a user in and opens the meeting list or joins a
 * room directly, and keeps the shared join settings in its companion object. Each button first
 * fetches an SDK token through DemoRoomManager while DemoApplication.sSDKToken is still null. It
 * then either calls login, which stores the user in RoomKitConfig and opens
 * DemoMeetingListActivity, or calls performJoin. performJoin looks up room details and hands them
 * to doJoinRoom, which builds the join, room and user parameters and calls the in-room service.
 * The companion's productID, roleType and roomTypePosition are shared state: the room-type popup,
 * role popup and region radio group write them, and doJoinRoom reads them.
 */
package im.zego.roomkitdemo

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.tabs.TabLayout

import im.zego.gologin.GoLoginManager
import im.zego.libgodatareport.DataReportAPI
import im.zego.libgodatareport.enums.DataReportApp
import im.zego.libgodatareport.enums.DataReportEvent
import im.zego.libgodatareport.enums.DataReportScene
import im.zego.roomkit.service.ZegoInRoomService
import im.zego.roomkit.service.ZegoJoinRoomUIConfig
import im.zego.roomkit.service.ZegoRoomKit
import im.zego.roomkitcore.service.ZegoJoinRoomConfig
import im.zego.roomkitcore.service.ZegoRoomDetailInfo
import im.zego.roomkitcore.service.ZegoRoomKitError
import im.zego.roomkitcore.service.ZegoRoomKitRole
import im.zego.roomkitcore.service.ZegoRoomParameter
import im.zego.roomkitcore.service.ZegoRoomUILanguage
import im.zego.roomkitcore.service.ZegoUserParameter
import im.zego.roomkitdemo.view.ZegoSelectPopupWindow

import java.security.MessageDigest

import org.json.JSONException

class DemoMainActivity : BaseActivity() {

    companion object {

        private val TAG: String = "DemoMainActivity"

        // user name
        var userName: String = ""

        // product ID
        var productID:Int = RoomKitConfig.productID_smallRoom

        // permission set
        var roleType : ZegoRoomKitRole = ZegoRoomKitRole.Attendee

        // select room type
        var roomTypePosition = 0
        /**
         * Values stored in roomTypePosition; both the region listener and the room-type popup map
         * them to a product ID.
         */
        val ROOM_TYPE_SMALL = 0
        val ROOM_TYPE_ONE_BY_ONE = 1
        val ROOM_TYPE_BIG = 2

        /**
         * Last typed form values, written by saveInput and put back into the edit fields by
         * onCreate, so they outlive a single activity instance.
         */
        var testUserID = ""
        var quickMeetingID = ""
        var quickUserName = ""

        /**
         * Shows a short toast centred on screen, using the toast_layout view in place of the
         * default one; the text goes into its toast_tv view.
         */
        @JvmStatic
        fun showToast(context: Context, content: String) {
            val holdView = LayoutInflater.from(context).inflate(R.layout.toast_layout, null)
            val textView = holdView.findViewById<TextView>(R.id.toast_tv)

            textView.text = content
            var toast: Toast = Toast(context)
            toast.apply {
                setGravity(Gravity.CENTER, 0, 0)
                duration = Toast.LENGTH_SHORT
                setView(holdView)
                show()
            }
        }

        /**
         * Shared UI settings for every join, built once in the init block and handed to the
         * in-room service by doJoinRoom.
         */
        var joinRoomUIConfig: ZegoJoinRoomUIConfig

        /**
         * Runs when the companion is first used and needs DemoApplication.context to be set,
         * because the !! throws otherwise. The locale is read only here, so the UI language stays
         * fixed for the life of the process.
         */
        init {
            val config = ZegoJoinRoomUIConfig()
            val locale = DemoApplication.context!!.resources.configuration.locale
            val localStr = locale.toString()
            val language = locale.language

            config.enableHandwriting = RoomKitConfig.enableHandwriting
            config.isFixedInOutMessage = RoomKitConfig.isFixInOutRoomMessage
            config.isMemberJoinRoomMessageHidden = RoomKitConfig.isHiddenInOutRoomMessage
            config.isMemberLeaveRoomMessageHidden = RoomKitConfig.isHiddenInOutRoomMessage

            Log.i("DemoApplication", "set language locale:$localStr, lang:$language")
            // Maps the locale to a UI language: zh_TW and zh_HK give Z_H_HANT, any other zh locale
            // such as zh_CN gives Z_H_HANS, en, ko and ja get their own values, and any other
            // language, for example fr_FR, falls back to Z_H_HANS.
            config.language = when(language) {
                "zh" -> {
                    if (localStr == "zh_TW" || localStr == "zh_HK") {
                        ZegoRoomUILanguage.Z_H_HANT
                    } else {
                        ZegoRoomUILanguage.Z_H_HANS
                    }
                }
                "en" -> {
                    ZegoRoomUILanguage.E_N
                }
                "ko" -> {
                    ZegoRoomUILanguage.K_O
                }
                "ja" -> {
                    ZegoRoomUILanguage.J_A
                }
                else -> {
                    ZegoRoomUILanguage.Z_H_HANS
                }
            }
            joinRoomUIConfig = config
        }

        /**
         * Expects to run on the UI thread with the token already cached in
         * DemoApplication.sSDKToken. It reports an enter-scene event, fills the join config from
         * RoomKitConfig and the companion fields, pushes the UI, room and user parameters to the
         * in-room service and then joins. detailInfo may be null, in which case the room parameter
         * keeps its defaults.
         */
        @JvmStatic
        internal fun doJoinRoom(activity: Activity, roomID: String, userName: String, detailInfo: ZegoRoomDetailInfo?) {
            // The report scene starts as small room and changes only when productID equals one of
            // the listed IDs. The in-China and out-of-China IDs of each room kind give the same
            // scene, and both large-room ID pairs give the large-room scene.
            var scene: DataReportScene = DataReportScene.SCENE_ROOMKIT_SMALL_ROOM
            if (productID == RoomKitConfig.productID_1v1 || productID == RoomKitConfig.productID_1v1_out_china) {
                scene = DataReportScene.SCENE_ROOMKIT_1V1
            } else if (productID == RoomKitConfig.productID_smallRoom || productID == RoomKitConfig.productID_smallRoom_out_china) {
                scene = DataReportScene.SCENE_ROOMKIT_SMALL_ROOM
            } else if (productID == RoomKitConfig.productID_largeRoom || productID == RoomKitConfig.productID_largeRoom_out_china) {
                scene = DataReportScene.SCENE_ROOMKIT_LARGE_ROOM
            } else if (productID == RoomKitConfig.productID_largeRoom_l3 || productID == RoomKitConfig.productID_largeRoom_l3_out_china) {
                scene = DataReportScene.SCENE_ROOMKIT_LARGE_ROOM
            }
            // The login account with every plus sign removed serves as the user key for the
            // report.
            DataReportAPI.addUserEvent(activity,GoLoginManager.getInstance().loginAccount.replace("+",""),
                DataReportApp.APP_ROOMKIT , DataReportEvent.EVENT_ENTER_SCENE, scene, null)
            // 创建入会信息
            val joinRoomConfig = ZegoJoinRoomConfig()
            // 用户名称
            joinRoomConfig.userName = userName
            // 用户ID
            joinRoomConfig.userID = RoomKitConfig.userID
            // 房间号
            joinRoomConfig.roomID = roomID
            //设置pid
            joinRoomConfig.productID = DemoMainActivity.productID

            //设置角色
            joinRoomConfig.role = DemoMainActivity.roleType

            //设置token
            joinRoomConfig.sdkToken = DemoApplication.sSDKToken

            // This is written on the shared config before each join, so every config passed to
            // setUIConfig below has this field set to false.
            joinRoomUIConfig.isUploadFileHidden = false

            //获取sdk单例
            val inRoomService: ZegoInRoomService = ZegoRoomKit.getInRoomService()

            inRoomService.setUIConfig(DemoMainActivity.joinRoomUIConfig)

            // Both parameter objects are new for each join, so values from an earlier join are not
            // carried over.
            val roomParameter = ZegoRoomParameter()
            val userParameter = ZegoUserParameter()

            // Only the scheduled start and duration are copied from the room details.
            detailInfo?.let { info ->
                roomParameter.beginTimestamp = info.scheduleBeginTimestamp
                roomParameter.duration = info.scheduleDuration
            }
            inRoomService.setRoomParameter(roomParameter)

            // When the avatar option is on, the avatar and the custom icon both get the same fixed
            // image address; otherwise both are set to empty strings.
            if (RoomKitConfig.isShowIMAvatar) {
                userParameter.avatarUrl = "https://gss3.bdstatic.com/84oSdTum2Q5BphGlnYG/timg?wapp&quality=80&size=b150_150&subsize=20480&cut_x=0&cut_w=0&cut_y=0&cut_h=0&sec=1369815402&srctrace&di=9f46b42f94ad866a87f516bccc32bbbc&wh_rate=null&src=http%3A%2F%2Fimgsrc.baidu.com%2Fforum%2Fpic%2Fitem%2Fb1f204d162d9f2d398ed608fa6ec8a136227ccdd.jpg"
                userParameter.customIconUrl = "https://gss3.bdstatic.com/84oSdTum2Q5BphGlnYG/timg?wapp&quality=80&size=b150_150&subsize=20480&cut_x=0&cut_w=0&cut_y=0&cut_h=0&sec=1369815402&srctrace&di=9f46b42f94ad866a87f516bccc32bbbc&wh_rate=null&src=http%3A%2F%2Fimgsrc.baidu.com%2Fforum%2Fpic%2Fitem%2Fb1f204d162d9f2d398ed608fa6ec8a136227ccdd.jpg"
            } else {
                userParameter.avatarUrl = ""
                userParameter.customIconUrl = ""
            }
            inRoomService.setUserParameter(userParameter)

            //执行入会逻辑
            inRoomService.joinRoom(joinRoomConfig, activity) { errorCode ->
                Log.i(TAG, "onJoinMeeting errorCode:$errorCode")
                // On success, one custom text message is sent to an empty recipient list and only
                // its result code is logged. A room that does not exist, a token error and any
                // other code each show their own toast.
                if (errorCode == ZegoRoomKitError.SUCCESS) {
                    Log.i(TAG, "加入会议成功")
                    inRoomService.sendCustomMessage("Android测试自定义消息", arrayListOf<String>()) { code ->
                        Log.i(TAG, "senCustomMessageResponse code = $code")
                    }

                } else if (errorCode == ZegoRoomKitError.NOT_EXIST) {
                    showToast(activity, "房间不存在")
                } else if (errorCode == ZegoRoomKitError.TOKEN_ERROR) {
                    showToast(activity, activity.getString(R.string.roomkit_join_room_token_error))
                } else {
                    showToast(activity, activity.getString(R.string.roomkit_room_join_failed))
                }
            }
        }

        /**
         * Resolves the token and the room details before joining. If sSDKToken is null it is
         * fetched first and cached for later calls; a failed token request only shows a toast and
         * does not join. Both outcomes of the room-info request reach doJoinRoom, and a failed
         * lookup passes null details.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun performJoin(activity: Activity, roomID: String, userName: String) {
            if (DemoApplication.sSDKToken == null) {
                DemoRoomManager.getSDKToken(RoomKitConfig.getTokenUrl, object : DemoApplication.ExecuteCallback {
                    override fun onSuccess(data: Any?) {
                        // Caching the token here lets later calls take the shorter else branch
                        // below.
                        DemoApplication.sSDKToken = data as String
                        Log.i("DemoApplication", "sdkToken:${DemoApplication.sSDKToken}")
                        val sdkToken = DemoApplication.sSDKToken!!
                        DemoRoomManager.getRoomInfoByRoomIDAndPid(RoomKitConfig.getRoomInfoUrl, roomID, productID, sdkToken, object: DemoApplication.ExecuteCallback {
                            override fun onSuccess(data: Any?) {
                                // The join and the toasts are posted to the UI thread because
                                // doJoinRoom and showToast work with the activity and its views.
                                activity.runOnUiThread {
                                    val roomInfo = data as ZegoRoomDetailInfo?
                                    doJoinRoom(activity, roomID, userName, roomInfo)
                                }
                            }

                            override fun onFailure(errorCode: Int, data: Any?) {
                                activity.runOnUiThread { doJoinRoom(activity, roomID, userName, null) }
                            }
                        })
                    }

                    override fun onFailure(errorCode: Int, data: Any?) {
                        activity.runOnUiThread {
                            val resultText = activity.getString(R.string.roomkit_login_get_sdk_token_failed)
                            showToast(activity, resultText)
                        }
                    }
                })
            } else {
                // With the token already cached, the code goes straight to the room-info lookup
                // and handles its result the same way as above.
                val sdkToken = DemoApplication.sSDKToken!!
                DemoRoomManager.getRoomInfoByRoomIDAndPid(RoomKitConfig.getRoomInfoUrl, roomID, productID, sdkToken, object: DemoApplication.ExecuteCallback {
                    override fun onSuccess(data: Any?) {
                        activity.runOnUiThread {
                            val roomInfo = data as ZegoRoomDetailInfo?
                            doJoinRoom(activity, roomID, userName, roomInfo)
                        }
                    }

                    override fun onFailure(errorCode: Int, data: Any?) {
                        activity.runOnUiThread { doJoinRoom(activity, roomID, userName, null) }
                    }
                })
            }
        }
    }

    /**
     * Created on first use and reused for later taps, so each popup's commands are built only once
     * per activity.
     */
    private var roomTypePopupWindow: ZegoSelectPopupWindow? = null
    private var roleTypePopupWindow: ZegoSelectPopupWindow? = null


    /**
     * Shows the entry form only for a fresh task and a logged-out user; otherwise it redirects or
     * closes. It wires the tabs, the three action buttons, the two popups, the environment note
     * and the region radio group, all of which write into companion or RoomKitConfig state.
     */
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the activity is not the root of its task it finishes at once, so a second launch
        // into an existing task closes instead of showing another form.
        if (!isTaskRoot) {
            finish()
            return
        }
        // A stored login skips the form and opens the meeting list directly; login() sets this
        // flag.
        if (RoomKitConfig.isLogin) {
            startActivity(Intent(applicationContext, DemoMeetingListActivity::class.java))
            finish()
            return
        }

        // 上报数据
        DataReportAPI.addUserEvent(this@DemoMainActivity,
            GoLoginManager.getInstance().loginAccount.replace("+",""),
            DataReportApp.APP_ROOMKIT , DataReportEvent.EVENT_LOGIN_APP, DataReportScene.SCENE_DO_NOT_CARE, null)

        setContentView(R.layout.activity_demo_main)
        findViewById<TextView>(R.id.tv_login_test).visibility= View.GONE
        findViewById<TextView>(R.id.right_text).text = getString(R.string.roomkit_setting)
        findViewById<TextView>(R.id.right_text).visibility= View.VISIBLE
        findViewById<TextView>(R.id.right_text).setOnClickListener {
            val intent = Intent(applicationContext, DemoSettingActivity::class.java)
            startActivity(intent)
        }

        // Restores the text that saveInput stored, so values typed before the screen was last
        // closed come back.
        findViewById<EditText>(R.id.quick_join_room_id_edit).setText(quickMeetingID)
        findViewById<EditText>(R.id.quick_join_name_edit).setText(quickUserName)

        // 测试登录
        findViewById<EditText>(R.id.test_login_user_id_edit).setText(if (testUserID.isNotEmpty()) testUserID else "123456789012")
        findViewById<EditText>(R.id.test_login_user_name_edit).setText("TestUser")

        // Tab 0 shows the quick-join layout and any other tab shows the test-login layout;
        // unselecting a tab hides its layout again.
        findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(object  : TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab) {
                if(tab.position == 0){
                    findViewById<ConstraintLayout>(R.id.quick_login_layout).visibility = View.VISIBLE
                } else{
                    findViewById<ConstraintLayout>(R.id.test_login_layout).visibility = View.VISIBLE
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                if(tab.position == 0 ){
                    findViewById<ConstraintLayout>(R.id.quick_login_layout).visibility = View.GONE
                }else{
                    findViewById<ConstraintLayout>(R.id.test_login_layout).visibility = View.GONE
                }
            }
        })

        // Logs in with a user ID derived from the device ID rather than from typed input.
        findViewById<TextView>(R.id.create_room).setOnClickListener {
            // saveInput runs before the click guard, so even an ignored click stores the current
            // input.
            saveInput()
            val currentTime: Long = System.currentTimeMillis()
            // All three buttons share this guard through mLastClickTime. A click within 1000 ms of
            // the last accepted click is ignored and does not move the timestamp. For example,
            // after a click is accepted at 5000 ms, a click at 5600 ms is dropped and one at 6100
            // ms is accepted.
            if (currentTime - mLastClickTime < 1000){
                return@setOnClickListener
            }
            mLastClickTime = currentTime
            // 测试环境使用测试登录的方式
            // UserID 通过sdk来生成
            userName = ZegoRoomKit.getDeviceID()
            // The user ID is the last three bytes of the MD5 digest read big-endian, so it lies
            // between 0 and 16777215. For a digest ending 0x01, 0x02, 0xFF, the loop gives 1, then
            // 258, then 66303.
            val digest: MessageDigest = MessageDigest.getInstance("MD5")
            val bytes = digest.digest(userName.toByteArray())
            // 取MD5的最后三个字节作为userID
            var result : Long = 0
            for( i in bytes.size-3 until bytes.size){
                result = (result shl 8) + (bytes[i].toInt() and 0xFF)
            }

            RoomKitConfig.userID = result
            // The user name is the same number as decimal text, for example "66303".
            RoomKitConfig.userName = result.toString()

            // Login proceeds only once a token is cached. A failed fetch shows a toast and leaves
            // the user on this screen.
            if (DemoApplication.sSDKToken == null) {
                DemoRoomManager.getSDKToken(RoomKitConfig.getTokenUrl, object : DemoApplication.ExecuteCallback {
                    override fun onSuccess(data: Any?) {
                        DemoApplication.sSDKToken = data as String
                        Log.i("DemoApplication", "sdkToken:${DemoApplication.sSDKToken}")
                        runOnUiThread { login(RoomKitConfig.userID.toString(), RoomKitConfig.userName) }
                    }

                    override fun onFailure(errorCode: Int, data: Any?) {
                        runOnUiThread {
                            val resultText = getString(R.string.roomkit_login_get_sdk_token_failed)
                            DemoMainActivity.showToast(this@DemoMainActivity, resultText)
                        }
                    }
                })
            } else {
                login(RoomKitConfig.userID.toString(), RoomKitConfig.userName)
            }
        }

        // Joins a room directly, without the login step, using the typed room ID and name plus the
        // room type and role chosen in the popups.
        findViewById<TextView>(R.id.quick_login_btn).setOnClickListener {
            saveInput()
            val currentTime: Long = System.currentTimeMillis()
            if (currentTime - mLastClickTime < 1000){
                return@setOnClickListener
            }
            mLastClickTime = currentTime
            val meetingId = findViewById<EditText>(R.id.quick_join_room_id_edit).text.toString()
            val user_name = findViewById<EditText>(R.id.quick_join_name_edit).text.toString()
            val roomType = findViewById<TextView>(R.id.roomkit_room_type).text.toString()
            val role = findViewById<TextView>(R.id.roomkit_role_type).text.toString()

            if (TextUtils.isEmpty(meetingId) || TextUtils.isEmpty(user_name)) {
                showToast(this@DemoMainActivity, getString(R.string.roomkit_quick_join_failed_id_nickname_empty))
                return@setOnClickListener
            }
            // The room-type and role labels get their text from the popup commands, so this check
            // blocks a join until a choice has filled both labels.
            if (TextUtils.isEmpty(roomType) || TextUtils.isEmpty(role)) {
                showToast(this@DemoMainActivity, getString(R.string.roomkit_quick_join_failed_room_role_empty))
                return@setOnClickListener
            }
            // Updates the companion userName and derives the user ID from the typed name the same
            // way create_room does, so the same name always gives the same ID.
            userName = user_name
            // 测试环境使用测试登录的方式
            val digest: MessageDigest = MessageDigest.getInstance("MD5")
            val bytes = digest.digest(userName.toByteArray())
            // 取MD5的最后三个字节作为userID
            var result : Long = 0
            for( i in bytes.size-3 until bytes.size){
                result = (result shl 8) + (bytes[i].toInt() and 0xFF)
            }
            RoomKitConfig.userID = result
            // performJoin uses whatever companion productID and roleType the popups and the region
            // radio group set last.
            performJoin(this@DemoMainActivity, meetingId, user_name)
        }


        // Logs in with the typed test user ID and name, and both have to be non-empty.
        findViewById<TextView>(R.id.test_login_btn).setOnClickListener {
            saveInput()
            val currentTime: Long = System.currentTimeMillis()
            if (currentTime - mLastClickTime < 1000){
                return@setOnClickListener
            }
            mLastClickTime = currentTime
            val userId = findViewById<EditText>(R.id.test_login_user_id_edit).editableText.toString()
            val userName = findViewById<EditText>(R.id.test_login_user_name_edit).editableText.toString()

            if (TextUtils.isEmpty(userId)  || TextUtils.isEmpty(userName)) {
                showToast(this@DemoMainActivity, getString(R.string.roomkit_quick_join_failed_nickname_empty))
                return@setOnClickListener
            }

            // Uses the same token-then-login order as create_room, but with the values captured
            // when the button was clicked.
            if (DemoApplication.sSDKToken == null) {
                DemoRoomManager.getSDKToken(RoomKitConfig.getTokenUrl, object : DemoApplication.ExecuteCallback {
                    override fun onSuccess(data: Any?) {
                        DemoApplication.sSDKToken = data as String
                        Log.i("DemoApplication", "sdkToken:${DemoApplication.sSDKToken}")
                        runOnUiThread { login(userId, userName) }
                    }

                    override fun onFailure(errorCode: Int, data: Any?) {
                        runOnUiThread {
                            val resultText = getString(R.string.roomkit_login_get_sdk_token_failed)
                            DemoMainActivity.showToast(this@DemoMainActivity, resultText)
                        }
                    }
                })
            } else {
                login(userId, userName)
            }

        }

        findViewById<TextView>(R.id.roomkit_room_type).setOnClickListener{
            showRoomTypePop()
        }

        findViewById<TextView>(R.id.roomkit_role_type).setOnClickListener{
            showRoleTypePop()
        }

        // Shows NotePopupWindow anchored to the environment label. The window is moved left by the
        // label's width and up by the label's height plus the dp2px results for 54 and 6. The
        // label stays selected until the window is dismissed.
        findViewById<TextView>(R.id.env_textview).setOnClickListener {
            val context:Context = this
            val widnow = NotePopupWindow(context)
            val xOff: Int = -findViewById<TextView>(R.id.env_textview).width
            val yOff: Int = -(DemoUtils.dp2px(context, 54f)+findViewById<TextView>(R.id.env_textview).height + DemoUtils.dp2px(context, 6f))
            widnow.showAsDropDown(findViewById<TextView>(R.id.env_textview), xOff, yOff, Gravity.START)
            findViewById<TextView>(R.id.env_textview).isSelected = true;
            widnow.setOnDismissListener(object : PopupWindow.OnDismissListener{
                override fun onDismiss() {
                    findViewById<TextView>(R.id.env_textview).isSelected = false;
                }
            })
        }

        // Records the chosen region and recomputes productID from the current roomTypePosition, so
        // changing the region keeps the chosen room type. For example, ROOM_TYPE_BIG with a region
        // outside China and sIsUseStreamL3Setting on gives productID_largeRoom_l3_out_china.
        findViewById<RadioGroup>(R.id.radiogroup_regin_env).setOnCheckedChangeListener ( object : RadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                when(checkedId) {
                    R.id.region_china -> {
                        RoomKitConfig.isRegionChina =true
                    }
                    R.id.region_out_china ->{
                        RoomKitConfig.isRegionChina = false
                    }
                }
                productID = when(DemoMainActivity.roomTypePosition){
                    DemoMainActivity.ROOM_TYPE_SMALL ->{
                        if (RoomKitConfig.isRegionChina) {
                            RoomKitConfig.productID_smallRoom
                        } else {
                            RoomKitConfig.productID_smallRoom_out_china
                        }
                    }
                    DemoMainActivity.ROOM_TYPE_ONE_BY_ONE ->{
                        if (RoomKitConfig.isRegionChina) {
                            RoomKitConfig.productID_1v1
                        } else {
                            RoomKitConfig.productID_1v1_out_china
                        }
                    }
                    DemoMainActivity.ROOM_TYPE_BIG ->{
                        if (RoomKitConfig.sIsUseStreamL3Setting) {
                            if (RoomKitConfig.isRegionChina) {
                                RoomKitConfig.productID_largeRoom_l3
                            } else {
                                RoomKitConfig.productID_largeRoom_l3_out_china
                            }
                        } else {
                            if (RoomKitConfig.isRegionChina) {
                                RoomKitConfig.productID_largeRoom
                            } else {
                                RoomKitConfig.productID_largeRoom_out_china
                            }
                        }
                    }
                    else -> {
                        // An unknown roomTypePosition falls back to the small-room ID for the
                        // region.
                        if (RoomKitConfig.isRegionChina) {
                            RoomKitConfig.productID_smallRoom
                        } else {
                            RoomKitConfig.productID_smallRoom_out_china
                        }
                    }
                }
            }
        })

        initTypeSwitchListener()
    }

    // 初始化登录类型的切换
    private fun initTypeSwitchListener(){
        // The two labels form a second switch between the quick-join and test-login layouts,
        // separate from the tab layout. The tapped label takes the theme colour and the other
        // takes the edit-text colour.
        val textView_quick_join_room = findViewById<TextView>(R.id.tv_quick_join)
        val textView_login_test_room = findViewById<TextView>(R.id.tv_login_test)
        textView_quick_join_room.setOnClickListener {
            textView_quick_join_room.setTextColor(resources.getColor(R.color.demo_theme_color))
            textView_login_test_room.setTextColor(resources.getColor(R.color.editTextColor))
            findViewById<ConstraintLayout>(R.id.quick_login_layout).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.test_login_layout).visibility = View.GONE
        }
        textView_login_test_room.setOnClickListener {
            textView_login_test_room.setTextColor(resources.getColor(R.color.demo_theme_color))
            textView_quick_join_room.setTextColor(resources.getColor(R.color.editTextColor))
            findViewById<ConstraintLayout>(R.id.quick_login_layout).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.test_login_layout).visibility = View.VISIBLE
        }
    }

    override fun onResume() {
        // Re-checking the saved region button on each resume fires the region listener whenever
        // the selection actually changes, which recomputes productID for the current room type.
        super.onResume()
        val inRoomService = ZegoRoomKit.getInRoomService()
        val roomInfo: ZegoRoomDetailInfo? =  inRoomService.getCurrentRoomInfo()
        // If a room is still current and not minimized, its room view is shown again on top of
        // this screen.
        if (roomInfo != null &&  !inRoomService.isMinimized()) {
            inRoomService.displayRoomView(this@DemoMainActivity)
        }
        // 加载上次环境
        findViewById<RadioGroup>(R.id.radiogroup_regin_env).check(
             if (RoomKitConfig.isRegionChina) R.id.region_china else R.id.region_out_china
        )
    }

    /**
     * Copies the three form fields into companion vars, which onCreate writes back into the form
     * the next time the screen is created.
     */
    private fun saveInput() {
        testUserID = findViewById<EditText>(R.id.test_login_user_id_edit).text.toString()
        quickMeetingID = findViewById<EditText>(R.id.quick_join_room_id_edit).text.toString()
        quickUserName = findViewById<EditText>(R.id.quick_join_name_edit).text.toString()
    }

    // 自己接入自己业务的登录逻辑
    internal fun login(userId: String, userName: String) {
        // userId has to parse as a Long, or toLong throws NumberFormatException. Setting isLogin
        // makes later launches skip this screen, and finish() removes the form once the meeting
        // list is started.
        RoomKitConfig.userID = userId.toLong()
        RoomKitConfig.userName = userName
        RoomKitConfig.isLogin = true
        startActivity(Intent(applicationContext, DemoMeetingListActivity::class.java))
        finish()
    }

    /**
     * Closes the soft keyboard before a popup opens, passing the test user ID field to the helper.
     */
    private fun closeKeyBoard() {
        if (ZegoKeyBoardUtil.isSoftInputShow(this)) {
            ZegoKeyBoardUtil.closeKeyboard(
                findViewById<EditText>(R.id.test_login_user_id_edit),
                this
            )
        }
    }

    /**
     * Time of the last accepted button click in milliseconds; starting at 0 lets the first click
     * pass the 1000 ms guard.
     */
    private var mLastClickTime:Long = 0

    //选择房间类型
    private fun showRoomTypePop() {
        // Builds the radio-style room-type popup once. Each command sets productID for the current
        // region, stores roomTypePosition and copies its label into the room-type view, which the
        // quick-join check requires to be non-empty.
        if (roomTypePopupWindow == null) {
            roomTypePopupWindow = ZegoSelectPopupWindow(this, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
                setRadio(true)
                addTitle(R.string.roomkit_quick_join_select_room_type)
                addCommand(resources.getString(R.string.roomkit_quick_join_select_room_type_1v1)){
                    if (RoomKitConfig.isRegionChina) {
                        productID =  RoomKitConfig.productID_1v1
                    } else {
                        productID = RoomKitConfig.productID_1v1_out_china
                    }
                    DemoMainActivity.roomTypePosition = ROOM_TYPE_ONE_BY_ONE
                    findViewById<TextView>(R.id.roomkit_room_type).text = resources.getString(R.string.roomkit_quick_join_select_room_type_1v1)
                }.addDivider()
                    .addCommand(resources.getString(R.string.roomkit_quick_join_select_room_type_small)){
                        if (RoomKitConfig.isRegionChina) {
                            productID =  RoomKitConfig.productID_smallRoom
                        } else {
                            productID = RoomKitConfig.productID_smallRoom_out_china
                        }
                        DemoMainActivity.roomTypePosition = ROOM_TYPE_SMALL
                        findViewById<TextView>(R.id.roomkit_room_type).text = resources.getString(R.string.roomkit_quick_join_select_room_type_small)
                    }.addDivider()
                    .addCommand(resources.getString(R.string.roomkit_quick_join_select_room_type_large)){
                        // The large-room choice picks between the L3 and plain large-room IDs by
                        // sIsUseStreamL3Setting, then by region, with the same mapping the region
                        // listener uses.
                        productID = if (RoomKitConfig.sIsUseStreamL3Setting) {
                            if (RoomKitConfig.isRegionChina) {
                                RoomKitConfig.productID_largeRoom_l3
                            } else {
                                RoomKitConfig.productID_largeRoom_l3_out_china
                            }
                        } else {
                            if (RoomKitConfig.isRegionChina) {
                                RoomKitConfig.productID_largeRoom
                            } else {
                                RoomKitConfig.productID_largeRoom_out_china
                            }
                        }

                        DemoMainActivity.roomTypePosition = ROOM_TYPE_BIG
                        findViewById<TextView>(R.id.roomkit_room_type).text = resources.getString(R.string.roomkit_quick_join_select_room_type_large)
                    }
            }
        }
        // The popup is shown at the bottom of the window that holds the room-type view.
        closeKeyBoard()
        roomTypePopupWindow?.showAtLocation(findViewById<TextView>(R.id.roomkit_room_type), Gravity.BOTTOM, 0, 0)
    }

    // 选择房间角色
    private fun  showRoleTypePop() {
        // Builds the role popup once. Each of its three commands stores a role in the companion
        // roleType, which doJoinRoom reads, and shows that role's label in the role view.
        if (roleTypePopupWindow == null) {
            roleTypePopupWindow = ZegoSelectPopupWindow(this, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
                    setRadio(true)
                    addTitle(R.string.roomkit_quick_join_select_role)
                    addCommand(resources.getString(R.string.roomkit_quick_join_select_role_attendee)){
                        DemoMainActivity.roleType = ZegoRoomKitRole.Attendee
                        findViewById<TextView>(R.id.roomkit_role_type).text = resources.getString(R.string.roomkit_quick_join_select_role_attendee)
                    }.addDivider()
                    .addCommand(resources.getString(R.string.roomkit_quick_join_select_role_assistant)){
                        DemoMainActivity.roleType = ZegoRoomKitRole.AssistantHost
                        findViewById<TextView>(R.id.roomkit_role_type).text = resources.getString(R.string.roomkit_quick_join_select_role_assistant)
                    }
                    .addCommand(resources.getString(R.string.roomkit_quick_join_select_role_host)){
                        DemoMainActivity.roleType = ZegoRoomKitRole.Host
                        findViewById<TextView>(R.id.roomkit_role_type).text = resources.getString(R.string.roomkit_quick_join_select_role_host)
                    }
            }
        }
        closeKeyBoard()
        roleTypePopupWindow?.showAtLocation(findViewById<TextView>(R.id.roomkit_role_type), Gravity.BOTTOM, 0, 0)
    }


}
