package im.zego.roomkit.service;

import android.content.Context;
import android.util.Size;

import java.nio.ByteBuffer;

import im.zego.roomkitcore.message.ZegoMessageInfo;
import im.zego.roomkitcore.service.ZegoButtonEventType;
import im.zego.roomkitcore.service.ZegoMessageEvent;
import im.zego.roomkitcore.service.ZegoRoomEvent;

/**
 * What happens in the room, told to the app. The custom message and the host's video size have
 * empty defaults, as not every listener wants them.
 */
public interface IZegoInRoomEventListener {
    void onInRoomEventNotify(ZegoRoomEvent event, String roomID);

    void onMemberJoinRoom(String roomID, long userID);

    void onMemberLeaveRoom(String roomID, long userID);

    void onButtonEvent(Context context, ZegoButtonEventType eventType);

    void onMessageEventNotify(ZegoMessageEvent event, ZegoMessageInfo messageInfo);

    void onCapturedAudioData(ByteBuffer data, int dataLength);

    default void onReceiveCustomMessage(String data) {
    }

    default void onHostVideoSizeChanged(Size size) {
    }
}
