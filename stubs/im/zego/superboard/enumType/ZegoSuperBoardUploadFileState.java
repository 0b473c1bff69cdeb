/* Stand-in for the whiteboard and document SDK (not available here): a plain replacement that keeps state and renders nothing. */
package im.zego.superboard.enumType;

/** The stage of an upload: the file is sent (Upload, with its percentage), then converted into a document (Convert, with its file ID). */
public enum ZegoSuperBoardUploadFileState {
    Upload,
    Convert
}
