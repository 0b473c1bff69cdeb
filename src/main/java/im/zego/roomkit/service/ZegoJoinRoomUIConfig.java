/*
 * Holds settings as public fields that ZegoInRoomService keeps until setUIConfig replaces the
 * whole object. Every boolean starts false. The language starts as Z_H_HANS and the bottom bar
 * mode as ZEGO_TOOL_BAR_AUTO, so a config built with no changes still carries these values.
 */
package im.zego.roomkit.service;

import im.zego.roomkitcore.service.ZegoRoomUILanguage;
import im.zego.roomkitcore.service.ZegoToolBarHiddenMode;

/**
 * How the in-room screen looks for the next join: what it hides and shows, and its language.
 */
public class ZegoJoinRoomUIConfig {
    public boolean enableHandwriting;
    public boolean isFixedInOutMessage;
    public boolean isMemberJoinRoomMessageHidden;
    public boolean isMemberLeaveRoomMessageHidden;
    public boolean isUploadFileHidden;
    public boolean isCompanyFilesHidden;
    public boolean isChatHidden;
    public boolean isAttendeesHidden;
    public boolean isShareHidden;
    public boolean isCameraHidden;
    public boolean isMicrophoneHidden;
    public boolean isMoreHidden;
    public boolean isInviteShow;
    public ZegoRoomUILanguage language = ZegoRoomUILanguage.Z_H_HANS;
    public ZegoToolBarHiddenMode bottomBarHiddenMode = ZegoToolBarHiddenMode.ZEGO_TOOL_BAR_AUTO;
}
