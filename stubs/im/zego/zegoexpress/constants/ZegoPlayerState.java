/* Stand-in for the real-time audio/video engine SDK (not available here): a plain replacement, no capture, no network. */
package im.zego.zegoexpress.constants;

public enum ZegoPlayerState {
    NO_PLAY,
    /** Asked to play, waiting for the stream to be published. */
    PLAY_REQUESTING,
    PLAYING
}
