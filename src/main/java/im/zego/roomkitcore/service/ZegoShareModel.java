package im.zego.roomkitcore.service;

/** One open share: a document or a whiteboard. */
public class ZegoShareModel {
    public enum Type {
        DOCS,
        WHITEBOARD;

        public boolean isDocs() {
            return this == DOCS;
        }
    }

    public final Type type;

    public ZegoShareModel(Type type) {
        this.type = type;
    }
}
