/*
 * Returns a file query's error code and the list of shared files it found.
 */
package im.zego.roomkitcore.service.callback;

import im.zego.roomkitcore.clouddisk.SharedFileInfo;

import java.util.List;

public interface IZegoQueryFileListCallback {
    void onQueryFileList(int errorCode, List<SharedFileInfo> fileList);
}
