/*
 * Checks and requests camera and microphone runtime permissions and applies the outcome to the
 * running room. The has* methods ask PermissionChecker against GlobalParams.context, and with()
 * returns a PermissionBuilder on which the onGranted, onRationale, onDenied and onLowApiDenied
 * handlers are chained before request() starts the prompt. The request*Inner methods fetch the
 * running room from ZLSDK up front and use the PermissionState first-request flags to decide
 * whether to prompt. Their handlers clear those flags and switch the local mic, camera or
 * publishing on or off.
 */
package im.zego.roomkitcore.permissions.api

import android.Manifest
import android.content.Context

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import im.zego.roomkitcore.Logger.Logger
import im.zego.roomkitcore.permission.PermissionChecker
import im.zego.roomkitcore.file.PermissionState
import im.zego.roomkitcore.params.GlobalParams
import im.zego.roomkitcore.service.callback.IExecuteCallback
import im.zego.roomkitcore.streammanager.ZLSDK
import im.zego.roomkitcore.streammanager.room.ZLRunningRoom

import java.util.Arrays

object ZegoPermission {
    const val TAG = "ZegoPermission"
    /**
     * Reported through callback.onFailed when a later request finds the permission permanently
     * denied, and when the low-API denial handler runs.
     */
    const val ERROR_START_SETTING_UI = -10001

    @JvmStatic
    fun hasCameraPermission() = hasPermissions(
        GlobalParams.context, Manifest.permission.CAMERA
    )

    @JvmStatic
    fun hasAudioPermission() = hasPermissions(
        GlobalParams.context, Manifest.permission.RECORD_AUDIO
    )

    @JvmStatic
    fun hasPermissions(context: Context, vararg perms: String): Boolean {
        // Delegates to a new PermissionChecker for the given permissions.
        return PermissionChecker().hasPermissions(context, *perms)
    }

    @JvmStatic
    fun with(activity: AppCompatActivity): PermissionBuilder {
        return PermissionBuilder(activity)
    }

    @JvmStatic
    fun with(fragment: Fragment): PermissionBuilder {
        return PermissionBuilder(fragment)
    }


    @JvmStatic
    fun requestAudioPermissionInner(
        fragment: Fragment, requestCode: Int, callback: IExecuteCallback<String>
    ) {
        // Fetched before the request, so every handler below acts on this same room instance.
        val runningRoom: ZLRunningRoom = ZLSDK.getInstance().getRunningRoom()
        // Before the first audio request the permanent-denial check is skipped, so the prompt is
        // tried at least once; after that, a permanently denied permission goes straight to the
        // failure callback.
        val needTryOpenSetting = PermissionState.isFirstAudioRequest()
        if (!needTryOpenSetting && with(fragment).isPermanentlyDenied(Manifest.permission.RECORD_AUDIO)) {
            callback.onFailed(ERROR_START_SETTING_UI)
        } else {
            // Granting audio starts publishing with audio on and video off; the grant, rationale
            // and deny paths clear the first-request flag, while the low-API path leaves it set
            // and reports the failure code.
            with(fragment).onGranted {
                Logger.d(TAG, "grant: ${Arrays.toString(it)}")
                PermissionState.setFirstAudioRequest(false)
                runningRoom.startPublishSelfState(true, false)
            }.onRationale {
                PermissionState.setFirstAudioRequest(false)
                Logger.d(TAG, "Rationale: ${Arrays.toString(it)}")
            }.onDenied {
                PermissionState.setFirstAudioRequest(false)
                // A denial switches the local user's mic off in the room.
                runningRoom.enableMic(runningRoom.getSelfMember().getUserID(), false, true)
                Logger.d(TAG, "deny: ${Arrays.toString(it)}")
            }.onLowApiDenied {
                Logger.d(TAG, "lowApiDeny: ${Arrays.toString(it)}")
                callback.onFailed(ERROR_START_SETTING_UI)
            }.request(Manifest.permission.RECORD_AUDIO)
        }
    }

    @JvmStatic
    fun requestCameraAndMicPermissionInner(
        fragment: Fragment
    ) {
        val runningRoom: ZLRunningRoom = ZLSDK.getInstance().getRunningRoom()
        // Unlike the single-permission methods, this one skips the permanent-denial pre-check and
        // takes no callback; every outcome, low-API denial included, clears both first-request
        // flags and is applied only to room state.
        with(fragment).onGranted {
            Logger.d(TAG, "grant: ${Arrays.toString(it)}")
            PermissionState.setFirstCameraRequest(false)
            PermissionState.setFirstAudioRequest(false)
            var audioSuccess = false
            var videoSuccess = false
            // Each permission in the granted list enables its device, and the two flags record
            // which ones did. Example: a list holding only CAMERA turns the camera on and calls
            // startPublishSelfState(false, true).
            if (it != null) {
                for (value in it) {
                    if (value == Manifest.permission.CAMERA) {
                        videoSuccess = true
                        runningRoom.enableCamera(runningRoom.getSelfMember().getUserID(), true, true)
                    }
                    if (value == Manifest.permission.RECORD_AUDIO) {
                        audioSuccess = true
                        runningRoom.enableMic(runningRoom.getSelfMember().getUserID(), true, true)
                    }
                }
            }
            runningRoom.startPublishSelfState(audioSuccess, videoSuccess)
        }.onRationale {
            PermissionState.setFirstCameraRequest(false)
            PermissionState.setFirstAudioRequest(false)
            // Permissions reported here have their devices switched off; the deny and low-API
            // handlers below do the same for the permissions they receive.
            if (it != null) {
                for (value in it) {
                    if (value == Manifest.permission.CAMERA) {
                        runningRoom.enableCamera(runningRoom.getSelfMember().getUserID(), false, true)
                    }
                    if (value == Manifest.permission.RECORD_AUDIO) {
                        runningRoom.enableMic(runningRoom.getSelfMember().getUserID(), false, true)
                    }
                }
            }
            Logger.d(TAG, "Rationale: ${Arrays.toString(it)}")
        }.onDenied {
            PermissionState.setFirstCameraRequest(false)
            PermissionState.setFirstAudioRequest(false)
            if (it != null) {
                for (value in it) {
                    if (value == Manifest.permission.CAMERA) {
                        runningRoom.enableCamera(runningRoom.getSelfMember().getUserID(), false, true)
                    }
                    if (value == Manifest.permission.RECORD_AUDIO) {
                        runningRoom.enableMic(runningRoom.getSelfMember().getUserID(), false, true)
                    }
                }
            }
            Logger.d(TAG, "deny: ${Arrays.toString(it)}")
        }.onLowApiDenied {
            Logger.d(TAG, "lowApiDeny: ${Arrays.toString(it)}")
            PermissionState.setFirstCameraRequest(false)
            PermissionState.setFirstAudioRequest(false)
            if (it != null) {
                for (value in it) {
                    if (value == Manifest.permission.CAMERA) {
                        runningRoom.enableCamera(runningRoom.getSelfMember().getUserID(), false, true)
                    }
                    if (value == Manifest.permission.RECORD_AUDIO) {
                        runningRoom.enableMic(runningRoom.getSelfMember().getUserID(), false, true)
                    }
                }
            }
        }.request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    }

    @JvmStatic
    fun requestCameraPermissionInner(
        fragment: Fragment, requestCode: Int, callback: IExecuteCallback<String>
    ) {
        val runningRoom: ZLRunningRoom = ZLSDK.getInstance().getRunningRoom()
        // Same gate as the audio flow, driven by the camera first-request flag.
        val needTryOpenSetting = PermissionState.isFirstCameraRequest()
        if (!needTryOpenSetting && with(fragment).isPermanentlyDenied(Manifest.permission.CAMERA)) {
            callback.onFailed(ERROR_START_SETTING_UI)
        } else {
            with(fragment).onGranted {
                Logger.d(TAG, "grant: ${Arrays.toString(it)}")
                PermissionState.setFirstCameraRequest(false)
                // Granting the camera starts publishing with video on and audio off.
                runningRoom.startPublishSelfState(false, true)
            }.onRationale {
                PermissionState.setFirstCameraRequest(false)
                Logger.d(TAG, "Rationale: ${Arrays.toString(it)}")
            }.onDenied {
                PermissionState.setFirstCameraRequest(false)
                // A denial switches the local user's camera off.
                runningRoom.enableCamera(runningRoom.getSelfMember().getUserID(), false, true)
                Logger.d(TAG, "deny: ${Arrays.toString(it)}")
            }.onLowApiDenied {
                Logger.d(TAG, "lowApiDeny: ${Arrays.toString(it)}")
                callback.onFailed(ERROR_START_SETTING_UI)
            }.request(Manifest.permission.CAMERA)
        }
    }
}
