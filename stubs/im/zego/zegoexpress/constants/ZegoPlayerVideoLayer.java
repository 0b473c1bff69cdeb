/* Stand-in for the real-time audio/video engine SDK (not available here): a plain replacement, no capture, no network. */
package im.zego.zegoexpress.constants;

/** Which layer of a layered video stream is played: chosen by the engine, the base layer, or base plus extension. */
public enum ZegoPlayerVideoLayer {
    AUTO,
    BASE,
    BASE_EXTEND;

    /** The layer for value 0, 1 or 2 (the order above); AUTO for any other value. */
    public static ZegoPlayerVideoLayer getZegoPlayerVideoLayer(int value) {
        return value >= 0 && value < values().length ? values()[value] : AUTO;
    }
}
