package im.zego.roomkitcore.service;

/**
 * How the local preview fills its view; the type value is the engine's view mode.
 */
public enum ZegoVideoFitMode {
    ZEGO_VIDEO_ASPECT_FIT(0),
    ZEGO_VIDEO_FILL(1);

    private final int typeValue;

    ZegoVideoFitMode(int typeValue) {
        this.typeValue = typeValue;
    }

    public int getTypeValue() {
        return typeValue;
    }
}
