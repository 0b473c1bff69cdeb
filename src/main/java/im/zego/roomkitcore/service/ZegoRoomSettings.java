/*
 * Holds the join-time microphone and camera switches, both on by default, and the beauty, mirror
 * and fit choices. The two overrides hand the fit mode and mirror mode fields to the meeting
 * settings parent, so changing either public field changes what the parent's callers get on their
 * next read.
 */
package im.zego.roomkitcore.service;

import im.zego.roomkitcore.streammanager.ZLMeetingSettings;

/**
 * The room settings the app changes; the stream manager reads them as the meeting settings.
 */
public class ZegoRoomSettings extends ZLMeetingSettings {
    private boolean microphoneOnWhenJoiningRoom = true;
    private boolean cameraOnWhenJoiningRoom = true;
    public ZegoBeautifyMode beautifyMode = ZegoBeautifyMode.ZEGO_BEAUTIFY_NONE;
    /**
     * Mirrored by default; the enum gives the engine 1 for this and 0 for NONE.
     */
    public ZegoPreviewVideoMirrorMode previewVideoMirrorMode = ZegoPreviewVideoMirrorMode.LEFT_RIGHT_SWAP;
    public ZegoVideoFitMode videoFitMode = ZegoVideoFitMode.ZEGO_VIDEO_FILL;

    public boolean isMicrophoneOnWhenJoiningRoom() {
        return microphoneOnWhenJoiningRoom;
    }

    public void setIsMicrophoneOnWhenJoiningRoom(boolean on) {
        microphoneOnWhenJoiningRoom = on;
    }

    public boolean isCameraOnWhenJoiningRoom() {
        return cameraOnWhenJoiningRoom;
    }

    public void setIsCameraOnWhenJoiningRoom(boolean on) {
        cameraOnWhenJoiningRoom = on;
    }

    @Override
    public ZegoVideoFitMode getRendererScaleMode() {
        return videoFitMode;
    }

    @Override
    public ZegoPreviewVideoMirrorMode getMirrorMode() {
        return previewVideoMirrorMode;
    }
}
