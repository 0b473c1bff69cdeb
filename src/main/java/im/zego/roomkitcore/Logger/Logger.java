package im.zego.roomkitcore.Logger;

import android.util.Log;

/**
 * The core's log: one line per call, through android.util.Log, also kept for the log upload.
 */
public final class Logger {
    /** The lines kept, the oldest dropped past about a megabyte. */
    private static final StringBuilder kept = new StringBuilder();

    private Logger() {
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
        keep("I", tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
        keep("D", tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, String.valueOf(message));
        keep("W", tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
        keep("E", tag, message);
    }

    private static synchronized void keep(String level, String tag, String message) {
        kept.append(System.currentTimeMillis()).append(' ').append(level).append('/').append(tag)
                .append(": ").append(message).append('\n');
        if (kept.length() > 1 << 20) {
            kept.delete(0, kept.indexOf("\n", kept.length() - (1 << 19)) + 1);
        }
    }

    /** The lines kept so far. */
    public static synchronized String text() {
        return kept.toString();
    }
}
