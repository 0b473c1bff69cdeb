/* Stand-in for the real-time audio/video engine SDK (not available here): a plain replacement, no capture, no network. */
package im.zego.zegoexpress.entity;

/** What the engine asks of an encoded custom-capture source; this stand-in asks nothing. */
public class ZegoTrafficControlInfo {
}
