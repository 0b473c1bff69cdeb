/* Stand-in for the real-time audio/video engine SDK (not available here): a plain replacement, no capture, no network. */
package im.zego.zegoexpress.constants;

/** How video is fitted into its view: whole frame with bars, cropped to fill, or stretched. */
public enum ZegoViewMode {
    ASPECT_FIT,
    ASPECT_FILL,
    SCALE_TO_FILL;

    /** The mode for value 0, 1 or 2 (the order above); ASPECT_FIT for any other value. */
    public static ZegoViewMode getZegoViewMode(int value) {
        return value >= 0 && value < values().length ? values()[value] : ASPECT_FIT;
    }
}
