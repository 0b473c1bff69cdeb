/*
 * A single button event type, for the invite button.
 */
package im.zego.roomkitcore.service;

public enum ZegoButtonEventType {
    ZegoButtonEventTypeInvite
}
