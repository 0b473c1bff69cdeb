package im.zego.roomkitcore.gateway.room.notify

/** The connection to the room server broke, broke for a while, or came back. */
class NotifyDisconnect
