/* Stand-in for the whiteboard and document SDK (not available here): a plain replacement that keeps state and renders nothing. */
package im.zego.superboard;

import android.os.Handler;
import android.os.Looper;

import im.zego.superboard.enumType.ZegoSuperBoardCacheFileState;
import im.zego.superboard.enumType.ZegoSuperBoardUploadFileState;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The document side of the whiteboards: uploads a local file as a document (given a new file ID),
 * caches documents for offline use and answers whether one is cached. Results come on the main
 * thread, one step at a time, so a task can be cancelled between steps. Nothing is rendered or sent.
 */
public class ZegoSuperBoardManager {
    /** Reported when the file to upload does not exist. */
    private static final int ERROR_FILE_NOT_EXIST = 3100002;
    /** Reported when a task to cancel is unknown or already over. */
    private static final int ERROR_TASK_NOT_FOUND = 3100010;

    /** Upload progress: state Upload with percent 0-100, then Convert with the document's file ID. */
    public interface IZegoSuperBoardUploadListener {
        void onUpload(ZegoSuperBoardUploadFileState state, int errorCode, float percent, String fileID);
    }

    /** Cache progress: state Caching with percent 0-100, then Cached. */
    public interface IZegoSuperBoardCacheListener {
        void onCache(ZegoSuperBoardCacheFileState state, int errorCode, float percent, String fileID);
    }

    public interface IZegoSuperBoardQueryCachedListener {
        void onQueryCached(int errorCode, boolean cached);
    }

    public interface IZegoSuperBoardApiCalledCallback {
        void onApiCalledResult(int errorCode);
    }

    private static final ZegoSuperBoardManager INSTANCE = new ZegoSuperBoardManager();

    private int lastSeq;
    /** Upload and cache tasks still running, by sequence number. */
    private final Map<Integer, String> runningTasks = new HashMap<>();
    private final Set<String> cachedFileIDs = new HashSet<>();

    private ZegoSuperBoardManager() {
    }

    public static ZegoSuperBoardManager getInstance() {
        return INSTANCE;
    }

    /** Stops every running upload and cache task; their listeners hear nothing more. */
    public synchronized void clear() {
        runningTasks.clear();
    }

    /** Leaves the whiteboard service: like clear; cached documents stay cached. */
    public void unInit() {
        clear();
    }

    /** Starts uploading the file and returns the task's sequence number (0 when the file does not exist). */
    public synchronized int uploadFile(String filePath, IZegoSuperBoardUploadListener listener) {
        if (filePath == null || !new File(filePath).isFile()) {
            onMainThread(() -> listener.onUpload(ZegoSuperBoardUploadFileState.Upload, ERROR_FILE_NOT_EXIST, 0f, null));
            return 0;
        }
        int seq = ++lastSeq;
        String fileID = UUID.randomUUID().toString().replace("-", "");
        runningTasks.put(seq, fileID);
        step(seq, false, () -> listener.onUpload(ZegoSuperBoardUploadFileState.Upload, 0, 100f, null));
        step(seq, true, () -> listener.onUpload(ZegoSuperBoardUploadFileState.Convert, 0, 100f, fileID));
        return seq;
    }

    public void cancelUploadFile(int seq, IZegoSuperBoardApiCalledCallback callback) {
        cancel(seq, callback);
    }

    /** Starts caching the document and returns the task's sequence number. */
    public synchronized int cacheFile(String fileID, IZegoSuperBoardCacheListener listener) {
        int seq = ++lastSeq;
        runningTasks.put(seq, fileID);
        step(seq, false, () -> listener.onCache(ZegoSuperBoardCacheFileState.Caching, 0, 100f, fileID));
        step(seq, true, () -> {
            synchronized (this) {
                cachedFileIDs.add(fileID);
            }
            listener.onCache(ZegoSuperBoardCacheFileState.Cached, 0, 100f, fileID);
        });
        return seq;
    }

    public void cancelCacheFile(int seq, IZegoSuperBoardApiCalledCallback callback) {
        cancel(seq, callback);
    }

    public synchronized void queryFileCached(String fileID, IZegoSuperBoardQueryCachedListener listener) {
        boolean cached = cachedFileIDs.contains(fileID);
        onMainThread(() -> listener.onQueryCached(0, cached));
    }

    public synchronized void deleteCachedFile(String fileID, IZegoSuperBoardApiCalledCallback callback) {
        cachedFileIDs.remove(fileID);
        onMainThread(() -> callback.onApiCalledResult(0));
    }

    /** Runs one step of a task on the main thread unless the task was cancelled; the last step ends it. */
    private void step(int seq, boolean last, Runnable report) {
        onMainThread(() -> {
            synchronized (this) {
                if (!runningTasks.containsKey(seq)) {
                    return;
                }
                if (last) {
                    runningTasks.remove(seq);
                }
            }
            report.run();
        });
    }

    private static void onMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private void cancel(int seq, IZegoSuperBoardApiCalledCallback callback) {
        int errorCode;
        synchronized (this) {
            errorCode = runningTasks.remove(seq) != null ? 0 : ERROR_TASK_NOT_FOUND;
        }
        if (callback != null) {
            onMainThread(() -> callback.onApiCalledResult(errorCode));
        }
    }
}
