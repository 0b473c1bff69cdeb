package im.zego.roomkitcore.service;

/**
 * Mirroring of the local video; the type value is the engine's mirror mode.
 */
public enum ZegoPreviewVideoMirrorMode {
    LEFT_RIGHT_SWAP(1),
    NONE(0);

    private final int typeValue;

    ZegoPreviewVideoMirrorMode(int typeValue) {
        this.typeValue = typeValue;
    }

    public int getTypeValue() {
        return typeValue;
    }
}
