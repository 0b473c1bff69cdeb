/*
 * Static, synchronized map from stream ID to the stream's latest quality report. A new report
 * replaces the old entry but keeps its width and height, so a resolution set earlier survives.
 */
package im.zego.roomkitcore.stream.log;

import java.util.HashMap;

/**
 * The latest quality and resolution of each stream, for the room's log.
 */
public final class StreamLogHelper {
    private static final HashMap<String, StreamQuality> qualities = new HashMap<>();

    private StreamLogHelper() {
    }

    public static synchronized void addStreamQuality(String streamID, StreamQuality quality) {
        StreamQuality old = qualities.put(streamID, quality);
        if (old != null) {
            quality.width = old.width;
            quality.height = old.height;
        }
    }

    public static synchronized void deleteStreamQuality(String streamID) {
        qualities.remove(streamID);
    }

    public static synchronized void clearStreamQuality() {
        qualities.clear();
    }

    public static synchronized void setStreamResolution(String streamID, int width, int height) {
        // A resolution for an unseen stream, say 640x360, creates an entry with null quality; a
        // later report replaces that entry and keeps 640x360.
        StreamQuality quality = qualities.computeIfAbsent(streamID, id -> new StreamQuality(id, null));
        quality.width = width;
        quality.height = height;
    }
}
