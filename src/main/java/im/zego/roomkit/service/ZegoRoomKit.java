package im.zego.roomkit.service;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import im.zego.roomkitcore.Logger.Logger;
import im.zego.roomkitcore.gateway.ZegoGatewayCallback;
import im.zego.roomkitcore.gateway.ZegoGatewaySDKWrapper;
import im.zego.roomkitcore.params.GlobalParams;
import im.zego.roomkitcore.service.ZegoInitConfig;
import im.zego.roomkitcore.service.ZegoRoomKitCoreManager;
import im.zego.roomkitcore.service.ZegoRoomKitError;
import im.zego.roomkitcore.service.ZegoRoomService;
import im.zego.roomkitcore.service.ZegoRoomSettings;

/**
 * The app's way into rooms: set up once with the app's secret ID, then the in-room service joins
 * and shows rooms.
 */
public final class ZegoRoomKit {
    private static final ZegoInRoomService inRoomService = new ZegoInRoomService();

    private ZegoRoomKit() {
    }

    public static void init(ZegoInitConfig config, IZegoRoomKitCallback callback, Application application) {
        ZegoRoomKitCoreManager.init(application, config);
        callback.onResult(ZegoRoomKitError.SUCCESS);
    }

    public static ZegoInRoomService getInRoomService() {
        return inRoomService;
    }

    /**
     * An ID made on first use and kept for as long as the app is installed.
     */
    public static String getDeviceID() {
        SharedPreferences preferences = GlobalParams.context.getSharedPreferences("roomkit", Context.MODE_PRIVATE);
        String deviceID = preferences.getString("device_id", null);
        if (deviceID == null) {
            deviceID = UUID.randomUUID().toString();
            preferences.edit().putString("device_id", deviceID).apply();
        }
        return deviceID;
    }

    /**
     * Sends the core's log under the name given, with this device's ID, to the server.
     */
    public static void uploadLog(String name, IZegoRoomKitCallback callback) {
        ZegoGatewaySDKWrapper.request("/log/upload", ZegoGatewaySDKWrapper.builder()
                .put("name", name)
                .put("device_id", getDeviceID())
                .put("log", Logger.text())
                .build(), new ZegoGatewayCallback<String>() {
            @Override
            public void onSuccess(String data) {
                callback.onResult(ZegoRoomKitError.SUCCESS);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                callback.onResult(ZegoRoomKitError.getErrorMap(errorCode));
            }
        });
    }

    public static ZegoRoomSettings getRoomSettings() {
        return ZegoRoomService.getRoomSettings();
    }
}
