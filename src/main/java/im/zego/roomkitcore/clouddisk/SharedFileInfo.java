package im.zego.roomkitcore.clouddisk;

/**
 * One entry of a cloud disk folder: the cloud file (or folder) and the document it was converted to.
 */
public class SharedFileInfo {
    private final String docsFileId;
    private final FileInfo fileInfo;

    public SharedFileInfo(String docsFileId, FileInfo fileInfo) {
        this.docsFileId = docsFileId;
        this.fileInfo = fileInfo;
    }

    /** The document's ID with the whiteboard SDK; empty for a folder. */
    public String getDocsFileId() {
        return docsFileId;
    }

    public FileInfo getFileInfo() {
        return fileInfo;
    }

    /** The cloud file itself. */
    public static class FileInfo {
        private final String id;
        private final ZegoFileType type;
        private final String name;
        private final long size;
        private final boolean pptAnimation;

        public FileInfo(String id, ZegoFileType type, String name, long size, boolean pptAnimation) {
            this.id = id;
            this.type = type;
            this.name = name;
            this.size = size;
            this.pptAnimation = pptAnimation;
        }

        public String getId() {
            return id;
        }

        public ZegoFileType getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public long getSize() {
            return size;
        }

        /** Whether the slides have animations. */
        public boolean isPPTAnimation() {
            return pptAnimation;
        }
    }
}
