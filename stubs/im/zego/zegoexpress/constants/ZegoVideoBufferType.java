/* Stand-in for the real-time audio/video engine SDK (not available here): a plain replacement, no capture, no network. */
package im.zego.zegoexpress.constants;

/** How custom-captured video frames reach the engine. */
public enum ZegoVideoBufferType {
    SURFACE_TEXTURE
}
