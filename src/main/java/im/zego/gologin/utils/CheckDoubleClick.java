package im.zego.gologin.utils;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells a tap that comes too soon after the previous one. Each interval keeps its own last tap,
 * so buttons guarded by different intervals don't block each other.
 */
public class CheckDoubleClick {

    private static final Map<Long, Long> lastClickTimes = new HashMap<>();

    public static boolean isFastDoubleClick(long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastClickTimes.put(intervalMs, now);
        return last != null && now - last < intervalMs;
    }
}
