/* Stand-in for the real-time audio/video engine SDK (not available here): a plain replacement, no capture, no network. */
package im.zego.zegoexpress.constants;

public enum ZegoAudioChannel {
    MONO(1),
    STEREO(2);

    private final int value;

    ZegoAudioChannel(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
