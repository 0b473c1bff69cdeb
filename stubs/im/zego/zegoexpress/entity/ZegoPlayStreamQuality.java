/* Stand-in for the real-time audio/video engine SDK (not available here): a plain replacement, no capture, no network. */
package im.zego.zegoexpress.entity;

/** Quality figures of a played stream; this stand-in measures none. */
public class ZegoPlayStreamQuality {
}
