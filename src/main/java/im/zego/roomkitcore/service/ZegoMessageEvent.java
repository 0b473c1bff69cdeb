/*
 * Message events; the single constant names a touch on an avatar.
 */
package im.zego.roomkitcore.service;

public enum ZegoMessageEvent {
    ZegoMessageEventTouchAvatar
}
