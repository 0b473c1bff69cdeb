/* Stand-in for the whiteboard and document SDK (not available here): a plain replacement that keeps state and renders nothing. */
package im.zego.superboard.enumType;

/** The stage of caching a document for offline use: Caching (with its percentage), then Cached. */
public enum ZegoSuperBoardCacheFileState {
    Caching,
    Cached
}
