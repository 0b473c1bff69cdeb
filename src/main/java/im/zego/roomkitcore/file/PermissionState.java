package im.zego.roomkitcore.file;

/**
 * Whether the camera and the mic have been asked for yet in this process.
 */
public final class PermissionState {
    private static boolean firstAudioRequest = true;
    private static boolean firstCameraRequest = true;

    private PermissionState() {
    }

    public static boolean isFirstAudioRequest() {
        return firstAudioRequest;
    }

    public static void setFirstAudioRequest(boolean first) {
        firstAudioRequest = first;
    }

    public static boolean isFirstCameraRequest() {
        return firstCameraRequest;
    }

    public static void setFirstCameraRequest(boolean first) {
        firstCameraRequest = first;
    }
}
