/*
 * Callback interface for room broadcasts. Every method has an empty default body, so an
 * implementer overrides only the events it cares about and ignores the rest.
 * RoomGateway.dispatchNotify calls the methods that take a Notify payload, one per broadcast path,
 * on each registered listener.
 */
package im.zego.roomkitcore.gateway.meeting;

import im.zego.roomkitcore.gateway.meeting.notify.NotifyCustomMessage;
import im.zego.roomkitcore.gateway.meeting.notify.NotifyInviteOnstage;
import im.zego.roomkitcore.gateway.meeting.notify.NotifyInviteOpen;
import im.zego.roomkitcore.gateway.meeting.notify.NotifyRespondInvite;
import im.zego.roomkitcore.gateway.meeting.notify.NotifyRespondInviteOnstage;
import im.zego.roomkitcore.gateway.meeting.notify.NotifyRoomStatus;
import im.zego.roomkitcore.gateway.meeting.notify.NotifyUserListStatus;
import im.zego.roomkitcore.gateway.meeting.notify.NotifyUserStatus;

public interface IRoomNotify {
    default void notifyCustomMessage(NotifyCustomMessage customMessage){}

    /**
     * Receives a stream ID together with the SEI message text read from that stream.
     */
    default void notifySEIMessage(String streamID, String seiMessage){}

    default void notifyRoomStatus(NotifyRoomStatus roomStatus){}

    default void notifyUserStatus(NotifyUserStatus userStatus){}

    default void notifyUserListStatus(NotifyUserListStatus userListStatus){}

    default void notifyInviteOpen(NotifyInviteOpen inviteOpen){}

    default void notifyRespondInvite(NotifyRespondInvite respondInvite){}

    default void notifyInviteOnstage(NotifyInviteOnstage inviteOnstage){}

    default void notifyRespondInviteOnstage(NotifyRespondInviteOnstage respondInviteOnstage){}

    /**
     * The flag tells the listener whether leaving the room was caused by the meeting ending.
     */
    default void notifyQuitRoomByOutSideRequest(boolean isMeetingEnd){}
}
