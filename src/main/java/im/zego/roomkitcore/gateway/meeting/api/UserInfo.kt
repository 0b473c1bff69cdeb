package im.zego.roomkitcore.gateway.meeting.api

/**
 * The joining member, as /room/attend answers it: the same fields as any attendee.
 */
class UserInfo : MeetingAttendeeModel() {
    fun toZLOnLineMember() = toOnLineMember()
}
