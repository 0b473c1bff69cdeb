/*
 * Static wrappers over the Express engine singleton. Start calls are logged, and played stream IDs
 * are kept in playingStreams. startPlayingStream and its CDN variant add an ID; stopPlayingStream
 * removes it; setPlayVolume reads the set when no stream ID is given.
 */
package im.zego.roomkitcore.engine;

import android.text.TextUtils;

import im.zego.roomkitcore.Logger.Logger;
import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.constants.ZegoPublishChannel;
import im.zego.zegoexpress.constants.ZegoVideoMirrorMode;
import im.zego.zegoexpress.entity.ZegoCanvas;
import im.zego.zegoexpress.entity.ZegoPlayerConfig;

import java.util.HashSet;
import java.util.Set;

/**
 * The stream manager's calls into the engine. It knows the streams it plays, so a volume set for
 * no stream in particular applies to all of them.
 */
public final class StreamEngineHelper {
    private static final String TAG = "StreamEngineHelper";
    /**
     * Holds the IDs passed to startPlayingStream and not yet stopped. Because it is a set, a
     * stream started twice is held once, and one stop removes it.
     */
    private static final Set<String> playingStreams = new HashSet<>();

    private StreamEngineHelper() {
    }

    /**
     * The engine is looked up on every call, so these methods see an engine created or destroyed
     * after the class loaded.
     */
    private static ZegoExpressEngine engine() {
        return ZegoExpressEngine.getEngine();
    }

    /**
     * An empty stream ID sets the volume of every stream being played.
     */
    public static void setPlayVolume(int volume, String streamID) {
        if (engine() == null) {
            return;
        }
        if (TextUtils.isEmpty(streamID)) {
            // For example, with "a" and "b" playing, setPlayVolume(50, "") sets both streams to
            // 50.
            for (String id : playingStreams) {
                engine().setPlayVolume(id, volume);
            }
        } else {
            // A named stream is passed straight to the engine, whether or not it is in
            // playingStreams.
            engine().setPlayVolume(streamID, volume);
        }
    }

    public static void startPublishingStream(String streamID, ZegoPublishChannel channel) {
        Logger.i(TAG, "startPublishingStream:" + streamID + ", channel:" + channel);
        engine().startPublishingStream(streamID, channel);
    }

    public static void stopPublishingStream(ZegoPublishChannel channel) {
        Logger.i(TAG, "stopPublishingStream, channel:" + channel);
        if (engine() != null) {
            engine().stopPublishingStream(channel);
        }
    }

    public static void startPreview(ZegoCanvas canvas, ZegoPublishChannel channel) {
        engine().startPreview(canvas, channel);
    }

    public static void stopPreview(ZegoPublishChannel channel) {
        if (engine() != null) {
            engine().stopPreview(channel);
        }
    }

    public static void setVideoMirrorMode(int mode, ZegoPublishChannel channel) {
        // The int mode is turned into the engine's enum by getZegoVideoMirrorMode.
        engine().setVideoMirrorMode(ZegoVideoMirrorMode.getZegoVideoMirrorMode(mode), channel);
    }

    public static void startPlayingStream(String streamID, ZegoCanvas canvas, ZegoPlayerConfig config) {
        Logger.i(TAG, "startPlayingStream:" + streamID + ", canvas:" + (canvas != null));
        // The ID is recorded before the engine call, so the stream counts for a later
        // setPlayVolume with no stream ID.
        playingStreams.add(streamID);
        engine().startPlayingStream(streamID, canvas, config);
    }

    public static void startPlayingCdnStream(String streamID, ZegoCanvas canvas, ZegoPlayerConfig config) {
        // A CDN stream is played and tracked exactly as a normal stream is.
        startPlayingStream(streamID, canvas, config);
    }

    public static void stopPlayingStream(String streamID) {
        // The ID is removed even when no engine exists, so the set does not keep stopped streams.
        playingStreams.remove(streamID);
        if (engine() != null) {
            engine().stopPlayingStream(streamID);
        }
    }
}
