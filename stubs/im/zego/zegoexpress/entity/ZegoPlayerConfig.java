/* Stand-in for the real-time audio/video engine SDK (not available here): a plain replacement, no capture, no network. */
package im.zego.zegoexpress.entity;

import im.zego.zegoexpress.constants.ZegoPlayerVideoLayer;
import im.zego.zegoexpress.constants.ZegoStreamResourceMode;

/** Options of one play call; with a cdnConfig the stream is played from that URL. */
public class ZegoPlayerConfig {
    public ZegoStreamResourceMode resourceMode = ZegoStreamResourceMode.DEFAULT;
    public ZegoPlayerVideoLayer videoLayer = ZegoPlayerVideoLayer.AUTO;
    public ZegoCDNConfig cdnConfig;
}
