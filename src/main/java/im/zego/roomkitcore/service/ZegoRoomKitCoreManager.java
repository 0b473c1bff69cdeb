package im.zego.roomkitcore.service;

import android.content.Context;

import im.zego.roomkitcore.params.GlobalParams;

/**
 * The core's services, one of each for the process.
 */
public final class ZegoRoomKitCoreManager {
    public static final ZegoRoomService roomService = new ZegoRoomService();
    public static final ZegoUserService userService = new ZegoUserService();
    public static final ZegoMessageService messageService = new ZegoMessageService();
    public static final ZegoFileService fileService = new ZegoFileService();
    public static final ZegoShareService shareService = new ZegoShareService();

    private ZegoRoomKitCoreManager() {
    }

    /**
     * Hands the core the app context and the secret ID that every join sends.
     */
    public static void init(Context context, ZegoInitConfig config) {
        GlobalParams.context = context.getApplicationContext();
        GlobalParams.secretId = config.getSecretID();
    }
}
