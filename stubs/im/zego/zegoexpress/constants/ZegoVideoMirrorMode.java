/* Stand-in for the real-time audio/video engine SDK (not available here): a plain replacement, no capture, no network. */
package im.zego.zegoexpress.constants;

/** Whether the local preview and the published video are mirrored. */
public enum ZegoVideoMirrorMode {
    NO_MIRROR,
    MIRROR;

    /** The mode for value 0 or 1 (the order above); NO_MIRROR for any other value. */
    public static ZegoVideoMirrorMode getZegoVideoMirrorMode(int value) {
        return value >= 0 && value < values().length ? values()[value] : NO_MIRROR;
    }
}
