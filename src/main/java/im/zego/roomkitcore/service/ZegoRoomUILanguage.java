/*
 * UI language choices; the constants carry no codes of their own.
 */
package im.zego.roomkitcore.service;

public enum ZegoRoomUILanguage {
    Z_H_HANS,
    Z_H_HANT,
    E_N,
    K_O,
    J_A
}
