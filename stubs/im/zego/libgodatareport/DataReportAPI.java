/* Stand-in for the usage reporting SDK (not available here): it logs each event and sends nothing. */
package im.zego.libgodatareport;

import android.content.Context;
import android.util.Log;

import im.zego.libgodatareport.enums.DataReportApp;
import im.zego.libgodatareport.enums.DataReportEvent;
import im.zego.libgodatareport.enums.DataReportScene;

import java.util.Map;

public class DataReportAPI {
    private static final String TAG = "DataReportAPI";

    private DataReportAPI() {
    }

    /** Records one user event as a log line. */
    public static void addUserEvent(Context context, String account, DataReportApp app, DataReportEvent event,
                                    DataReportScene scene, Map<String, Object> extra) {
        Log.i(TAG, "addUserEvent: account " + account + ", " + app + ", " + event + ", " + scene + ", extra " + extra);
    }
}
