/* Stand-in for the real-time audio/video engine SDK (not available here): a plain replacement, no capture, no network. */
package im.zego.zegoexpress;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import im.zego.zegoexpress.callback.IZegoAudioDataHandler;
import im.zego.zegoexpress.callback.IZegoCustomVideoCaptureHandler;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.constants.ZegoPlayerState;
import im.zego.zegoexpress.constants.ZegoPublishChannel;
import im.zego.zegoexpress.constants.ZegoPublisherState;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.constants.ZegoVideoMirrorMode;
import im.zego.zegoexpress.entity.ZegoAudioFrameParam;
import im.zego.zegoexpress.entity.ZegoCanvas;
import im.zego.zegoexpress.entity.ZegoCustomVideoCaptureConfig;
import im.zego.zegoexpress.entity.ZegoPlayerConfig;
import im.zego.zegoexpress.entity.ZegoStream;
import im.zego.zegoexpress.entity.ZegoUser;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Keeps what it is told (room, published and played streams, previews, mutes, keys, handlers) and
 * answers on the main thread with the events a real engine sends: publisher and player state
 * updates, and room stream and user updates between the engines logged into the same room. The
 * first engine created is the app's own, returned by getEngine() until destroyEngine; any further
 * engine stands for another participant on this machine.
 */
public final class ZegoExpressEngine {
    /** The publisher error reported when publishing outside a room. */
    private static final int ERROR_NOT_LOGGED_IN = 1002001;

    /** The engines logged into each room, by room ID. */
    private static final Map<String, List<ZegoExpressEngine>> ROOMS = new HashMap<>();
    private static ZegoExpressEngine engine;

    private final long appID;
    private final Application application;
    private IZegoEventHandler eventHandler;
    private IZegoAudioDataHandler audioDataHandler;
    private IZegoCustomVideoCaptureHandler customVideoCaptureHandler;

    private String roomID;
    private ZegoUser user;
    private final Map<ZegoPublishChannel, String> publishedStreams = new EnumMap<>(ZegoPublishChannel.class);
    private final Map<ZegoPublishChannel, ZegoCanvas> previewCanvases = new EnumMap<>(ZegoPublishChannel.class);
    private final Map<ZegoPublishChannel, Boolean> audioMuted = new EnumMap<>(ZegoPublishChannel.class);
    private final Map<ZegoPublishChannel, Boolean> videoMuted = new EnumMap<>(ZegoPublishChannel.class);
    private final Map<ZegoPublishChannel, Boolean> frontCamera = new EnumMap<>(ZegoPublishChannel.class);
    private final Map<ZegoPublishChannel, ZegoVideoMirrorMode> mirrorModes = new EnumMap<>(ZegoPublishChannel.class);
    private final Map<ZegoPublishChannel, ZegoCustomVideoCaptureConfig> customCaptures = new EnumMap<>(ZegoPublishChannel.class);
    private final Map<String, ZegoPlayerState> playerStates = new HashMap<>();
    private final Map<String, ZegoCanvas> playCanvases = new HashMap<>();
    private final Map<String, ZegoPlayerConfig> playConfigs = new HashMap<>();
    private final Map<String, Integer> playVolumes = new HashMap<>();
    private final Map<String, String> playDecryptionKeys = new HashMap<>();
    private String publishEncryptionKey;
    private boolean soundLevelMonitorStarted;
    private int audioDataBitmask;
    private ZegoAudioFrameParam audioDataParam;

    private ZegoExpressEngine(long appID, Application application) {
        this.appID = appID;
        this.application = application;
    }

    public static ZegoExpressEngine createEngine(long appID, Application application, IZegoEventHandler eventHandler) {
        synchronized (ROOMS) {
            ZegoExpressEngine created = new ZegoExpressEngine(appID, application);
            created.eventHandler = eventHandler;
            if (engine == null) {
                engine = created;
            }
            return created;
        }
    }

    /** The app's engine, or null before createEngine and after destroyEngine. */
    public static ZegoExpressEngine getEngine() {
        return engine;
    }

    /** Logs the app's engine out of its room and drops it; the callback, if any, runs on the main thread after. */
    public static void destroyEngine(Runnable callback) {
        synchronized (ROOMS) {
            if (engine != null) {
                engine.logoutRoom();
                engine.eventHandler = null;
                engine.audioDataHandler = null;
                engine.customVideoCaptureHandler = null;
                engine = null;
            }
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(callback);
        }
    }

    public void setEventHandler(IZegoEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    public void setAudioDataHandler(IZegoAudioDataHandler handler) {
        this.audioDataHandler = handler;
    }

    public void setCustomVideoCaptureHandler(IZegoCustomVideoCaptureHandler handler) {
        this.customVideoCaptureHandler = handler;
    }

    /**
     * Joins the room (leaving any other first). The engines already there are told of the new user,
     * and this one of their users and of the streams they publish.
     */
    public void loginRoom(String roomID, ZegoUser user) {
        synchronized (ROOMS) {
            if (this.roomID != null) {
                logoutRoom();
            }
            this.roomID = roomID;
            this.user = user;
            List<ZegoExpressEngine> members = ROOMS.computeIfAbsent(roomID, id -> new ArrayList<>());
            ArrayList<ZegoUser> users = new ArrayList<>();
            ArrayList<ZegoStream> streams = new ArrayList<>();
            for (ZegoExpressEngine other : members) {
                users.add(other.user);
                for (String streamID : other.publishedStreams.values()) {
                    streams.add(other.stream(streamID));
                }
                ArrayList<ZegoUser> joined = new ArrayList<>(Collections.singletonList(user));
                other.post(handler -> handler.onRoomUserUpdate(roomID, ZegoUpdateType.ADD, joined));
            }
            members.add(this);
            if (!users.isEmpty()) {
                post(handler -> handler.onRoomUserUpdate(roomID, ZegoUpdateType.ADD, users));
            }
            if (!streams.isEmpty()) {
                post(handler -> handler.onRoomStreamUpdate(roomID, ZegoUpdateType.ADD, streams, new JSONObject()));
            }
        }
    }

    /** Stops publishing and playing, leaves the room and tells the engines still there. */
    public void logoutRoom() {
        synchronized (ROOMS) {
            if (roomID == null) {
                return;
            }
            for (ZegoPublishChannel channel : ZegoPublishChannel.values()) {
                stopPublishingStream(channel);
            }
            for (String streamID : new ArrayList<>(playerStates.keySet())) {
                stopPlayingStream(streamID);
            }
            String leftRoomID = roomID;
            List<ZegoExpressEngine> members = ROOMS.get(leftRoomID);
            members.remove(this);
            if (members.isEmpty()) {
                ROOMS.remove(leftRoomID);
            }
            ArrayList<ZegoUser> left = new ArrayList<>(Collections.singletonList(user));
            for (ZegoExpressEngine other : members) {
                other.post(handler -> handler.onRoomUserUpdate(leftRoomID, ZegoUpdateType.DELETE, left));
            }
            roomID = null;
        }
    }

    /**
     * Publishes the stream on the channel: PUBLISHING to this engine's handler, the stream added
     * for the other engines in the room (whose waiting players start playing it). Outside a room
     * the publisher reports NO_PUBLISH with an error.
     */
    public void startPublishingStream(String streamID, ZegoPublishChannel channel) {
        synchronized (ROOMS) {
            if (roomID == null) {
                post(handler -> handler.onPublisherStateUpdate(streamID, ZegoPublisherState.NO_PUBLISH, ERROR_NOT_LOGGED_IN, new JSONObject()));
                return;
            }
            if (streamID.equals(publishedStreams.get(channel))) {
                return;
            }
            stopPublishingStream(channel);
            publishedStreams.put(channel, streamID);
            if (customCaptures.containsKey(channel) && customVideoCaptureHandler != null) {
                IZegoCustomVideoCaptureHandler captureHandler = customVideoCaptureHandler;
                new Handler(Looper.getMainLooper()).post(() -> captureHandler.onStart(channel));
            }
            post(handler -> handler.onPublisherStateUpdate(streamID, ZegoPublisherState.PUBLISHING, 0, new JSONObject()));
            ArrayList<ZegoStream> added = new ArrayList<>(Collections.singletonList(stream(streamID)));
            String room = roomID;
            for (ZegoExpressEngine other : othersInRoom()) {
                other.post(handler -> handler.onRoomStreamUpdate(room, ZegoUpdateType.ADD, added, new JSONObject()));
                if (other.playerStates.get(streamID) == ZegoPlayerState.PLAY_REQUESTING) {
                    other.updatePlayerState(streamID, ZegoPlayerState.PLAYING);
                }
            }
        }
    }

    /** Stops the channel's stream: NO_PUBLISH to this engine's handler, the stream deleted for the others. */
    public void stopPublishingStream(ZegoPublishChannel channel) {
        synchronized (ROOMS) {
            String streamID = publishedStreams.remove(channel);
            if (streamID == null) {
                return;
            }
            if (customCaptures.containsKey(channel) && customVideoCaptureHandler != null) {
                IZegoCustomVideoCaptureHandler captureHandler = customVideoCaptureHandler;
                new Handler(Looper.getMainLooper()).post(() -> captureHandler.onStop(channel));
            }
            post(handler -> handler.onPublisherStateUpdate(streamID, ZegoPublisherState.NO_PUBLISH, 0, new JSONObject()));
            ArrayList<ZegoStream> deleted = new ArrayList<>(Collections.singletonList(stream(streamID)));
            String room = roomID;
            for (ZegoExpressEngine other : othersInRoom()) {
                other.post(handler -> handler.onRoomStreamUpdate(room, ZegoUpdateType.DELETE, deleted, new JSONObject()));
                if (other.playerStates.get(streamID) == ZegoPlayerState.PLAYING) {
                    other.updatePlayerState(streamID, ZegoPlayerState.PLAY_REQUESTING);
                }
            }
        }
    }

    public void startPreview(ZegoCanvas canvas, ZegoPublishChannel channel) {
        previewCanvases.put(channel, canvas);
    }

    public void stopPreview(ZegoPublishChannel channel) {
        previewCanvases.remove(channel);
    }

    /**
     * Plays the stream into the canvas (none: audio only). It is PLAYING while some engine in the
     * room publishes it, or at once when the config names a CDN URL; otherwise PLAY_REQUESTING
     * until it is published. Calling again only changes the canvas and config.
     */
    public void startPlayingStream(String streamID, ZegoCanvas canvas, ZegoPlayerConfig config) {
        synchronized (ROOMS) {
            playCanvases.put(streamID, canvas);
            playConfigs.put(streamID, config);
            boolean fromUrl = config != null && config.cdnConfig != null && config.cdnConfig.url != null;
            updatePlayerState(streamID, fromUrl || isPublishedInRoom(streamID) ? ZegoPlayerState.PLAYING : ZegoPlayerState.PLAY_REQUESTING);
        }
    }

    public void stopPlayingStream(String streamID) {
        synchronized (ROOMS) {
            playCanvases.remove(streamID);
            playConfigs.remove(streamID);
            if (playerStates.remove(streamID) != null) {
                post(handler -> handler.onPlayerStateUpdate(streamID, ZegoPlayerState.NO_PLAY, 0, new JSONObject()));
            }
        }
    }

    public void setPlayVolume(String streamID, int volume) {
        playVolumes.put(streamID, volume);
    }

    public void mutePublishStreamAudio(boolean mute, ZegoPublishChannel channel) {
        audioMuted.put(channel, mute);
    }

    public void mutePublishStreamVideo(boolean mute, ZegoPublishChannel channel) {
        videoMuted.put(channel, mute);
    }

    public void useFrontCamera(boolean enable, ZegoPublishChannel channel) {
        frontCamera.put(channel, enable);
    }

    public void setVideoMirrorMode(ZegoVideoMirrorMode mirrorMode, ZegoPublishChannel channel) {
        mirrorModes.put(channel, mirrorMode);
    }

    /** Hands the data to the engines in the room that are playing this channel's stream. */
    public void sendSEI(byte[] data, ZegoPublishChannel channel) {
        synchronized (ROOMS) {
            String streamID = publishedStreams.get(channel);
            if (streamID == null) {
                return;
            }
            for (ZegoExpressEngine other : othersInRoom()) {
                if (other.playerStates.get(streamID) == ZegoPlayerState.PLAYING) {
                    byte[] copy = data.clone();
                    other.post(handler -> handler.onPlayerRecvSEI(streamID, copy));
                }
            }
        }
    }

    public void setPublishStreamEncryptionKey(String key) {
        publishEncryptionKey = key;
    }

    public void setPlayStreamDecryptionKey(String streamID, String key) {
        playDecryptionKeys.put(streamID, key);
    }

    /** Turns on sound level reports; with no capture and no network here, none comes. */
    public void startSoundLevelMonitor() {
        soundLevelMonitorStarted = true;
    }

    /** Marks the channel as fed by a custom source, whose handler hears when its publishing starts and stops. */
    public void enableCustomVideoCapture(boolean enable, ZegoCustomVideoCaptureConfig config, ZegoPublishChannel channel) {
        if (enable) {
            customCaptures.put(channel, config);
        } else {
            customCaptures.remove(channel);
        }
    }

    /** Turns on raw audio for the audio data handler; with no capture here, no data comes. */
    public void startAudioDataObserver(int bitmask, ZegoAudioFrameParam param) {
        audioDataBitmask = bitmask;
        audioDataParam = param;
    }

    public void stopAudioDataObserver() {
        audioDataBitmask = 0;
        audioDataParam = null;
    }

    private ZegoStream stream(String streamID) {
        ZegoStream stream = new ZegoStream();
        stream.streamID = streamID;
        stream.user = user;
        return stream;
    }

    private List<ZegoExpressEngine> othersInRoom() {
        List<ZegoExpressEngine> others = new ArrayList<>(ROOMS.getOrDefault(roomID, Collections.emptyList()));
        others.remove(this);
        return others;
    }

    private boolean isPublishedInRoom(String streamID) {
        for (ZegoExpressEngine member : ROOMS.getOrDefault(roomID, Collections.emptyList())) {
            if (member.publishedStreams.containsValue(streamID)) {
                return true;
            }
        }
        return false;
    }

    /** Records the player's state and reports it when it changes. */
    private void updatePlayerState(String streamID, ZegoPlayerState state) {
        if (playerStates.put(streamID, state) != state) {
            post(handler -> handler.onPlayerStateUpdate(streamID, state, 0, new JSONObject()));
        }
    }

    /** Delivers an event on the main thread to whatever event handler is set by then. */
    private void post(Consumer<IZegoEventHandler> event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            IZegoEventHandler handler = eventHandler;
            if (handler != null) {
                event.accept(handler);
            }
        });
    }
}
