/*
 * Reports progress per file with an error code, the board's cache state and a percent.
 */
package im.zego.roomkitcore.service.callback;

import im.zego.superboard.enumType.ZegoSuperBoardCacheFileState;

/** A document's caching progress. */
public interface IZegoCacheFileCallback {
    void onCacheFile(int errorCode, String docsFileId, ZegoSuperBoardCacheFileState state, float percent);
}
