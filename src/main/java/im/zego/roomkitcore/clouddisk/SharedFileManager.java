/*
 * Keeps a process-wide cache of cloud-disk listings and hands upload and local-caching work to a
 * FileUploader and a FileCacher. queryFileList resets paging and starts listFolderInner, which
 * requests pages of 150 entries through CloudDiskApi and adds each page to shared accumulators.
 * When paging ends, it stores the successfully transcoded entries per disk type and folder id, and
 * records folder names. getSharedFiles, getFolderName and getCurrentFolderName read that state,
 * and deleteFileList edits it after a remote delete. initManager registers this object as the
 * uploader's listener; unInitManager drops cached listings and releases the uploader and cacher.
 */
package im.zego.roomkitcore.clouddisk;

import im.zego.roomkitcore.Logger.Logger;
import im.zego.roomkitcore.filetransfer.FileCacher;
import im.zego.roomkitcore.filetransfer.FileUploader;
import im.zego.roomkitcore.clouddisk2.CloudDiskApi;
import im.zego.roomkitcore.gateway.ZegoGatewayCallback;
import im.zego.roomkitcore.gateway.files.api.CreateFileRequest;
import im.zego.roomkitcore.gateway.files.api.FolderOrFileInfo;
import im.zego.roomkitcore.gateway.files.api.ListFolderRequest;
import im.zego.roomkitcore.gateway.files.api.ListFolderResponse;
import im.zego.roomkitcore.service.ZegoRoomKitCoreManager;
import im.zego.roomkitcore.service.callback.IZegoCacheFileCallback;
import im.zego.roomkitcore.service.callback.IZegoCreateFileCallback;
import im.zego.roomkitcore.service.callback.IZegoFileOperationCallback;
import im.zego.roomkitcore.service.callback.IZegoQueryFileCachedCallback;
import im.zego.roomkitcore.service.callback.IZegoQueryFileListCallback;
import im.zego.roomkitcore.service.callback.IZegoUploadFileCallback;
import im.zego.roomkitcore.service.member.ZegoCreateFileInfo;
import im.zego.roomkitcore.streammanager.ZLMeetingManager;
import im.zego.roomkitcore.streammanager.ZLSDK;
import im.zego.superboard.enumType.ZegoSuperBoardCacheFileState;
import im.zego.superboard.enumType.ZegoSuperBoardUploadFileState;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SharedFileManager implements IFileUploadHolderListener {
    /**
     * Initialization-on-demand holder: the JVM creates INSTANCE only when getInstance first
     * touches Holder, and class initialization runs that creation once, even across threads.
     */
    private static final class Holder{
        private static final SharedFileManager INSTANCE = new SharedFileManager();
    }
    public static SharedFileManager getInstance() {
        return Holder.INSTANCE;
    }

    private SharedFileManager() {
    }

    /**
     * 某次request的结果数组，分disk和folderid两个纬度按顺序分批保存
     */
    private final Map<Integer, Map<String, List<SharedFileInfo>>> sharedFilesByDisk = new HashMap<>();
    /**
     * Per disk type, maps folder id to folder name. The "" key holds the name given to
     * setFolderName, and subfolder entries are added only after that disk's inner map exists.
     */
    private Map<Integer, Map<String, String>> folderNamesByDisk = new HashMap<>();
    /**
     * Folder id to name across all disks, filled from every folder entry seen while listing,
     * whatever its status. getCurrentFolderName reads it, and unInitManager does not clear it.
     */
    private HashMap<String, String> folderIdToName = new HashMap<>();

    private HashMap<Integer,String> diskNames = new HashMap<>();

    private FileUploader fileUploader = new FileUploader();
    private FileCacher fileCacher = new FileCacher();

    // 拉取全部远端文件列表#################
    private List<SharedFileInfo> sharedFileList = new ArrayList<>();
    /**
     * Raw entries of the query in progress. sharedFileList beside it holds their unfiltered
     * conversion, and the query callback receives that list.
     */
    private List<FolderOrFileInfo> folderFileList = new ArrayList<>();
    // 分页查询
    private int pageSize = 150;
    /**
     * 1-based page of the next request. queryFileList resets it and listFolderInner advances it,
     * so all queries share this one counter.
     */
    private int pageIndex = 1;

    private boolean initialized = false;

    public List<SharedFileInfo> getSharedFiles(int cloudDiskType, String folderId) {
        // Returns a new list holding the cached entries, so callers can change it without touching
        // the cache; an unknown disk or folder yields an empty list.
        List<SharedFileInfo> result = getSharedFileInfoList(cloudDiskType, folderId);
        List<SharedFileInfo> sharedFiles = new ArrayList<>();
        if (result != null) {
            sharedFiles.addAll(result);
        }
        return sharedFiles;
    }

    public void initManager(){
        // A second call only logs, so the listener is registered once.
        if (initialized){
            Logger.w("ZegoSharedFileManager", "initManager: it's already initialized");
            return;
        }
        initialized = true;

        fileUploader.setListener(this);
    }

    public void setDiskName(int type,String name){
        diskNames.put(type,name);
    }

    public String getFolderName(int cloudDiskType, String folderId) {
        // Returns "" when the disk has no name map yet, but null when the map exists without this
        // folder id.
        Map<String, String> folderMap = folderNamesByDisk.get(cloudDiskType);
        if (folderMap == null) {
            return "";
        }
        return folderMap.get(folderId);
    }
    /**
     * With keepNames true, disk names and per-disk folder names survive for a later session.
     * Cached listings are always cleared and the uploader and cacher released. Calling it while
     * not initialized only logs.
     */
    public void unInitManager(boolean keepNames) {
        if (!initialized){
            Logger.w("ZegoSharedFileManager", "unInitManager: it's already unInitialized");
            return;
        }
        initialized = false;
        if (!keepNames){
            folderNamesByDisk.clear();
            diskNames.clear();
        }
        sharedFilesByDisk.clear();
        fileUploader.release();
        fileCacher.release();
    }

    public String getCurrentFolderName(){
        // The id comes from the file service. "" means no folder is open, and an id that no
        // listing has named also yields "".
        if (getCurrentFolderId().length() == 0){
            return "";
        }
        if (folderIdToName.containsKey(getCurrentFolderId())){
            return folderIdToName.get(getCurrentFolderId());
        }
        return "";
    }

    /**
     * Writes the name under the "" key. It also creates the disk's name map, which
     * addSharedFileInfoList needs before it records subfolder names.
     */
    public void setFolderName(int cloudDiskType, String folderName) {
        Map<String, String> folderMap = folderNamesByDisk.get(cloudDiskType);
        if (folderMap == null) {
            folderMap = new HashMap<>();
        }
        folderMap.put("", folderName);
        folderNamesByDisk.put(cloudDiskType, folderMap);
    }

    public void createFile(ZegoCreateFileInfo creatFileInfo, final IZegoCreateFileCallback callback) {
        // 绑定一个文件。忽略返回的folderinfo结构
        ZLMeetingManager meetingManager = ZLSDK.getMeetingManager();
        String uid = meetingManager.getSelf().getUserID();
        long timestamp = meetingManager.getTimestamp();

        // Always binds into the personal disk, whatever disk the caller uses. The (int) cast keeps
        // only the low 32 bits of the long file size.
        CreateFileRequest request = new CreateFileRequest(ZegoCloudDiskType.PERSONAL_DISK.value(), creatFileInfo.docsID, uid,
                "" ,
                creatFileInfo.fileName,
                creatFileInfo.fileType.value(),
                (int) creatFileInfo.fileSize,
                false,
                timestamp);
        CloudDiskApi.INSTANCE.bindFile(request, new ZegoGatewayCallback<FolderOrFileInfo>() {
            @Override
            public void onSuccess(FolderOrFileInfo folderOrFileInfo) {
                Logger.i("ZegoSharedFileManager", "createFile() called with: cloudDiskType = [" + request.getCloud_disk_type() + "], docsFileId = [" + request.getDocsFileId() + "]");
                // Success is reported as 0; failures pass the gateway's error code through
                // unchanged.
                callback.onCreateFile(0);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger.i("ZegoSharedFileManager", "createFile() called with: cloudDiskType = [" + request.getCloud_disk_type() + "], docsFileId = [" + request.getDocsFileId() + "], errorCode = [" + errorCode + "], errorMsg = [" + errorMsg + "]");
                callback.onCreateFile(errorCode);
            }
        });
    }



    public void queryFileList(String docsId, int type, String folderId, IZegoQueryFileListCallback listener) {
        // Each query restarts at page 1 with empty accumulators, and listFolderInner clears them
        // again on its first response.
        pageIndex = 1;
        sharedFileList.clear();
        folderFileList.clear();

        listFolderInner(docsId, type, folderId, true, listener);
    }

    private void listFolderInner(String docsId, int type, String folderId, boolean isFirst, IZegoQueryFileListCallback callback) {

        long timestamp = ZLSDK.getMeetingManager().getTimestamp();
        ListFolderRequest request = new ListFolderRequest(docsId, folderId, pageIndex, pageSize,"timestamp", "descend", type, timestamp);
        CloudDiskApi.INSTANCE.listFolder(request, new ZegoGatewayCallback<ListFolderResponse>() {
            @Override
            public void onSuccess(ListFolderResponse listFolderResponse) {
                Logger.i("ZegoSharedFileManager", "listFolderInner() called with: sharedFileType = [" + type + "], fileId = [" + folderId + "], listFolderResponse = [" + listFolderResponse + "]");
                // Only the first page clears, so later pages append to what earlier pages
                // collected.
                if (isFirst) {
                    sharedFileList.clear();
                    folderFileList.clear();
                }
                List<FolderOrFileInfo> fileArray = null;
                if (listFolderResponse != null) {
                    fileArray = listFolderResponse.getFileList();
                    if (fileArray != null) {
                        folderFileList.addAll(fileArray);

                        // 转换
                        sharedFileList.addAll(listFolderResponse.toFileInfoList());
                    }
                } else {
                    Logger.w("ZegoSharedFileManager", "listFolder:文件列表为null");
                    // A null response ends the query with 0 and a null list, and nothing is
                    // cached.
                    callback.onQueryFileList(0, null);
                    return;
                }

                // A full page means more may follow. Paging goes on while the page index is at
                // most 20: after page 20 the index becomes 21, page 21 is fetched, and then the
                // loop stops, giving at most 21 pages or 3150 entries.
                if (fileArray != null && fileArray.size() >= pageSize && pageIndex <= 20) {
                    pageIndex++;
                    // 继续查分页
                    listFolderInner( docsId, type, folderId, false, callback);
                    return;
                }
                List<SharedFileInfo> sharedInfos = new ArrayList<>();
                if (folderFileList != null) {
                    for (FolderOrFileInfo folderOrFileInfo : folderFileList) {
                        // Only entries with status TRANS_SUC_TYPE are cached for getSharedFiles,
                        // while folder names are recorded for every folder entry.
                        if (folderOrFileInfo.getStatus() == FolderOrFileInfo.TRANS_SUC_TYPE) {
                            sharedInfos.add(folderOrFileInfo.toSharedFileInfo());
                        }

                        if (folderOrFileInfo.getFile_type() == ZegoFileType.FOLDER.value()) {
                            folderIdToName.put(folderOrFileInfo.getFile_id(),folderOrFileInfo.getFile_name());
                        }
                    }
                }
                addSharedFileInfoList(type, folderId, sharedInfos);
                // The callback gets every converted entry, not the filtered cache. It also
                // receives the manager's own list, which the next query clears and refills.
                callback.onQueryFileList(0, sharedFileList);

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger.i("ZegoSharedFileManager", "listFolderInner() called with: sharedFileType = [" + type + "], fileId = [" + folderId + "], errorCode = [" + errorCode + "], errorMsg = [" + errorMsg + "]");
                // An error on any page ends the query without caching. Pages already collected
                // stay in the accumulators until the next query clears them.
                callback.onQueryFileList(errorCode, null);

            }
        });
    }

    public void deleteFileList(int cloudDiskType, List<SharedFileInfo> fileList, IZegoFileOperationCallback callback) {
        List<String> docsFileIdList = new ArrayList<>();
        ArrayList<SharedFileInfo> removeList = new ArrayList<>();
        for (SharedFileInfo file : fileList) {
            docsFileIdList.add(file.getFileInfo().getId());
            removeList.add(file);
        }
        // An empty input list succeeds at once, with no request sent.
        if (docsFileIdList.isEmpty()) {
            callback.onFileOperation(0);
            return;
        }
        // Needs a running room, whose id goes with the delete request.
        String roomId = ZLSDK.getMeetingManager().getRunningRoom().getRoomId();

        CloudDiskApi.INSTANCE.deleteFiles( roomId,docsFileIdList, cloudDiskType, new ZegoGatewayCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Logger.i("ZegoSharedFileManager", "deleteFileList() called with: " + s);
                // Removal targets the cached list of the folder now open in the file service,
                // which may differ from the folder the files came from. remove relies on
                // SharedFileInfo equality, and because this is the cached list itself, the cache
                // changes in place.
                List<SharedFileInfo> sharedFileInfoList = getSharedFileInfoList(cloudDiskType, getCurrentFolderId());
                for (int i = 0; i < removeList.size(); i++) {
                    SharedFileInfo sharedFileInfo = removeList.get(i);
                    // Deleted folders also lose their name entry under this disk.
                    if (sharedFileInfo.getFileInfo().getType() == ZegoFileType.FOLDER && folderNamesByDisk.containsKey(cloudDiskType)) {
                        folderNamesByDisk.get(cloudDiskType).remove(sharedFileInfo.getFileInfo().getId());
                    }
                    if (sharedFileInfoList != null) {
                        sharedFileInfoList.remove(sharedFileInfo);
                    }
                }
                callback.onFileOperation(0);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger.i("ZegoSharedFileManager", "deleteFileList() called with: errorCode = [" + errorCode + "], errorMsg = [" + errorMsg + "]");
                callback.onFileOperation(errorCode);
            }
        });
    }

    private void addSharedFileInfoList(int cloudDiskType, String folderId, List<SharedFileInfo> remoteFileInfoList) {

        Logger.i("ZegoSharedFileManager", "addSharedFileInfoList()  : diskType = " + cloudDiskType +
                ", folderId = " + folderId + ", remoteFileInfoList = " + remoteFileInfoList);
        if (!sharedFilesByDisk.containsKey(cloudDiskType)){
            sharedFilesByDisk.put(cloudDiskType, new HashMap<>());
        }
        // Replaces, rather than merges, any earlier list for this folder.
        sharedFilesByDisk.get(cloudDiskType).put(folderId,  remoteFileInfoList);
        for (int i = 0; i < remoteFileInfoList.size(); i++) {
            SharedFileInfo.FileInfo fileInfo = remoteFileInfoList.get(i).getFileInfo();
            // Folder names are recorded only if setFolderName already created this disk's map.
            if (fileInfo.getType() == ZegoFileType.FOLDER && folderNamesByDisk != null && folderNamesByDisk.containsKey(cloudDiskType)) {
                folderNamesByDisk.get(cloudDiskType).put(fileInfo.getId(), fileInfo.getName());
            }
        }

    }

    private List<SharedFileInfo> getSharedFileInfoList(int cloudDiskType, String folderId) {
        Map<String, List<SharedFileInfo>> result = sharedFilesByDisk.get(cloudDiskType);
        if (result == null){
            return null;
        }
        return result.get(folderId);
    }

    @Override
    public void onFileUploadComplete(int cloudDiskType, int error, String createFileDocsFileId, FolderOrFileInfo folderOrFileInfo) {
    }



    public String getDiskName(int diskType){
        // Unknown disk types yield "".
        if (diskNames.containsKey(diskType)){
            return diskNames.get(diskType);
        }
        return "";
    }

    private String getCurrentFolderId() {
        return ZegoRoomKitCoreManager.fileService.getCurrentFolderID();
    }

    public int uploadFile(String fileSourcePath, String parentFolderId, int cloudDiskType, IZegoUploadFileCallback listener) {
        Logger.i("ZegoSharedFileManager", "uploadFile()  : file = " + fileSourcePath + ", parentFolderId = " + parentFolderId + ", sharedFileType = " + cloudDiskType);
        File file = new File(fileSourcePath);
        // A missing path reports error 3100002 in the Upload state with zero progress. It returns
        // 0 in place of a task id and never reaches the uploader.
        if (!file.exists()) {
            listener.onUploadFile(3100002, 0, ZegoSuperBoardUploadFileState.Upload, 0f, null);
            return 0;
        }
        // The returned value is the task id the uploader assigns, which cancelUpload takes back.
        return fileUploader.upload(fileSourcePath, parentFolderId, cloudDiskType, listener);
    }

    public void cancelUpload(int taskID, IZegoFileOperationCallback listener) {
        fileUploader.cancelUpload(taskID, listener);
    }

    public void cacheFile(SharedFileInfo fileInfo, IZegoCacheFileCallback callback) {
        // Dynamic PPT files, and PPT files with animation, are refused with 3131014 in the Caching
        // state, and nothing is cached.
        if (fileInfo.getFileInfo().getType() == ZegoFileType.DYNAMIC_PPT || (fileInfo.getFileInfo().getType() == ZegoFileType.PPT && fileInfo.getFileInfo().isPPTAnimation())) {
            callback.onCacheFile(3131014, fileInfo.getDocsFileId(), ZegoSuperBoardCacheFileState.Caching, 0);
            return;
        }
        // Caching is keyed by the docs file id.
        fileCacher.cacheFile(fileInfo.getDocsFileId(), callback);
    }

    public void queryFileCached(String fileId, IZegoQueryFileCachedCallback callback) {
        fileCacher.queryFileCached(fileId,callback);
    }


    public void deleteCachedFile(String fileId,IZegoFileOperationCallback callback){
        fileCacher.deleteCachedFile(fileId,callback);
    }

    @Override
    public void onQueryFileInfoSucc(int cloudDiskType, int flag, String bizId, String docsFileId, String createFileDocsFileId, ZegoFileType type, long localCacheFileSize, ZegoGatewayCallback<FolderOrFileInfo> listener) {

    }
}
