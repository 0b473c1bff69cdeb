/* Stand-in for the real-time audio/video engine SDK (not available here): a plain replacement, no capture, no network. */
package im.zego.zegoexpress.constants;

/** Where a played stream is taken from. */
public enum ZegoStreamResourceMode {
    DEFAULT,
    ONLY_CDN,
    ONLY_L3,
    ONLY_RTC,
    CDN_PLUS
}
