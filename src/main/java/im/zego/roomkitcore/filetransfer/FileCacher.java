package im.zego.roomkitcore.filetransfer;

import im.zego.superboard.ZegoSuperBoardManager;
import im.zego.superboard.enumType.ZegoSuperBoardCacheFileState;
import im.zego.roomkitcore.service.callback.IZegoCacheFileCallback;
import im.zego.roomkitcore.service.callback.IZegoFileOperationCallback;
import im.zego.roomkitcore.service.callback.IZegoQueryFileCachedCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Caches documents for offline use through the whiteboard SDK, one task per document ID.
 */
public class FileCacher {
    /** Document ID to the sequence number of its caching task, while it runs. */
    private final Map<String, Integer> running = new HashMap<>();

    public void cacheFile(String docsFileId, IZegoCacheFileCallback callback) {
        int seq = ZegoSuperBoardManager.getInstance().cacheFile(docsFileId, (state, errorCode, percent, fileID) -> {
            if (errorCode != 0 || state == ZegoSuperBoardCacheFileState.Cached) {
                running.remove(docsFileId);
            }
            callback.onCacheFile(errorCode, docsFileId, state, percent);
        });
        running.put(docsFileId, seq);
    }

    public void queryFileCached(String docsFileId, IZegoQueryFileCachedCallback callback) {
        ZegoSuperBoardManager.getInstance().queryFileCached(docsFileId, callback::onQueryFileCached);
    }

    /** Stops the document's caching if it runs, and drops its cached copy. */
    public void deleteCachedFile(String docsFileId, IZegoFileOperationCallback callback) {
        Integer seq = running.remove(docsFileId);
        if (seq != null) {
            ZegoSuperBoardManager.getInstance().cancelCacheFile(seq, null);
        }
        ZegoSuperBoardManager.getInstance().deleteCachedFile(docsFileId, callback::onFileOperation);
    }

    /** Stops every caching task still running. */
    public void release() {
        for (int seq : running.values()) {
            ZegoSuperBoardManager.getInstance().cancelCacheFile(seq, null);
        }
        running.clear();
    }
}
