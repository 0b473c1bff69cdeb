/* Stand-in for the whiteboard SDK's manager (not available here): keeps only whether it is set up. */
package im.zego.superboard;

public final class ZegoSuperBoardManager {
    private static final ZegoSuperBoardManager instance = new ZegoSuperBoardManager();
    private boolean initialized = true;

    private ZegoSuperBoardManager() {
    }

    public static ZegoSuperBoardManager getInstance() {
        return instance;
    }

    /** Drops every board; this stand-in holds none. */
    public void clear() {
    }

    /** Tears the manager down. */
    public void unInit() {
        initialized = false;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
