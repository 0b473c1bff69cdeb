package im.zego.roomkitcore.gateway.meeting.api

/** The answer of /room/get_server_room_id; the core reads nothing of it. */
class RoomServerInfo
