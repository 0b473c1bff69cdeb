package im.zego.roomkitcore.params;

import android.content.Context;

import im.zego.roomkitcore.gateway.meeting.api.AttendConferenceSetting;

/**
 * The one holder of the app context and of the settings of the current join.
 */
public final class GlobalParams {
    public static Context context;
    public static long secretId;
    public static String sdkToken;
    public static int productId;
    public static AttendConferenceSetting attendConferenceSetting;

    private GlobalParams() {
    }
}
