package im.zego.roomkitcore.service.member;

import im.zego.roomkitcore.clouddisk.ZegoFileType;

/** An uploaded document to put into the personal disk as a file. */
public class ZegoCreateFileInfo {
    public String docsID;
    public String fileName;
    public ZegoFileType fileType;
    public long fileSize;
}
