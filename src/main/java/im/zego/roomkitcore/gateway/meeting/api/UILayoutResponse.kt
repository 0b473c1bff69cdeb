package im.zego.roomkitcore.gateway.meeting.api

/** The answer of /room/get_ui_layout_config; the core reads nothing of it. */
class UILayoutResponse
