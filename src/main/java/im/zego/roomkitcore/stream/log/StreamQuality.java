package im.zego.roomkitcore.stream.log;

/**
 * One quality report of a stream, played or published.
 */
public class StreamQuality {
    public final String streamID;
    public final Object quality;
    public int width;
    public int height;

    public StreamQuality(String streamID, Object quality) {
        this.streamID = streamID;
        this.quality = quality;
    }
}
