package im.zego.roomkitcore.gateway.room;

import im.zego.roomkitcore.gateway.room.notify.NotifyDisconnect;
import im.zego.roomkitcore.gateway.room.notify.NotifyKickOut;
import im.zego.roomkitcore.gateway.room.notify.NotifyReceiveSEI;

/**
 * Connection events of the room and SEI from the streams, as GatewayRoomNotifier hands them on.
 */
public interface IGatewayExpressRoomNotify {
    default void notifyDisconnect(NotifyDisconnect notify) {
    }

    default void notifyTempBroken(NotifyDisconnect notify) {
    }

    default void notifyReconnect(NotifyDisconnect notify) {
    }

    default void notifyKickOut(NotifyKickOut notify) {
    }

    default void notifyReceiveSEI(NotifyReceiveSEI notify) {
    }
}
