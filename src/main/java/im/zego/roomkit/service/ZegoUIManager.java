package im.zego.roomkit.service;

import android.content.Context;

import im.zego.roomkitcore.service.ZegoButtonEventType;

/**
 * Hands the in-room screen's buttons that the app handles (the invite) on to the app's listener.
 */
public final class ZegoUIManager {
    private ZegoUIManager() {
    }

    public static void onButtonClicked(Context context, ZegoButtonEventType eventType) {
        IZegoInRoomEventListener listener = ZegoRoomKit.getInRoomService().listener;
        if (listener != null) {
            listener.onButtonEvent(context, eventType);
        }
    }
}
