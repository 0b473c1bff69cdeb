/*
 * Toolbar hiding: automatic, or always hidden.
 */
package im.zego.roomkitcore.service;

public enum ZegoToolBarHiddenMode {
    ZEGO_TOOL_BAR_AUTO,
    ZEGO_TOOL_BAR_ALWAYS_HIDDEN
}
