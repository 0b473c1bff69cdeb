package im.zego.roomkitcore.sessionsync;

/**
 * The room server's clock: while a session runs, the time each push reply carries sets the offset
 * from the local clock, so timestamps the core sends agree with the server.
 */
public final class SessionSyncModule {
    private static volatile long offset;
    private static volatile boolean active;

    private SessionSyncModule() {
    }

    public static void initialize() {
        offset = 0;
        active = true;
    }

    public static void release() {
        active = false;
    }

    public static void onServerTime(long serverTime) {
        if (active) {
            offset = serverTime - System.currentTimeMillis();
        }
    }

    public static long now() {
        return System.currentTimeMillis() + offset;
    }
}
