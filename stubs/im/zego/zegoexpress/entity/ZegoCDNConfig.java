/* Stand-in for the real-time audio/video engine SDK (not available here): a plain replacement, no capture, no network. */
package im.zego.zegoexpress.entity;

public class ZegoCDNConfig {
    public String url;
}
