/*
 * Settings screen that opens sub-screens, uploads logs, switches the access region and ends the
 * session. onCreate attaches every click listener once. onResume re-reads RoomKitConfig.isLogin,
 * so the logout section and the leave-room button swap whenever the login state changes. Choosing
 * a region goes through a popup that is built on first use; each of its commands writes
 * RoomKitConfig.isRegionChina and then calls updateEnvironmentData, which refreshes the label and
 * recomputes DemoMainActivity.productID. Leaving the room, logging out and deleting the account
 * each clear isLogin and replace userID with the current time in milliseconds before asking the
 * in-room service to leave.
 */
package im.zego.roomkitdemo

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout

import im.zego.gologin.GoLoginManager
import im.zego.gologin.custom.dialog.CommonDialog
import im.zego.gologin.utils.ToastUtil
import im.zego.roomkit.service.ZegoRoomKit
import im.zego.roomkitcore.service.ZegoLeaveRoomCommand
import im.zego.roomkitcore.service.ZegoLeaveRoomType
import im.zego.roomkitcore.service.ZegoRoomKitError
import im.zego.roomkitdemo.view.ZegoSelectPopupWindow

class DemoSettingActivity : BaseActivity() {

    /**
     * Built on the first showDialog call and reused afterwards, so its commands and their initial
     * checked states are set only once per activity instance.
     */
    private var chosePopupWindow: ZegoSelectPopupWindow? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_demo_setting)
        findViewById<TextView>(R.id.title_text).text = getString(R.string.roomkit_setting)
        findViewById<TextView>(R.id.title_text).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.left_icon).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.left_icon).setOnClickListener { v -> finish() }
        findViewById<TextView>(R.id.version).text = "2.3.0.684"

        // Sets only the initial state; onResume recomputes this row each time the screen returns
        // to the foreground.
        if (RoomKitConfig.isLogin) {
            findViewById<ConstraintLayout>(R.id.test_setting_layout).visibility = View.GONE
        } else {
            findViewById<ConstraintLayout>(R.id.test_setting_layout).visibility = View.VISIBLE
        }
        // 会议设置
        findViewById<ConstraintLayout>(R.id.meeting_setting_layout).setOnClickListener {
            startActivity(Intent(applicationContext, DemoMeetingSettingActivity::class.java))
        }
        // Custom UI设置
        findViewById<ConstraintLayout>(R.id.custom_ui_layout).setOnClickListener {
            startActivity(Intent(applicationContext, DemoCustomUISettingActivity::class.java))
        }
        // 接入环境
        findViewById<ConstraintLayout>(R.id.roomkit_environment_layout).setOnClickListener {
            showDialog()
        }
        // Shows the region at creation time; updateEnvironmentData rewrites this label after each
        // choice in the popup.
        findViewById<TextView>(R.id.roomkit_environment_name).text = resources.getString(
                if (RoomKitConfig.isRegionChina) R.string.roomkit_quick_join_domestic_env
                else R.string.roomkit_quick_join_overseas_env
        )
        // 测试设置
        findViewById<ConstraintLayout>(R.id.test_setting_layout).setOnClickListener {
            startActivity(Intent(applicationContext, DemoTestSettingActivity::class.java))
        }
        // 意见反馈
        findViewById<TextView>(R.id.feedback_btn).setOnClickListener {
            startActivity(Intent(applicationContext, DemoFeedbackActivity::class.java))
        }
        // 版本海外用户无退出登陆，注销账户功能
        if (GoLoginManager.getInstance().isOverSeaUser) {
            findViewById<TextView>(R.id.logout_btn).visibility = View.GONE
            findViewById<TextView>(R.id.cancel_account).visibility = View.GONE
            findViewById<View>(R.id.view_line).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.logout_btn).visibility = View.VISIBLE
            findViewById<TextView>(R.id.cancel_account).visibility = View.VISIBLE
            findViewById<View>(R.id.view_line).visibility = View.VISIBLE
        }

        // 日志上传
        findViewById<TextView>(R.id.upload_log_btn).setOnClickListener { view ->
            val loadingView = LayoutInflater.from(this).inflate(R.layout.demo_dialog_loading_layout, null)
            // Sizes the loading view to its content before it is placed in the dialog.
            loadingView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)

            val builder = AlertDialog.Builder(this, R.style.AlertDialogStyle)
            builder.setView(loadingView)
            // Non-cancelable, so back presses and outside taps cannot close it; only the upload
            // callback dismisses it.
            builder.setCancelable(false)

            val loadingDialog = builder.create()
            loadingDialog.show()

            // Any result other than SUCCESS shows the failure text formatted with the numeric code
            // from value(). The dialog is dismissed in both branches.
            ZegoRoomKit.uploadLog("") {
                if (it == ZegoRoomKitError.SUCCESS) {
                    DemoMainActivity.showToast(this, getString(R.string.roomkit_setting_upload_log_succeeded))

                } else {
                    DemoMainActivity.showToast(this, String.format(getString(R.string.roomkit_setting_upload_log_failed), it.value()))
                }
                loadingDialog.dismiss()
            }
        }

        // 退出房间
        findViewById<TextView>(R.id.logout_room).setOnClickListener {
            RoomKitConfig.isLogin = false
            // A fresh millisecond timestamp becomes the next user ID, so a later join does not
            // reuse the ID that just left.
            RoomKitConfig.userID = System.currentTimeMillis()
            // The completion callback is empty, so the navigation below does not depend on the
            // leave result.
            ZegoRoomKit.getInRoomService().leaveRoom(ZegoLeaveRoomCommand(ZegoLeaveRoomType.LEAVE)) {}
            // DemoMainActivity starts 300 ms later on the main thread, whether or not leaveRoom
            // has completed by then.
            Handler(Looper.getMainLooper()).postDelayed({
                val intent = Intent(applicationContext, DemoMainActivity::class.java)
                // NEW_TASK together with CLEAR_TASK removes every activity in the task, this one
                // included, and makes DemoMainActivity the root.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
                finish()
            }, 300)
        }
        // 退出登录
        findViewById<TextView>(R.id.logout_btn).setOnClickListener {
            // The resets and leaveRoom wait for the confirmation; cancelling only dismisses.
            val commonDialog = CommonDialog(this)
            with(commonDialog) {
                setTitleMsg(getString(R.string.setting_logout_title))
                setCancelContent(getString(R.string.setting_logout_btn_cancle))
                setSureContent(getString(R.string.setting_logout_btn_ok))
                setCancelListener(View.OnClickListener {
                    dismiss()
                })
                setSureListener(View.OnClickListener {
                    dismiss()
                    // The success toast appears before GoLoginManager.logout is called, and the
                    // config reset happens in the same tap.
                    ToastUtil.showNormalToast(applicationContext, R.string.setting_logout_account_success)
                    RoomKitConfig.isLogin = false
                    RoomKitConfig.userID = System.currentTimeMillis()
                    ZegoRoomKit.getInRoomService().leaveRoom(ZegoLeaveRoomCommand(ZegoLeaveRoomType.LEAVE)) {}
                    GoLoginManager.getInstance().logout(applicationContext)
                })
            }
        }

        // 注销账户
        findViewById<TextView>(R.id.cancel_account).setOnClickListener {
            // As with logout, state is reset and the room is left once the user confirms. Cancel
            // only dismisses.
            val commonDialog = CommonDialog(this)
            with(commonDialog) {
                setTitleMsg(getString(R.string.setting_delete_account_title))
                setCancelContent(getString(R.string.setting_delete_account_btn_cancle))
                setSureContent(getString(R.string.setting_delete_account_btn_ok))
                setCancelListener(View.OnClickListener {
                    dismiss()
                })
                setSureListener(View.OnClickListener {
                    dismiss()
                    ToastUtil.showNormalToast(applicationContext, R.string.setting_cancel_account_success)
                    RoomKitConfig.isLogin = false
                    RoomKitConfig.userID = System.currentTimeMillis()
                    ZegoRoomKit.getInRoomService().leaveRoom(ZegoLeaveRoomCommand(ZegoLeaveRoomType.LEAVE)) {}
                    // Same sequence as logout except for the toast text and the final call, which
                    // is cancelAccount instead of logout.
                    GoLoginManager.getInstance().cancelAccount(applicationContext)
                })
            }
        }
    }


    /**
     * Visibility is re-evaluated on every resume because isLogin can change while other screens
     * are open. The test settings row shows only while not logged in, as in onCreate.
     */
    override fun onResume() {
        super.onResume()
        // 退出房间
        if (RoomKitConfig.isLogin) {
            // While logged in, the leave-room button replaces the logout section. The else branch
            // reverses both.
            findViewById<ConstraintLayout>(R.id.cl_logout).visibility = View.GONE
            findViewById<TextView>(R.id.logout_room).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.test_setting_layout).visibility = View.GONE
        } else {
            findViewById<ConstraintLayout>(R.id.cl_logout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.logout_room).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.test_setting_layout).visibility = View.VISIBLE

        }
    }


    private fun showDialog() {
        // Lazy construction; later calls skip straight to showAtLocation with the existing
        // instance.
        if (chosePopupWindow == null) {
            chosePopupWindow = ZegoSelectPopupWindow(this@DemoSettingActivity,
                    R.layout.roomkit_popup_environment_layout,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    DemoUtils.dp2px(this@DemoSettingActivity, 50f))
                    .apply { setRadio(true) }
            chosePopupWindow!!.addTitle(R.string.roomkit_quick_join_access_env)
            chosePopupWindow!!.addCommand(getResources().getString(
                    R.string.roomkit_quick_join_domestic_env),
                    RoomKitConfig.isRegionChina) {
                RoomKitConfig.isRegionChina = true
                updateEnvironmentData()
            }
                    .addDivider()
            chosePopupWindow!!.addCommand(getResources().getString(
                    R.string.roomkit_quick_join_overseas_env),
                    !RoomKitConfig.isRegionChina) {
                RoomKitConfig.isRegionChina = false
                updateEnvironmentData()
            }
        }
        // Anchored to the environment row with bottom-left gravity and zero offsets.
        chosePopupWindow?.showAtLocation(findViewById<ConstraintLayout>(R.id.roomkit_environment_layout), Gravity.BOTTOM or Gravity.LEFT, 0, 0)
    }

    private fun updateEnvironmentData() {
        findViewById<TextView>(R.id.roomkit_environment_name).text = if (RoomKitConfig.isRegionChina)
            getResources().getString(R.string.roomkit_quick_join_domestic_env) else getResources().getString(R.string.roomkit_quick_join_overseas_env)

        // Picks the ID from the room type and the region. Example: ROOM_TYPE_BIG with
        // sIsUseStreamL3Setting true and isRegionChina false gives
        // productID_largeRoom_l3_out_china. The L3 flag only matters for the big room type.
        DemoMainActivity.productID =
                when (DemoMainActivity.roomTypePosition) {
                    DemoMainActivity.ROOM_TYPE_BIG -> {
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
                    DemoMainActivity.ROOM_TYPE_SMALL -> {
                        if (RoomKitConfig.isRegionChina) {
                            RoomKitConfig.productID_smallRoom
                        } else {
                            RoomKitConfig.productID_smallRoom_out_china
                        }
                    }
                    DemoMainActivity.ROOM_TYPE_ONE_BY_ONE -> {
                        if (RoomKitConfig.isRegionChina) {
                            RoomKitConfig.productID_1v1
                        } else {
                            RoomKitConfig.productID_1v1_out_china
                        }
                    }
                    else -> {
                        // Any other roomTypePosition falls back to the small-room IDs for the
                        // current region.
                        if (RoomKitConfig.isRegionChina) {
                            RoomKitConfig.productID_smallRoom
                        } else {
                            RoomKitConfig.productID_smallRoom_out_china
                        }
                    }
                }
    }
}
