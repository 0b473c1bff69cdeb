/*
 * Opens a web feedback page in a JsWebView and exposes a native object that the page's script can
 * call. onCreate first stores a new log file name in the shared companion field sLogFileName. It
 * then puts that name, with .zip added, into the page's query string along with device and OS
 * details. The page later calls uploadLog, which uploads the logs under that same name, and then
 * callback, which logs the result and closes the screen.
 */
package im.zego.roomkitdemo

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.ImageView
import android.widget.TextView
import im.zego.roomkit.service.ZegoRoomKit
import im.zego.roomkitdemo.webview.JsWebView
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date

class DemoFeedbackActivity : BaseActivity() {
    companion object {
        var sLogFileName: String? = null

        /**
         * The timestamp is the first part of the name and goes down to the second. Two sessions
         * started in the same second on one device therefore get identical names.
         */
        fun getLogFileName(): String {
            val date = Date()
            val sdf = SimpleDateFormat("yyyyMMddHHmmss")
            val timeStr = sdf.format(date)
            val deviceID = ZegoRoomKit.getDeviceID()

            return "${timeStr}_Android_roomkitdemo_2.3.0.684_${deviceID}"
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_demo_feedback)

        findViewById<TextView>(R.id.title_text).text = getString(R.string.roomkit_setting_feedback)
        findViewById<TextView>(R.id.title_text).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.left_icon).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.left_icon).setOnClickListener {
            finish()
        }

        // This must run before the page loads, because uploadLog reads sLogFileName and the query
        // passes the page the same name.
        sLogFileName = getLogFileName() // 开始反馈前先生成一个日志名
        val deviceInfo: String = Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.DEVICE
        val url = "https://demo-operation.example/feedback/roomkit/index.html" +
                "?platform=8" +
                "&system_version=Android_" + Build.VERSION.RELEASE +
                "&app_version=2.3.0.684" +
                "&sdk_version=2.3.0.684" +
                "&client=" + deviceInfo +
                "&device_id=" + ZegoRoomKit.getDeviceID() +
                "&log_filename=" + sLogFileName + ".zip"

        Log.i("DemoFeedbackActivity", "url:$url")

        // 注入js回调对象, important!!!
        findViewById<JsWebView>(R.id.webview).injectJsObjects(DemoNative(this))

        // 加载意见反馈地址
        findViewById<JsWebView>(R.id.webview).loadUrl(url)
    }

    class DemoNative(activity: Activity) : JsWebView.IJsModuleInterface {
        companion object {
            const val TAG = "RoomKitNative"
        }

        /**
         * The activity is held only weakly, so this bridge object does not keep it reachable.
         */
        private val mActivity: WeakReference<Activity> = WeakReference(activity)

        @JavascriptInterface
        override fun getModuleName(): String {
            return "feedback"
        }

        @JavascriptInterface
        override fun uploadLog() {
            Log.i(TAG, "uploadLog called")
            // The upload runs asynchronously, and its completion only logs the error code. Nothing
            // is reported back to the page.
            ZegoRoomKit.uploadLog(sLogFileName) { errorCode ->
                Log.i(TAG, "uploadLog complete, $errorCode")
            }
        }

        @JavascriptInterface
        override fun callback(data: String) {
            // Only the exact string "1" counts as success; any other value, including an empty
            // string, is logged as failed. The screen closes in both cases.
            val result = if (data == "1") "success" else "failed"
            Log.i(TAG, "callback called，feedback result:$result")

            val activity: Activity? = mActivity.get()
            if (activity != null) {
                activity.finish()
            }
            // After this, get() returns null, so any further callback only logs.
            mActivity.clear()
        }
    }
}
