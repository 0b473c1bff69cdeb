package im.zego.roomkitcore.streammanager;

import im.zego.roomkitcore.service.ZegoPreviewVideoMirrorMode;
import im.zego.roomkitcore.service.ZegoVideoFitMode;

/**
 * What the stream manager reads of the room settings: how the local preview is fitted and
 * mirrored. The app's ZegoRoomSettings is this object.
 */
public abstract class ZLMeetingSettings {
    public abstract ZegoVideoFitMode getRendererScaleMode();

    public abstract ZegoPreviewVideoMirrorMode getMirrorMode();
}
