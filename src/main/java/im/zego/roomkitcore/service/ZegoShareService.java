package im.zego.roomkitcore.service;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What the room has open to share, by share ID: documents opened from the cloud disks.
 */
public class ZegoShareService {
    public final Map<String, ZegoShareModel> shareModelMap = new LinkedHashMap<>();

    ZegoShareService() {
    }

    /** Opens a cloud disk file's document; the document ID is the share's ID. */
    public void openFile(String docsFileId) {
        shareModelMap.put(docsFileId, new ZegoShareModel(ZegoShareModel.Type.DOCS));
    }
}
