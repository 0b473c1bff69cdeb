/*
 * Two beauty levels: none, or a medium one.
 */
package im.zego.roomkitcore.service;

public enum ZegoBeautifyMode {
    ZEGO_BEAUTIFY_NONE,
    ZEGO_BEAUTIFY_MEDIUM
}
