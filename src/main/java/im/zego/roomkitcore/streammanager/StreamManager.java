/*
 * Tracks the room's audio and video streams and drives the engine that publishes, plays and
 * renders them. Engine callbacks such as onRoomStreamUpdate and onPublisherStateUpdate feed
 * addStream and removeStream, which keep three indexes in step: streamInfoList, streamInfoById and
 * streamInfoByUserKey, the last keyed as userID_streamType. Views registered by startRenderView
 * share that key, so a view is rendered when its matching stream arrives or its camera comes on.
 * Member camera, mic and role changes re-evaluate main-channel publishing and audio pulling. init
 * must run before the other methods; unInit clears this state and destroys the engine. Stream IDs
 * built here follow "a_<type>_<userID>_<roomID>", and the type segment picks how each stream is
 * treated.
 */
package im.zego.roomkitcore.streammanager;

import android.hardware.Camera;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.TextureView;

import com.google.gson.JsonSyntaxException;

import im.zego.roomkitcore.Logger.Logger;
import im.zego.roomkitcore.file.StringUtils;
import im.zego.roomkitcore.gateway.ZegoGatewayCallback;
import im.zego.roomkitcore.gateway.room.IGatewayExpressRoomNotify;
import im.zego.roomkitcore.gateway.room.UpdateStreamModel;
import im.zego.roomkitcore.gateway.room.notify.NotifyReceiveSEI;
import im.zego.roomkitcore.permissions.api.ZegoPermission;
import im.zego.roomkitcore.roomapi.RoomGateway;
import im.zego.roomkitcore.expressnotify.GatewayRoomNotifier;
import im.zego.roomkitcore.params.GlobalParams;
import im.zego.roomkitcore.engine.StreamEngineHelper;
import im.zego.roomkitcore.service.ZegoStreamService;
import im.zego.roomkitcore.service.member.ZegoMemberModel;
import im.zego.roomkitcore.service.stream.BaseVideoView;
import im.zego.roomkitcore.service.stream.IStreamCallback;
import im.zego.roomkitcore.service.stream.IZLSoundChangeListener;
import im.zego.roomkitcore.service.stream.ZegoStreamType;
import im.zego.roomkitcore.service.stream.bean.StreamExtraData;
import im.zego.roomkitcore.stream.ILocalNetworkListener;
import im.zego.roomkitcore.stream.IRemoteNetworkListener;
import im.zego.roomkitcore.stream.IUserStreamBindCallback;
import im.zego.roomkitcore.stream.log.StreamLogHelper;
import im.zego.roomkitcore.stream.log.StreamQuality;
import im.zego.roomkitcore.streammanager.room.ZLRunningRoom;
import im.zego.roomkitcore.v0.user.IUserCallback;
import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.callback.IZegoAudioDataHandler;
import im.zego.zegoexpress.callback.IZegoCustomVideoCaptureHandler;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.constants.ZegoAudioChannel;
import im.zego.zegoexpress.constants.ZegoAudioDataCallbackBitMask;
import im.zego.zegoexpress.constants.ZegoAudioSampleRate;
import im.zego.zegoexpress.constants.ZegoEngineState;
import im.zego.zegoexpress.constants.ZegoPlayerState;
import im.zego.zegoexpress.constants.ZegoPlayerVideoLayer;
import im.zego.zegoexpress.constants.ZegoPublishChannel;
import im.zego.zegoexpress.constants.ZegoPublisherState;
import im.zego.zegoexpress.constants.ZegoRemoteDeviceState;
import im.zego.zegoexpress.constants.ZegoStreamResourceMode;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.constants.ZegoVideoBufferType;
import im.zego.zegoexpress.constants.ZegoViewMode;
import im.zego.zegoexpress.entity.ZegoAudioFrameParam;
import im.zego.zegoexpress.entity.ZegoCDNConfig;
import im.zego.zegoexpress.entity.ZegoCanvas;
import im.zego.zegoexpress.entity.ZegoCustomVideoCaptureConfig;
import im.zego.zegoexpress.entity.ZegoPlayStreamQuality;
import im.zego.zegoexpress.entity.ZegoPlayerConfig;
import im.zego.zegoexpress.entity.ZegoPublishStreamQuality;
import im.zego.zegoexpress.entity.ZegoStream;
import im.zego.zegoexpress.entity.ZegoTrafficControlInfo;
import im.zego.zegoexpress.entity.ZegoUser;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 流管理器
 * <p>
 * 1、设置所有监听回调
 * - 推拉流回调
 * - 流质量回调
 * - 设备状态监听器
 * - 流额外信息回调
 * <p>
 * 2、引擎初始化
 * - 初始化引擎，开启麦克风状态监听
 * <p>
 * 3、处理流模型
 * - 新增流
 * - 删除流
 */
public class StreamManager {
    private static final String TAG = "ZLStreamManager";

    // 拉流资源模式
    public static ZegoStreamResourceMode resourceMode = ZegoStreamResourceMode.DEFAULT;

    // 选择视频分层的尺寸阈值 (350dp)
    private int renderThresholdPx;

    // 视频视图map <StreamKey,BaseVideoView> StreamKey = userID_streamType.toString()
    HashMap<String, BaseVideoView> videoViewsByKey = new HashMap<>();

    // 缓存 streamInfo, key userID_streamType.toString()
    HashMap<String, StreamInfo> streamInfoByUserKey = new HashMap<>();

    // 流列表
    ArrayList<StreamInfo> streamInfoList = new ArrayList<>();

    // 推流回调
    ArrayList<IStreamCallback> streamCallbacks = new ArrayList<>();
    // 用户绑定成功后的回调
    ArrayList<IUserStreamBindCallback> userBindCallbacks = new ArrayList<>();

    // 麦克风音量监听map <StreamKey,IZLSoundChangeListener>
    HashMap<String, IZLSoundChangeListener> soundListeners = new HashMap<>();

    // 流服务工具回调集合
    ArrayList<ZegoStreamService.IStreamServiceCallback> serviceCallbacks = new ArrayList<>();

    // streamID与streamInfo的映射关系
    HashMap<String, StreamInfo> streamInfoById = new HashMap<>();

    /**
     * Cached publish ID for the main channel; built lazily by getPublishMainStreamId and reset to
     * null by init and unInit.
     */
    private String mainStreamId;
    /**
     * Cached publish ID for the aux channel, built lazily by getPublishAuxStreamId from the self
     * user and room ID.
     */
    private String auxStreamId;
    /**
     * Local record of which camera is in use; toggleCamera flips it and init resets it to front.
     */
    private boolean frontCameraUsed = true;
    /**
     * Guards init and unInit so each only runs its body once per cycle.
     */
    boolean initialized = false;
    /**
     * Room context for member lookups and room settings; set by init and cleared by unInit, so
     * calls that dereference it are only valid between the two.
     */
    private ZLRunningRoom runningRoom;
    /***
     * 默认主频道是否在推流
     */
    boolean publishingMainChannel = false;
    /**
     * Receives publish and play quality samples from the engine callbacks and reports weak-network
     * changes through the two listeners below.
     */
    StreamQualityManager qualityManager = new StreamQualityManager();
    /**
     * Decides which remote streams have audio and video pulling switched on; addStream,
     * bindStreamToUser and the restart methods all call into it.
     */
    StreamPlayController playController = new StreamPlayController();
    /**
     * Local quality changes are only forwarded; no view state is touched here.
     */
    ILocalNetworkListener localNetworkListener = (streamId, weak) -> {
        // 透传给service
        for (ZegoStreamService.IStreamServiceCallback callback : serviceCallbacks) {
            callback.onQualityChange(streamId, weak);
        }
    };

    /**
     * Remote quality changes go to the view bound to that stream's userID_type key, if one is
     * registered.
     */
    IRemoteNetworkListener remoteNetworkListener = new IRemoteNetworkListener() {
        @Override
        public void onQualityChange(String streamId, boolean weak) {
            // Streams not in streamInfoById are ignored, so quality reports for untracked IDs have
            // no effect.
            StreamInfo info = getStreamInfo(streamId);
            if (info != null) {
                if (getVideoView(info) != null) {
                    getVideoView(info).onWeakNetwork(weak);
                }
            }
        }
    };


    /**
     * Used as the publish encryption key at init and as the play decryption key per stream in
     * startRenderView.
     */
    private String encryptionKey;

    /**
     * True only for a well-formed four-part ID whose second part is "media".
     */
    public static boolean isMediaStream(StreamInfo info) {
        return isMediaStreamId(info.streamID);
    }

    /**
     * Registers a remote stream in all three indexes, switches on audio and video pulling
     * according to its type, sets its play volume, and renders any view already waiting under its
     * key.
     */
    private void addStream(StreamInfo info) {
        Logger.i(TAG, "onStreamAdd(), streamInfo: " + info.toString());
        // Duplicate ADD events for the same stream ID are dropped here, so the indexes never hold
        // two records for one ID.
        if (containsStream(info)) {
            return;
        }

        // All three indexes are written together; removeStream and the publisher callback keep
        // them in the same shape.
        streamInfoList.add(info);
        streamInfoById.put(info.streamID, info);
        streamInfoByUserKey.put(getStreamKey(info), info);

        String streamId = info.streamID;
        // May be null when the user is not yet known to the room; the main-stream branch and
        // volume logic both handle that case.
        ZegoMemberModel model = runningRoom.getUserModel(info.userID);
        // Aux and media streams are pulled with both audio and video on, regardless of the user's
        // device state.
        if (isAuxStream(info) || isMediaStream(info)) {
            // 启动音频拉流 和 视频拉流
            playController.enableAudio(info, true);
            playController.enableVideo(info, true);
        } else if (isMainStream(info)) {
            // 根据用户的麦克风和摄像头状态拉流
            if (model != null) {
                // For a main stream only audio is enabled here, following the user's mic; video is
                // left to startRenderView, which switches it on only when a view exists and the
                // camera is on.
                info.isAudioEnable = model.isMicEnable();
                info.isVideoEnable = model.isCameraEnable();
                playController.enableAudio(info, model.isMicEnable());
            }
        } else {

            // Virtual and web external IDs both get full audio and video; any other unrecognised
            // ID is tracked but not pulled.
            if (isVirtualStreamId(streamId)) {
                // 启动音频拉流 和 视频拉流
                playController.enableAudio(info, true);
                playController.enableVideo(info, true);
            } else if (isWebExternalStreamId(streamId)) {
                // 启动音频拉流 和 视频拉流
                playController.enableAudio(info, true);
                playController.enableVideo(info, true);
            }
        }

        // 设置播放音量
        if (runningRoom.isRoomSpeakerEnable()) {
            // With the room speaker on, only main streams get an explicit volume: 100 when the
            // user is unknown or has the speaker on, otherwise 0. Other stream types keep the
            // engine's volume.
            if (isMainStream(info)) { // 主流音量根据该用户的扬声器设置
                int playVolume = 0;
                if (model == null || model.isSpeakerEnable()) {
                    playVolume = 100;
                }
                Logger.i(TAG, "onStreamAdd setPlayVolume : playVolume = " + playVolume);
                StreamEngineHelper.setPlayVolume(playVolume, streamId);
            }
        } else {
            // With the room speaker off, every added stream is silenced, whatever its type.
            StreamEngineHelper.setPlayVolume(0, streamId);
        }

        String key = getStreamKey(info);
        BaseVideoView videoView = videoViewsByKey.get(key);
        // A view registered before the stream arrived is wired to sound-level updates and started
        // now; without this, a view opened early would stay blank.
        if (videoView != null) {
            // 把音量信息回传给render视图
            soundListeners.put(getVideoViewKey(videoView), videoView);
            // 播放视频
            startRenderView(videoView);
        }
    }

    /**
     * Undoes addStream for a remote stream: drops quality tracking and pulling state, removes the
     * record from the three indexes, and detaches the bound view.
     */
    private void removeStream(StreamInfo info) {
        Logger.i(TAG, "onStreamRemove(), streamInfo: " + info.toString());
        // Quality and pulling cleanup runs even if the ID was never indexed, so a late removal
        // still clears engine-side state.
        qualityManager.removeStreamQuality(info.streamID);
        playController.removeStream(info);
        StreamLogHelper.deleteStreamQuality(info.streamID);
        // The record stored under the ID is used for the key, not the incoming object, so the key
        // matches what addStream actually indexed.
        StreamInfo removed = streamInfoById.remove(info.streamID);
        if (removed != null) {
            streamInfoList.remove(removed);
            String key = getStreamKey(removed);
            streamInfoByUserKey.remove(key);

            // 关闭视频
            BaseVideoView videoView = videoViewsByKey.get(key);
            // Aux views stay registered after their stream goes away, so a later aux stream from
            // the same user renders into the same view; other view types are dropped.
            if (videoView != null) {
                videoView.getUserID().equals(info.userID);
                if (videoView.getStreamType() != ZegoStreamType.auxStreamVideo) {
                    videoViewsByKey.remove(key);
                }
                // Sound-level routing is dropped for every view type, including aux.
                soundListeners.remove(key);
            }
        }
    }

    /**
     * 停止播放当前的流
     *
     * @param videoView
     */
    public void stopRenderView(BaseVideoView videoView) {
        // Ends rendering for one view. Third-party views stop their CDN stream; the local main
        // view stops preview; remote views whose stream is still being pulled keep playing without
        // a canvas. The view stays registered in videoViewsByKey.
        Logger.i(TAG, "stopRenderView(), videoView: " + videoView.toString());
        if (videoView.getStreamType() == null) {
            Logger.i(TAG, "stopRenderView(), videoView.getStreamType() == null ");
            return;
        }
        ZegoStreamType streamType = videoView.getStreamType();
        // Third-party IDs are rebuilt with buildThirdStreamId, the same way startRenderView built
        // them, so the right engine stream is stopped.
        if (streamType == ZegoStreamType.thirdUrlVideo) {
            // 停止播放第三方直播
            String thirdStreamId = buildThirdStreamId(videoView.getStreamID());
            StreamEngineHelper.stopPlayingStream(thirdStreamId);
            Logger.i(TAG, "streamType == ZegoStreamType.thirdUrlVideo: 关闭第三方直播 thirdStreamId = " + thirdStreamId);
        } else {

            // Only the view currently registered under this key may stop rendering; a stale view
            // that was replaced by another for the same user and type returns here without
            // touching the stream.
            BaseVideoView realVideoView = this.videoViewsByKey.get(getVideoViewKey(videoView));
            if (realVideoView == null || !realVideoView.equals(videoView)) {
                return;
            }
            String userID = videoView.getUserID();
            // 如果是本地主流，停止预览
            if (isLocalMainStream(userID, streamType)) {
                StreamEngineHelper.stopPreview(ZegoPublishChannel.MAIN);
            } else {
                // Looked up by the view's userID_type key, so this finds the stream only if it is
                // still indexed.
                StreamInfo info = getStreamInfoByView(videoView);
                // Streams not marked as pulled by playController are left alone rather than
                // restarted.
                if (info != null && playController.playingStreams.contains(info)) {
                    if (streamType != ZegoStreamType.thirdUrlVideo) {
                        // 不带视图继续拉流
                        StreamEngineHelper.startPlayingStream(info.streamID, null, null);
                    }
                }
            }
        }
    }

    /**
     * Returns the last value set by init or toggleCamera, not a query to the device.
     */
    public boolean isFrontCamera() {
        return frontCameraUsed;
    }

    /**
     * Publishes the main channel when the self member has the camera on with camera permission, or
     * the mic on with audio permission; otherwise stops it. Does nothing before the room has
     * begun.
     */
    public void refreshPublishState() {
        if (!runningRoom.isRoomBegun()) {
            return;
        }
        ZegoMemberModel member = runningRoom.getSelfMember();
        // Example: camera off but mic on with audio permission publishes audio-only; camera on
        // without camera permission and mic off stops publishing.
        if ((member.isCameraEnable() && ZegoPermission.hasCameraPermission()) || (member.isMicEnable() && ZegoPermission.hasAudioPermission())) {
            startPublishMain();
        } else {
            stopPublishMain();
        }
    }

    /**
     * 开始屏幕共享的辅流，即开启第二个通道推流
     */
    public void startPublishAux() {
        // The aux channel uses custom video capture set up in init, so frames come from the
        // capture handler rather than the device camera.
        StreamEngineHelper.startPublishingStream(getPublishAuxStreamId(), ZegoPublishChannel.AUX);
        Logger.i(TAG, "startPublishAuxChannel");
    }

    /**
     * 开启推主流，即开启主推流
     */
    public synchronized void startPublishMain() {
        // Synchronized with stopPublishMain so the publishingMainChannel flag and the engine
        // publish call cannot interleave.
        Logger.i(TAG, "startPublishMainChannel(), isPublishMainChannel: " + publishingMainChannel);
        ZegoExpressEngine engine = ZegoExpressEngine.getEngine();
        String streamId = getPublishMainStreamId();
        // 如果已经推流了，只更新音视频开关
        if (publishingMainChannel) {
            // When already publishing, only the mute flags are refreshed from the member's camera
            // and mic, avoiding a second publish call.
            ZegoMemberModel member = this.runningRoom.getSelfMember();
            engine.mutePublishStreamVideo(!member.isCameraEnable(), ZegoPublishChannel.MAIN);
            engine.mutePublishStreamAudio(!member.isMicEnable(), ZegoPublishChannel.MAIN);
            // The gateway update is sent only when something is still on, and only once
            // onPublisherStateUpdate has recorded the stream; before that getStreamInfo returns
            // null and just a log line is written.
            if (member.isCameraEnable() || member.isMicEnable()) {
                // Operation 2 is the update case of sendStreamUpdate; PUBLISHING sends 1 and
                // NO_PUBLISH sends 3.
                if (getStreamInfo(streamId) != null) {
                    sendStreamUpdate(2, getPublishMainStreamId());
                } else {
                    Logger.i(TAG, "updateStream, stream is not published.");
                }
            }
            return;
        }
        // Mute flags are applied right after the publish starts, so a member with the camera off
        // publishes with video muted rather than not at all.
        StreamEngineHelper.startPublishingStream(streamId, ZegoPublishChannel.MAIN);
        ZegoMemberModel member = this.runningRoom.getSelfMember();
        engine.mutePublishStreamVideo(!member.isCameraEnable(), ZegoPublishChannel.MAIN);
        engine.mutePublishStreamAudio(!member.isMicEnable(), ZegoPublishChannel.MAIN);
        // Set before the engine confirms publishing; the stream record itself is only added when
        // onPublisherStateUpdate reports PUBLISHING.
        publishingMainChannel = true;
        Logger.i(TAG, "startPublishMainChannel()");
    }

    /**
     * Must be set before init for publishing to use it; playing reads it each time startRenderView
     * runs.
     */
    public void setEncryptionKey(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    /**
     * 停止播放指定流
     */
    public void stopPlayStream(String streamID) {
        // Detaches the view first, then stops the engine stream and drops its quality log. The
        // stream stays in the indexes, so it can be rendered again later.
        Logger.i(TAG, "stopPlayStream(), streamID: " + streamID);
        StreamInfo streamModel = getStreamInfo(streamID);
        if (streamModel != null) {
            BaseVideoView videoView = getVideoView(streamModel);
            if (videoView != null) {
                stopRenderView(videoView);
            }
        }
        // Runs even when the ID is untracked, so any engine stream with that ID is stopped.
        StreamEngineHelper.stopPlayingStream(streamID);
        // 使用streamID 删除QualityStatus
        StreamLogHelper.deleteStreamQuality(streamID);
    }

    /**
     * 停止主频道的推流
     */
    public synchronized void stopPublishMain() {
        // Stops main publishing and preview and clears the flag. The stream record is removed
        // later, by the NO_PUBLISH branch of onPublisherStateUpdate.
        Logger.i(TAG, "stopPublishMainChannel() called");
        // A null self member means the room has no local user yet, so there is nothing to stop.
        if (runningRoom.getSelfMember() == null) {
            return;
        }
        String streamId = getPublishMainStreamId();
        // When not publishing this returns early, so neither the flag nor the quality log is
        // touched.
        if (publishingMainChannel) {
            ZegoPublishChannel channel = ZegoPublishChannel.MAIN;
            StreamEngineHelper.stopPublishingStream(channel);
            StreamEngineHelper.stopPreview(channel);
        } else {
            return;
        }
        // Cleared only after the engine calls, under the same lock as startPublishMain.
        publishingMainChannel = false;
        StreamLogHelper.deleteStreamQuality(streamId);
    }


    /**
     * Returns -1 when the device reports no cameras, otherwise 1 after switching to front and 0
     * after switching to back.
     */
    public int toggleCamera() {
        // The flag is not flipped when no camera exists, so isFrontCamera stays accurate.
        if (Camera.getNumberOfCameras() == 0) {
            return -1;
        }
        // Only the main publish channel switches camera; aux uses custom capture.
        frontCameraUsed = !frontCameraUsed;
        ZegoExpressEngine.getEngine().useFrontCamera(frontCameraUsed, ZegoPublishChannel.MAIN);
        return frontCameraUsed ? 1 : 0;
    }

    /**
     * Tears down everything init set up, then clears every cache and index. After this,
     * runningRoom is null, so init must run again before methods that use the room.
     */
    public void unInit() {
        Logger.i(TAG, "unInit(), mIsInit: " + initialized);
        if (!initialized) {
            return;
        }

        // Audio observing and the event handler are detached before the engine is destroyed, so no
        // callback reaches this object during teardown.
        ZegoExpressEngine.getEngine().stopAudioDataObserver();
        ZegoExpressEngine.getEngine().setEventHandler(null);
        // Destroying the engine ends all publishing and playing, so the streams are not stopped
        // one by one here.
        ZegoExpressEngine.destroyEngine(null);
        GatewayRoomNotifier.removeListener(gatewayRoomNotify);
        runningRoom.removeUserCallback(userCallback);
        qualityManager.removeLocalNetworkListener(localNetworkListener);
        qualityManager.removeRemoteNetworkListener(remoteNetworkListener);
        qualityManager.release();
        streamCallbacks.clear();
        videoViewsByKey.clear();
        streamInfoByUserKey.clear();
        streamInfoById.clear();
        streamInfoList.clear();
        soundListeners.clear();
        serviceCallbacks.clear();
        playController.reset();
        mainStreamId = null;
        auxStreamId = null;

        initialized = false;

        // 重置推流状态
        publishingMainChannel = false;

        StreamLogHelper.clearStreamQuality();
        clearQualityStats();

        // Cleared last because the listener removal above still reads runningRoom.
        runningRoom = null;
    }

    /**
     * 通过 streamID 获取视频类型
     *
     * @param streamID
     * @return
     */
    public static ZegoStreamType getStreamType(String streamID) {
        // Classifies by the second "_" segment. Example: "a_main_u1_r1" splits to [a, main, u1,
        // r1] and gives mainStreamVideo. "web_external_x_r1" has "external" there, so it falls
        // through to the prefix check and gives thirdUrlVideo.
        String[] keys = streamID.split("_");
        // Unlike isValidStreamId, any number of parts above one is accepted, so IDs whose userID
        // contains "_" still classify by their second segment.
        if (keys.length > 1) {
            if ("aux".equals(keys[1])) {
                return ZegoStreamType.auxStreamVideo;
            }
            if ("media".equals(keys[1])) {
                return ZegoStreamType.mediaStreamVideo;
            }
            if ("recorder".equals(keys[1])) {
                return ZegoStreamType.recordStreamVideo;
            }
            if ("main".equals(keys[1])) {
                return ZegoStreamType.mainStreamVideo;
            }
            if ("virtual".equals(keys[1])) {
                return ZegoStreamType.virtualCameraVideo;
            }
            // Reached only when the second segment matched none of the named types.
            if (streamID.startsWith("web_external_")) {
                return ZegoStreamType.thirdUrlVideo;
            }
            Logger.w(TAG, "getVideoTypeFromStreamID streamID:" + streamID);
            return ZegoStreamType.unknownStream;
        }
        // An ID with no "_" at all is unknown.
        Logger.w(TAG, "getVideoTypeFromStreamID streamID:" + streamID);
        return ZegoStreamType.unknownStream;
    }

    /**
     * Requires a valid four-part ID, so "a_aux_u1_r1" is true but an aux ID whose userID contains
     * "_" is false.
     */
    public static boolean isAuxStreamId(String streamId) {
        if (isValidStreamId(streamId)) {
            String[] keys = streamId.split("_");
            String type = keys[1];
            return "aux".equals(type);
        }
        return false;
    }

    /**
     * 移除流回调
     *
     * @param callback 流回调
     */
    public void removeServiceCallback(ZegoStreamService.IStreamServiceCallback callback) {
        // Removing a callback that is not registered has no effect.
        Logger.i(TAG, "removeMediaStateListener()");
        serviceCallbacks.remove(callback);
    }


    /**
     * 播放纹理视图流
     *
     * @param videoView
     */
    public void startRenderView(BaseVideoView videoView) {
        // Starts drawing one view: local main uses camera preview, third-party views play a CDN
        // URL, and every other type plays the matching remote stream into the view's texture.
        Logger.i(TAG, "startRenderView(), videoView: " + videoView.toString());
        // Called before init or after unInit, this returns without registering the view.
        if (runningRoom == null) {
            return;
        }

        ZegoStreamType streamType = videoView.getStreamType();
        if (streamType == null) {
            return;
        }

        // The view is registered under its key before any early return below, so a main view whose
        // camera is off stays attached. addStream, onPublisherStateUpdate and bindStreamToUser
        // can then render it once the stream or camera comes up.
        soundListeners.put(getVideoViewKey(videoView), videoView);
        videoViewsByKey.put(getVideoViewKey(videoView), videoView);

        // Size feeds calculateScaleMode, which picks the player video layer from config or from
        // whether the view passes the size threshold.
        TextureView textureView = videoView.getTextureView();
        int width = videoView.getVideoViewWidth();
        int height = videoView.getVideoViewHeight();
        // Example: with the config layer value 0 this is 1; with a value outside 0, 1 and -1, a
        // 1080x1200 px view against a 1050 px threshold gives 0 and a 1080x600 view gives 1.
        int videoLayer = calculateScaleMode(width, height);
        int scaleMode = videoView.getScaleMode();
        final String userID = videoView.getUserID();
        // 主流：用户不存在或关闭了摄像头时停止渲染
        if (streamType == ZegoStreamType.mainStreamVideo) {
            // A main view with no known user or with the camera off is stopped instead; it stays
            // registered, so a later camera change or bindStreamToUser can start it.
            ZegoMemberModel userModel = runningRoom.getUserModel(videoView.getUserID());
            if (userModel == null || !userModel.isCameraEnable()) {
                stopRenderView(videoView);
                return;
            }
        }
        // The local user's main stream is never played back from the server; the preview of the
        // publish channel is shown instead.
        if (isLocalMainStream(userID, streamType)) {
            // 本地主流使用预览
            Logger.i(TAG, "startRenderView(), isUsePreview");
            // Without camera permission the preview is skipped silently, leaving the view
            // registered for a later call.
            if (!ZegoPermission.hasCameraPermission()) {
                Logger.i(TAG, "startRenderView(), isUsePreview, no camera permission");
                return;
            }
            // Preview takes its scale and mirror modes from the meeting settings, not from the
            // view's own scale mode.
            ZLMeetingSettings settings = ZLSDK.getMeetingSettings();
            ZegoCanvas canvas = new ZegoCanvas(textureView);
            canvas.viewMode = ZegoViewMode.getZegoViewMode(settings.getRendererScaleMode().getTypeValue());
            StreamEngineHelper.startPreview(canvas, ZegoPublishChannel.MAIN);
            StreamEngineHelper.setVideoMirrorMode(settings.getMirrorMode().getTypeValue(), ZegoPublishChannel.MAIN);
        } else if (streamType == ZegoStreamType.thirdUrlVideo) {
            Logger.i(TAG, "startRenderView(), thirdUrlVideo");
            // 第三方直播通过CDN地址播放
            String thirdStreamId = buildThirdStreamId(videoView.getStreamID());
            // Third-party playback does not need an indexed stream; the view's own play URL and
            // stream ID are enough.
            ZegoCanvas canvas = new ZegoCanvas(videoView.getTextureView());
            canvas.viewMode = ZegoViewMode.getZegoViewMode(scaleMode);

            // The CDN config carries the view's URL, so the engine plays from that address rather
            // than by stream ID lookup.
            ZegoCDNConfig cdnConfig = new ZegoCDNConfig();
            cdnConfig.url = videoView.getPlayUrl();

            // The resource mode is not applied to CDN playback, only the video layer.
            ZegoPlayerConfig config = new ZegoPlayerConfig();
            config.videoLayer = ZegoPlayerVideoLayer.getZegoPlayerVideoLayer(videoLayer);
            config.cdnConfig = cdnConfig;

            StreamEngineHelper.startPlayingCdnStream(thirdStreamId, canvas, config);
            Logger.i(TAG, "begin startPlayingStream url cdnConfig.url = " + cdnConfig.url + "  ；  thirdStreamId = " + thirdStreamId);
        } else {
            Logger.i(TAG, "startRenderView(), main Video");
            // No indexed stream for this view's key means nothing is played yet; addStream renders
            // the view when the stream arrives.
            StreamInfo info = getStreamInfoByView(videoView);
            if (info != null) {
                String streamID = info.streamID;

                // Marks video as wanted in playController before the engine call, so later
                // restarts treat this stream as having video on.
                playController.enableVideo(info, true);
                ZegoCanvas canvas = new ZegoCanvas(videoView.getTextureView());
                canvas.viewMode = ZegoViewMode.getZegoViewMode(scaleMode);
                ZegoPlayerConfig config = new ZegoPlayerConfig();
                config.videoLayer = ZegoPlayerVideoLayer.getZegoPlayerVideoLayer(videoLayer);
                // Uses the static mode chosen in init, such as RTC only for hosts and assistants.
                config.resourceMode = resourceMode;
                // The decryption key is set per stream before starting play, so the first frames
                // can be decoded.
                if (!TextUtils.isEmpty(encryptionKey)) {
                    ZegoExpressEngine.getEngine().setPlayStreamDecryptionKey(streamID, encryptionKey);
                }
                StreamEngineHelper.startPlayingStream(streamID, canvas, config);
            }
        }
    }

    /**
     * 停止播放所有音视频流
     */
    public void stopPlayAllStreams() {
        // Stops every tracked stream, published ones included, without removing any from the
        // indexes.
        Logger.i(TAG, "stopPlayAllStreams()");
        // stopPlayStream does not modify streamInfoList, so iterating it directly is fine here.
        for (StreamInfo streamModel : streamInfoList) {
            stopPlayStream(streamModel.streamID);
        }
    }

    /**
     * Accepts only IDs of exactly four "_" parts whose second part is main, aux, media or virtual.
     * Example: "a_media_u1_r1" is valid; "a_recorder_u1_r1" and "a_main_u_1_r1" are not.
     */
    private static boolean isValidStreamId(String streamId) {
        if (TextUtils.isEmpty(streamId)) {
            return false;
        }
        String[] keys = streamId.split("_");
        // Any userID or room ID that contains "_" pushes the part count past four and makes the ID
        // invalid.
        if (keys.length != 4) {
            return false;
        }
        String type = keys[1];
        return "main".equals(type) || "aux".equals(type) || "media".equals(type) || "virtual".equals(type);
    }

    /**
     * 获取当前用户的推流id
     *
     * @return
     */
    public String getPublishMainStreamId() {
        // The ID is built once from the self user and room and then cached until init or unInit
        // clears it. Format: "a_main_<userID>_<roomID>".
        if (StringUtils.isEmpty(mainStreamId)) {
            // Requires the self member to be known; the ID stays cached even if room details
            // change until init or unInit clears it.
            ZegoMemberModel model = this.runningRoom.getSelfMember();
            String roomID = runningRoom.getRoomId();
            mainStreamId = String.format(Locale.getDefault(), "a_main_%s_%s", model.getUserID(), roomID);
        }
        Logger.i(TAG, "getPublishMainStreamId():" + mainStreamId);
        return mainStreamId;
    }

    /**
     * Clears only the quality manager's stats; StreamLogHelper data is cleared separately.
     */
    public void clearQualityStats() {
        this.qualityManager.clearStats();
    }

    /**
     * Binds this manager to a room and sets up the engine: event and audio-data handlers,
     * sound-level monitoring, custom capture on the aux channel, room and member listeners, and
     * quality tracking. Per-room caches are cleared at the end so nothing from a previous room
     * remains.
     */
    public void init(ZLRunningRoom room) {
        Logger.i(TAG, "init(), mIsInit: " + initialized);
        // A second call is ignored until unInit resets the flag.
        if (initialized) {
            return;
        }
        // Converts 350 dp to pixels for the current screen. Example: at density 3.0 this gives
        // 1050 px, which calculateScaleMode compares with both view sides.
        renderThresholdPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 350f, GlobalParams.context.getResources().getDisplayMetrics());
        // The stored flag and the engine camera are reset together so isFrontCamera matches the
        // device.
        frontCameraUsed = true;
        ZegoExpressEngine.getEngine().useFrontCamera(true, ZegoPublishChannel.MAIN);
        runningRoom = room;
        // resourceMode is static, so it is shared by all instances and survives unInit. CDN plus
        // takes priority over streamResourceType. Types 1, 2 and 3 select CDN only, L3 only and
        // RTC only. Any other type leaves the previous value in place.
        if (room != null && room.getOssConfig() != null && room.getOssConfig().getConfigInfo() != null) {
            // Read before the CDN plus check but only used when CDN plus is off.
            int streamMixType = room.getOssConfig().getConfigInfo().getStreamResourceMode();
            if (room.getOssConfig().getConfigInfo().isEnableCDNPlus()) {
                resourceMode = ZegoStreamResourceMode.CDN_PLUS;
            } else {
                if (streamMixType == 1) {
                    resourceMode = ZegoStreamResourceMode.ONLY_CDN;
                } else if (streamMixType == 2) {
                    resourceMode = ZegoStreamResourceMode.ONLY_L3;
                } else if (streamMixType == 3) {
                    resourceMode = ZegoStreamResourceMode.ONLY_RTC;
                }
            }
        }
        // 主持人或助理强制使用RTC拉流
        if (runningRoom != null && runningRoom.getSelfMember() != null && runningRoom.getSelfMember().isHostOrAssistant()) {
            resourceMode = ZegoStreamResourceMode.ONLY_RTC;
        }
        // The event handler must be set before any streams are published or played, since stream
        // bookkeeping is filled only from its callbacks.
        ZegoExpressEngine engine = ZegoExpressEngine.getEngine();
        engine.setEventHandler(eventHandler);
        // Sound-level monitoring feeds onRemoteSoundLevelUpdate and onCapturedSoundLevelUpdate,
        // which route levels to registered views.
        engine.startSoundLevelMonitor();
        // The publish encryption key only takes effect here if setEncryptionKey was called before
        // init.
        if (!TextUtils.isEmpty(encryptionKey)) {
            engine.setPublishStreamEncryptionKey(encryptionKey);
        }
        GatewayRoomNotifier.addListener(gatewayRoomNotify);

        // Aux publishing uses custom capture with a surface-texture buffer, so screen-share frames
        // come from that source rather than the camera.
        ZegoCustomVideoCaptureConfig config = new ZegoCustomVideoCaptureConfig();
        config.bufferType = ZegoVideoBufferType.SURFACE_TEXTURE;
        engine.enableCustomVideoCapture(true, config, ZegoPublishChannel.AUX);
        engine.setCustomVideoCaptureHandler(videoCaptureHandler);

        // Captured audio is observed as 16 kHz mono, and audioDataHandler forwards those buffers
        // to service callbacks.
        ZegoAudioFrameParam paramCaptured = new ZegoAudioFrameParam();
        paramCaptured.channel = ZegoAudioChannel.MONO;
        paramCaptured.sampleRate = ZegoAudioSampleRate.ZEGO_AUDIO_SAMPLE_RATE_16K;
        engine.startAudioDataObserver(ZegoAudioDataCallbackBitMask.CAPTURED.value(),
                paramCaptured);
        engine.setAudioDataHandler(audioDataHandler);

        // Member changes for camera, mic and role reach this manager through userCallback from
        // here on.
        if (this.runningRoom != null) {
            this.runningRoom.addUserCallback(userCallback);
        }
        // Playback and quality helpers are initialised before the caches are cleared; both
        // listeners must be attached before start so no early report is lost.
        playController.init();
        qualityManager.init();
        qualityManager.addRemoteNetworkListener(remoteNetworkListener);
        qualityManager.addLocalNetworkListener(localNetworkListener);
        if (this.runningRoom != null) {
            qualityManager.setRoomInfo(this.runningRoom.getOssConfig());
        }
        qualityManager.start();
        // 清除回调
        streamCallbacks.clear();
        // 清除视频小窗口
        videoViewsByKey.clear();
        // 清除用户信息
        streamInfoByUserKey.clear();
        // 清除模型
        streamInfoList.clear();
        // Cleared so the first call to either getter rebuilds the ID for the new room and user.
        mainStreamId = null;
        auxStreamId = null;
        // 已经初始化
        initialized = true;

    }

    /**
     * 麦克风音量监听器
     */
    IZegoEventHandler eventHandler = new IZegoEventHandler() {

        // Remote levels are keyed by stream ID; each is mapped to its record, then to the
        // userID_type key that views register under.
        @Override
        public void onRemoteSoundLevelUpdate(HashMap<String, Float> soundLevels) {

            // Levels for streams not in streamInfoById, or with no registered view, are dropped.
            for (Map.Entry<String, Float> entry : soundLevels.entrySet()) {
                String streamId = entry.getKey();
                Float soundLevel = entry.getValue();
                StreamInfo info = getStreamInfo(streamId);
                if (info != null) {
                    String key = getStreamKey(info);
                    IZLSoundChangeListener listener = soundListeners.get(key);
                    if (listener != null) {
                        listener.onSoundLevelUpdate(soundLevel);
                    }
                }
            }
        }

        @Override
        public void onCapturedSoundLevelUpdate(float soundLevel) {
            // 获取自己的userID
            ZegoMemberModel model = runningRoom.getSelfMember();
            // The local mic level always goes to the self main view's key, since captured audio
            // belongs to the main channel.
            if (model != null) {
                String selectKey = buildStreamKey(model.getUserID(), ZegoStreamType.mainStreamVideo);
                IZLSoundChangeListener listener = soundListeners.get(selectKey);
                if (listener != null) {
                    listener.onSoundLevelUpdate(soundLevel);
                }
            }
        }

        // Only one error code during the request phase is acted on; every other state and code is
        // only logged.
        @Override
        public void onPlayerStateUpdate(String streamID, ZegoPlayerState state, int errorCode, JSONObject extendedData) {
            Logger.i(TAG, "onPlayerStateUpdate(), streamID:" + streamID + ", state:" + state + ", errorCode:" + errorCode + ", extendedData:" + extendedData.toString());
            if (state == ZegoPlayerState.PLAY_REQUESTING) {
                // playController receives the record from streamInfoById, which is null when the
                // ID is not tracked.
                if (errorCode == 10001101) {
                    StreamInfo streamInfo = getStreamInfo(streamID);
                    playController.onPlayFailed(streamInfo);
                }
            }
        }

        /**
         * 流添加或者删除回调
         * @param roomID    房间 ID
         * @param updateType 流更新类型
         * @param streamList 流列表
         * @param extendedData 扩展信息
         */
        @Override
        public void onRoomStreamUpdate(String roomID, ZegoUpdateType updateType,
                                       ArrayList<ZegoStream> streamList, JSONObject extendedData) {
            // Each stream in the batch is handled on its own; any update type other than ADD is
            // treated as a deletion.
            Logger.i(TAG, "onRoomStreamUpdate(), roomID:" + roomID + ", updateType:" + updateType + ", streamList:" + streamList.toString());
            for (ZegoStream stream : streamList) {
                // New StreamInfo objects are built for both cases; removeStream matches by stream
                // ID, so the object itself need not be the stored one.
                if (updateType == ZegoUpdateType.ADD) {
                    // 新增流
                    StreamInfo streamInfo = StreamInfo.fromZegoStream(stream);
                    addStream(streamInfo);
                } else {
                    // 删除流
                    StreamInfo streamInfo = StreamInfo.fromZegoStream(stream);
                    removeStream(streamInfo);
                }
            }
        }

        // The base implementation is still called before the bytes are passed on.
        @Override
        public void onPlayerRecvSEI(String streamID, byte[] data) {
            super.onPlayerRecvSEI(streamID, data);
            // SEI bytes are decoded with the platform default charset and handed to the room
            // notifier, whose listeners read it: stream extra data here (gatewayRoomNotify), room
            // messages in the room service.
            GatewayRoomNotifier.notifyReceiveSEI(streamID, new String(data));
        }

        @Override
        public void onRoomOnlineUserCountUpdate(String roomID, int count) {
        }

        // Only successful publish state changes, with error code 0, update bookkeeping; failures
        // are only logged.
        @Override
        public void onPublisherStateUpdate(String streamID, ZegoPublisherState state, int errorCode, JSONObject extendedData) {
            Logger.i(TAG, "onPublisherStateUpdate(), streamID:" + streamID + ", state:" + state + ", errorCode:" + errorCode + ", extendedData:" + extendedData.toString());
            if (errorCode == 0) {
                // Self member is read once for both branches, so the local stream records carry
                // the current user's ID and name.
                ZegoMemberModel model = runningRoom.getSelfMember();
                if (state == ZegoPublisherState.PUBLISHING) {
                    // Operation 1 tells the gateway the stream started; sendStreamUpdate skips it
                    // outside room type 5.
                    sendStreamUpdate(1, streamID);
                    //add StreamInfo
                    StreamInfo streamInfo = new StreamInfo();
                    // Published streams are recorded with isPlayStream false, so restartPlayStream
                    // leaves them alone.
                    streamInfo.userID = model.getUserID();
                    streamInfo.userName = model.getUserName();
                    streamInfo.streamID = streamID;
                    streamInfo.isPlayStream = false;

                    // A repeated PUBLISHING, as after a reconnect, replaces the earlier record.
                    streamInfoList.remove(streamInfoById.get(streamID));
                    streamInfoList.add(streamInfo);
                    streamInfoById.put(streamID, streamInfo);
                    // The key type comes from the stream ID itself, so both main and aux publishes
                    // are indexed correctly.
                    ZegoStreamType zegoStreamType = getStreamType(streamID);
                    streamInfoByUserKey.put(buildStreamKey(model.getUserID(), zegoStreamType), streamInfo);

                    // 推流回调
                    for (int i = streamCallbacks.size() - 1; i >= 0; i--) {
                        // Iterated from the end, so a callback can remove itself from the list
                        // during the loop without skipping another.
                        IStreamCallback callback = streamCallbacks.get(i);
                        callback.onPublishStream(model.getUserID(), model.getUserName(), zegoStreamType);
                    }

                    // A local view opened before publishing confirmed is started now.
                    String key = getStreamKey(streamInfo);
                    BaseVideoView videoView = videoViewsByKey.get(key);
                    // 播放本地视频
                    if (videoView != null) {
                        startRenderView(videoView);
                    }

                    // Only the main stream reports start to the room notifier; aux publishing does
                    // not.
                    if (zegoStreamType == ZegoStreamType.mainStreamVideo) {
                        GatewayRoomNotifier.reportMainStreamStart(null);
                    }
                } else if (state == ZegoPublisherState.NO_PUBLISH) {
                    // Operation 3 tells the gateway the stream stopped, under the same room-type
                    // rule as the other operations.
                    sendStreamUpdate(3, streamID);
                    // Record is removed from all three indexes only if one exists; a NO_PUBLISH
                    // for an unrecorded ID still reports main-stream stop.
                    StreamInfo streamInfo = getStreamInfo(streamID);
                    ZegoStreamType zegoStreamType = getStreamType(streamID);
                    if (streamInfo != null) {
                        //remove StreamInfo
                        streamInfoList.remove(streamInfo);
                        streamInfoById.remove(streamID);
                        streamInfoByUserKey.remove(buildStreamKey(model.getUserID(), zegoStreamType));
                    }

                    // Paired with reportMainStreamStart in the PUBLISHING branch.
                    if (zegoStreamType == ZegoStreamType.mainStreamVideo) {
                        GatewayRoomNotifier.reportMainStreamStop(null);
                    }
                }
            }
        }

        // Quality for a played stream is stored only when the ID is tracked, so samples for
        // stopped or removed streams are ignored.
        @Override
        public void onPlayerQualityUpdate(String streamID, ZegoPlayStreamQuality quality) {
            if (!streamInfoById.containsKey(streamID)) {
                return;
            }
            // Each sample goes to both the log helper and the quality manager; the manager drives
            // the weak-network listeners.
            StreamLogHelper.addStreamQuality(streamID, new StreamQuality(streamID, quality));
            qualityManager.onPlayQualityUpdate(streamID, quality);

        }

        // Same filter as play quality; the local stream is tracked once PUBLISHING was reported.
        @Override
        public void onPublisherQualityUpdate(String streamID, ZegoPublishStreamQuality quality) {
            if (!streamInfoById.containsKey(streamID)) {
                return;
            }
            StreamLogHelper.addStreamQuality(streamID, new StreamQuality(streamID, quality));
            qualityManager.onPublishQualityUpdate(streamID, quality);
        }

        @Override
        public void onEngineStateUpdate(ZegoEngineState zegoEngineState) {

        }

        @Override
        public void onMixerSoundLevelUpdate(HashMap<Integer, Float> hashMap) {

        }

        @Override
        public void onRemoteCameraStateUpdate(String streamID, ZegoRemoteDeviceState zegoRemoteDeviceState) {

        }

        @Override
        public void onRemoteMicStateUpdate(String streamID, ZegoRemoteDeviceState zegoRemoteDeviceState) {

        }

        @Override
        public void onRoomUserUpdate(String roomID, ZegoUpdateType zegoUpdateType, ArrayList<ZegoUser> arrayList) {

        }

        // Reads share-media state from each stream's extra info and forwards state and progress to
        // every service callback.
        @Override
        public void onRoomStreamExtraInfoUpdate(String roomID, ArrayList<ZegoStream> streamList) {
            super.onRoomStreamExtraInfoUpdate(roomID, streamList);
            // Each stream is parsed separately, so one bad entry does not stop the others.
            for (ZegoStream stream : streamList) {
                String streamID = stream.streamID;
                // Streams whose extra info is not JSON, or does not parse to an object with data
                // and share media, are skipped.
                StreamExtraData extraData;
                try {
                    extraData = ZLSDK.gson.fromJson(stream.extraInfo, StreamExtraData.class);
                } catch (JsonSyntaxException e) {
                    continue;
                }
                // All three levels must be present; a missing data or share-media object skips the
                // stream.
                if (extraData != null && extraData.getData() != null && extraData.getData().getShareMedia() != null) {
                    int state = extraData.getData().getShareMedia().getState();
                    float progress = extraData.getData().getShareMedia().getCurrentTimeInSecond();
                    // State is delivered before progress to every callback for each qualifying
                    // stream.
                    for (ZegoStreamService.IStreamServiceCallback callback : serviceCallbacks) {
                        callback.onStateUpdate(state);
                        callback.onProgressUpdate(progress);
                    }
                }
            }
        }

        @Override
        public void onDebugError(int errCode, String funcName, String info) {

        }

        // Resolution is logged for every stream, but only tracked main streams reach service
        // callbacks.
        @Override
        public void onPlayerVideoSizeChanged(String streamID, int width, int height) {
            Logger.i(TAG, "onPlayerVideoSizeChanged(), streamID:" + streamID + ", width:" + width + ", height:" + height);
            StreamLogHelper.setStreamResolution(streamID, width, height);
            // Untracked IDs are skipped for the callbacks, even if they look like main IDs.
            StreamInfo streamInfo = streamInfoById.get(streamID);
            if (streamInfo != null && isMainStreamId(streamID)) {
                // 直播的主流尺寸变化
                for (ZegoStreamService.IStreamServiceCallback callback : serviceCallbacks) {
                    callback.onHostVideoSizeChanged(width, height);
                }
            }
        }

        // Publish channels map to the cached IDs, so the resolution is logged under the same ID
        // used to publish.
        @Override
        public void onPublisherVideoSizeChanged(int width, int height, ZegoPublishChannel channel) {
            Logger.i(TAG, "onPublisherVideoSizeChanged(), channel:" + channel.toString() + ", width:" + width + ", height:" + height);
            // Aux size changes are only logged; they are not forwarded.
            if (channel == ZegoPublishChannel.AUX) {
                String streamId = getPublishAuxStreamId();
                StreamLogHelper.setStreamResolution(streamId, width, height);
            } else if (channel == ZegoPublishChannel.MAIN) {
                // Main channel size changes go to the service callbacks through the same
                // onHostVideoSizeChanged used for played main streams.
                String streamId = getPublishMainStreamId();
                StreamLogHelper.setStreamResolution(streamId, width, height);
                // 我推流的 主频道尺寸变化，透传到播控层
                for (ZegoStreamService.IStreamServiceCallback callback : serviceCallbacks) {
                    callback.onHostVideoSizeChanged(width, height);
                }

            }
        }
    };
    /**
     * 音频采集和混音数据的回调
     */
    private final IZegoAudioDataHandler audioDataHandler = new IZegoAudioDataHandler() {
        // Receives captured audio in the 16 kHz mono format requested in init, since only the
        // captured bit was set.
        @Override
        public void onCapturedAudioData(ByteBuffer data, int dataLength, ZegoAudioFrameParam param) {
            super.onCapturedAudioData(data, dataLength, param);
            // The same buffer object is passed to every callback in turn.
            for (ZegoStreamService.IStreamServiceCallback serviceCallback : serviceCallbacks) {
                serviceCallback.onCapturedAudioData(data, dataLength);
            }
        }

        // Mixed, playback and player audio are not observed in init, so these overrides only call
        // the base implementation.
        @Override
        public void onMixedAudioData(ByteBuffer data, int dataLength, ZegoAudioFrameParam param) {
            super.onMixedAudioData(data, dataLength, param);
        }

        /**
         * @param data             Audio data
         * @param dataLength       Audio data length (in bytes)
         * @param param            Audio frame param
         */
        @Override
        public void onPlaybackAudioData(ByteBuffer data, int dataLength, ZegoAudioFrameParam param) {
            super.onPlaybackAudioData(data, dataLength, param);
        }

        /**
         * @param data             Audio data
         * @param dataLength       Audio data length (in bytes)
         * @param param            Audio frame param
         * @param streamID         ZEGO audio stream ID
         */
        @Override
        public void onPlayerAudioData(ByteBuffer data, int dataLength, ZegoAudioFrameParam param, String streamID) {
            super.onPlayerAudioData(data, dataLength, param, streamID);
        }
    };

    //自定义视频采集回调
    private IZegoCustomVideoCaptureHandler videoCaptureHandler = new IZegoCustomVideoCaptureHandler() {
        // Custom capture for the aux channel is enabled in init; these hooks take no action on
        // start, stop or traffic control.
        @Override
        public void onStart(ZegoPublishChannel channel) {
        }

        @Override
        public void onStop(ZegoPublishChannel channel) {
        }

        @Override
        public void onEncodedDataTrafficControl(ZegoTrafficControlInfo info, ZegoPublishChannel channel) {

        }
    };

    /**
     * Reacts to member device and role changes coming from the room.
     */
    private IUserCallback userCallback = new IUserCallback() {
        // Only the local user's camera matters here; a remote user's camera change is handled when
        // their view is started or bound.
        @Override
        public void onCameraChanged(ZegoMemberModel model, boolean isEnable, boolean changedByMe) {
            if (runningRoom.isSelf(model.getUserID())) {
                refreshPublishState();
            }
        }

        // Own mic changes re-run publishing; another user's mic toggles audio pulling of that
        // user's main stream.
        @Override
        public void onMicChanged(ZegoMemberModel model, boolean isEnable, boolean changedByMe) {
            if (runningRoom.isSelf(model.getUserID())) {
                refreshPublishState();
                //当前用户
            } else {//他人
                // Nothing is done if that user's main stream is not yet indexed; addStream reads
                // the mic state when it arrives.
                StreamInfo streamModel = findStreamInfo(model.getUserID(), ZegoStreamType.mainStreamVideo);
                if (streamModel != null) {
                    playController.enableAudio(streamModel, isEnable);
                }
            }

        }

        // Role changes are passed to the private handler, which restarts that user's main view.
        @Override
        public void onRoleChanged(ZegoMemberModel model, int role) {
            StreamManager.this.onRoleChanged(model.getUserID(), role);
        }

    };

    /**
     * Listens to room notifications, of which only SEI is handled here.
     */
    private IGatewayExpressRoomNotify gatewayRoomNotify = new IGatewayExpressRoomNotify() {

        // Parses SEI text as stream extra data and forwards share-media state and progress to
        // every service callback.
        @Override
        public void notifyReceiveSEI(NotifyReceiveSEI bean) {
            String seiData = bean.getSeiData();
            // Text that does not begin with "{" after trimming is rejected before parsing, so
            // other SEI content is only logged.
            if (!seiData.trim().startsWith("{")) {
                Logger.w(TAG, "notifyReceiveSEI, parse json:" + seiData + ", not valid json String");
                return;
            }
            // A parse error or any missing nested field throws and lands in the catch, so bad SEI
            // never reaches the callbacks.
            try {
                StreamExtraData extraData = ZLSDK.gson.fromJson(seiData, StreamExtraData.class);
                int state = extraData.getData().getShareMedia().getState();
                float progress = extraData.getData().getShareMedia().getCurrentTimeInSecond();
                for (ZegoStreamService.IStreamServiceCallback callback : serviceCallbacks) {
                    callback.onStateUpdate(state);
                    callback.onProgressUpdate(progress);
                }
            } catch (Exception e) {
                // Failures are logged with the raw text and do not stop later SEI handling.
                Logger.e(TAG, "notifyReceiveSEI, parse json:" + seiData + ", exception:" + e.toString());
            }

        }
    };

    /**
     * 增加流回调,与removeStreamCallback配套
     *
     * @param callback 流回调
     */
    @Deprecated
    public void addStreamCallback(IStreamCallback callback) {
        // Adding the same callback twice has no effect, because of the contains check.
        Logger.i(TAG, "addStreamCallback():" + callback);
        if (!streamCallbacks.contains(callback)) {
            streamCallbacks.add(callback);
        }
    }

    /**
     * Requires a valid four-part ID; "a_main_u1_r1" is true, "a_aux_u1_r1" is false.
     */
    public static boolean isMainStreamId(String streamID) {
        if (isValidStreamId(streamID)) {
            String[] keys = streamID.split("_");
            String type = keys[1];
            return "main".equals(type);
        }
        return false;
    }

    /**
     * 移除流回调
     *
     * @param callback 流回调
     */
    @Deprecated
    public void removeStreamCallback(IStreamCallback callback) {
        // Removes the callback if present; onPublisherStateUpdate iterates from the end, so
        // removal during that loop is tolerated.
        Logger.i(TAG, "removeStreamCallback():" + callback);
        streamCallbacks.remove(callback);
    }

    /**
     * Reports a publish change to the gateway for this user's stream; ops is 1 when publishing
     * starts, 2 for an update and 3 when it stops.
     */
    private void sendStreamUpdate(final int ops, final String streamId) {
        // Sent only in room type 5 and only for IDs with a positive channel mode. Example: an aux
        // ID gives 5 and is sent; an ID of another type gives -1 and is skipped.
        if (runningRoom.getRoomType() != 5 || getChannelMode(streamId) <= 0) {
            return;
        }
        // The self user ID is parsed as a long, so it must be numeric text; the channel mode is
        // computed again from the current device state.
        RoomGateway.updateStream(new UpdateStreamModel(runningRoom.getRoomId(),
                        Long.parseLong(runningRoom.getSelfMember().getUserID()),
                        getChannelMode(streamId), streamId, ops),
                new ZegoGatewayCallback<String>() {
                    // The result is only logged either way; there is no retry.
                    @Override
                    public void onSuccess(String data) {
                        Logger.i(TAG, "updateStream success:" + streamId + ", op:" + ops);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        Logger.i(TAG, "updateStream failed:" + streamId + "errorMsg:" + errorMessage + "errorCode:" + errorCode);
                    }
                });

    }

    /**
     * Key for views; matches getStreamKey and buildStreamKey, so views and stream records with the
     * same user and type meet in the maps.
     */
    private String getVideoViewKey(BaseVideoView videoView) {
        return videoView.getUserID() + "_" + videoView.getStreamType().toString();
    }

    /**
     * Example: user "u1" with mainStreamVideo gives "u1_" plus that enum's toString value.
     */
    private String buildStreamKey(String userID, ZegoStreamType streamType) {
        return userID + "_" + streamType.toString();
    }

    /**
     * Matches the prefix anywhere in the ID, unlike getStreamType, which requires it at the start.
     */
    private boolean isWebExternalStreamId(String streamId) {
        return !TextUtils.isEmpty(streamId) && streamId.contains("web_external_");
    }

    /**
     * Returns the view registered for this stream's user and type, or null when none is open.
     */
    public BaseVideoView getVideoView(StreamInfo streamInfo) {
        return videoViewsByKey.get(getStreamKey(streamInfo));
    }

    /**
     * Example: stream "s1" in room "r1" gives "web_external_s1_r1"; stopRenderView relies on
     * building the same ID.
     */
    public String buildThirdStreamId(String streamID) {
        return String.format("web_external_%s_%s", streamID, this.runningRoom.getRoomId());
    }

    /**
     * Type comes from parsing the stream ID, so streams with unknown IDs all share one
     * unknownStream key per user.
     */
    private String getStreamKey(StreamInfo streamInfo) {
        return streamInfo.userID + "_" + getStreamType(streamInfo.streamID).toString();
    }

    /**
     * Shortcut for the user's main view key, used by role changes.
     */
    public BaseVideoView getMainVideoView(String userId) {
        return videoViewsByKey.get(buildStreamKey(userId, ZegoStreamType.mainStreamVideo));
    }

    /**
     * Returns null until addStream or the publisher callback has indexed a stream of that type for
     * the user.
     */
    public StreamInfo findStreamInfo(String userId, ZegoStreamType streamType) {
        return this.streamInfoByUserKey.get(buildStreamKey(userId, streamType));
    }

    /**
     * Lookup by the view's user and type, so any view for the same pair finds the same stream.
     */
    public StreamInfo getStreamInfoByView(BaseVideoView view) {
        return this.streamInfoByUserKey.get(getVideoViewKey(view));
    }


    /**
     * Only forwards the mute state to the quality manager; the engine mute is set elsewhere.
     */
    public void setAudioMuted(boolean muted) {
        this.qualityManager.setAudioMuted(muted);
    }


    /**
     * 角色变更通知
     *
     * @param userId
     * @param role
     */
    private void onRoleChanged(String userId, int role) {
        // Restarts the user's main view, if one is registered, so the current camera state and
        // resource mode apply.
        Logger.i(TAG, "onRoleChanged(), userID" + userId + ", role:" + role);
        BaseVideoView mainVideoView = getMainVideoView(userId);
        if (mainVideoView != null) {
            startRenderView(mainVideoView);
        }
    }


    /**
     * One stream's record: who owns it, its ID, the audio and video state last applied, and
     * whether it is played from others or published locally.
     */
    public static class StreamInfo {
        public String userID;
        public String userName;
        public String streamID;
        public boolean isAudioEnable;
        public boolean isVideoEnable;
        /**
         * True for streams received from the room, false for ones this client publishes.
         */
        public boolean isPlayStream;

        /**
         * Builds a record from an engine stream; audio and video flags start false and are filled
         * later, for main streams, in addStream.
         */
        public static StreamInfo fromZegoStream(ZegoStream stream) {
            StreamInfo model = new StreamInfo();
            model.streamID = stream.streamID;
            model.userID = stream.user.userID;
            model.userName = stream.user.userName;
            // Every stream coming through the room update is one this client would play, not
            // publish.
            model.isPlayStream = true;
            return model;
        }

        @Override
        public String toString() {
            return "userID:" + userID + ", userName:" + userName + ", streamID:" + streamID + ", isPlayStream:" + isPlayStream + ", isAudioEnable:" + isAudioEnable + ", isVideoEnable:" + isVideoEnable;
        }
    }

    /**
     * Same rule as isAuxStreamId, applied to the record's stream ID.
     */
    public static boolean isAuxStream(StreamInfo info) {
        return isAuxStreamId(info.streamID);
    }


    /**
     * Returns the player video layer value. A configured value of -1, 0 or 1 maps to 0, 1 or 2;
     * any other value falls back to the view size: 0 when both sides reach the threshold, else 1.
     */
    private int calculateScaleMode(int width, int height) {
        // Requires OSS config and config info to be present; init does not guarantee that.
        int scaleFillMode = runningRoom.getOssConfig().getConfigInfo().getPlayMediaStreamLayerMobile();

        // Example: a configured 1 returns 2 without looking at the view size.
        if (scaleFillMode == 0 || scaleFillMode == 1 || scaleFillMode == -1) {
            return scaleFillMode + 1;
        }

        int position;

        // Both sides must reach the threshold; a wide but short view still gets 1.
        if (width >= renderThresholdPx && height >= renderThresholdPx) {
            position = 0;
        } else {
            position = 1;
        }

        return position;
    }

    /**
     * Requires a valid four-part ID with "media" as the second part.
     */
    public static boolean isMediaStreamId(String streamID) {
        if (isValidStreamId(streamID)) {
            String[] keys = streamID.split("_");
            String type = keys[1];
            return "media".equals(type);
        }
        return false;
    }

    /**
     * Requires a valid four-part ID with "virtual" as the second part.
     */
    public static boolean isVirtualStreamId(String streamID) {
        if (isValidStreamId(streamID)) {
            String[] keys = streamID.split("_");
            String type = keys[1];
            return "virtual".equals(type);
        }
        return false;
    }


    /**
     * Turns video back on for every played aux and media stream; main streams and locally
     * published records are skipped.
     */
    void restartPlayStream() {
        Logger.i(TAG, "restartPlayStream()");

        for (StreamInfo streamModel : streamInfoList) {

            // isPlayStream excludes this client's own aux stream, which is also kept in
            // streamInfoList.
            if (isMediaStream(streamModel) || isAuxStream(streamModel)) {
                if (streamModel.isPlayStream) {
                    playController.enableVideo(streamModel, true);
                }
            }

        }

    }

    /**
     * Reflects the flag set by startPublishMain and cleared by stopPublishMain, not the engine's
     * reported state.
     */
    public boolean isPublishingMainChannel() {
        return publishingMainChannel;
    }


    /**
     * Starts the view registered for this stream's key, if any; otherwise does nothing.
     */
    public void tryRenderView(StreamInfo streamInfo) {
        Logger.i(TAG, "tryRenderVideoViewByStreamModel(), streamModel: " + streamInfo.toString());
        String key = getStreamKey(streamInfo);
        BaseVideoView baseVideoView = videoViewsByKey.get(key);
        if (baseVideoView != null) {
            startRenderView(baseVideoView);
        }
    }

    /**
     * 停止辅流推流
     */
    public void stopPublishAux() {
        // Stops aux publishing and removes its record at once, unlike main publishing, which waits
        // for the NO_PUBLISH callback.
        Logger.i(TAG, "stopPublishAuxStream()");
        // Before init or after unInit there is no room, so nothing is stopped.
        if (this.runningRoom == null) {
            return;
        }
        String streamId = getPublishAuxStreamId();
        // Stopped even if no record exists, since the record is only added once PUBLISHING
        // arrives.
        StreamEngineHelper.stopPublishingStream(ZegoPublishChannel.AUX);
        ZegoMemberModel model = this.runningRoom.getSelfMember();
        // The cached aux ID must match the one used to publish for this removal to find the
        // record.
        StreamInfo removed = streamInfoById.remove(streamId);
        if (removed != null) {
            streamInfoList.remove(removed);
            streamInfoByUserKey.remove(buildStreamKey(model.getUserID(), ZegoStreamType.auxStreamVideo));
        }
        Logger.i(TAG, "stopPublishAuxStream");
        StreamLogHelper.deleteStreamQuality(streamId);
    }

    /**
     * Maps a stream ID to the mode sent to the gateway: aux is 5; main is 1 with camera and mic, 3
     * with camera only, 2 otherwise; any other type is -1.
     */
    private int getChannelMode(String streamID) {
        ZegoMemberModel model = this.runningRoom.getSelfMember();
        String[] keys = streamID.split("_");
        String streamType = keys[1];
        // Only the second "_" segment is read, so the ID needs at least two parts.
        if ("aux".equals(streamType)) {
            return 5;
        }
        if ("main".equals(streamType)) {
            // Example: camera on and mic off skips this and returns 3; both off returns 2.
            if (model.isCameraEnable() && model.isMicEnable()) {
                return 1;
            }
            if (model.isCameraEnable()) {
                return 3;
            }
            return 2;
        }
        return -1;
    }


    /**
     * Linear scan of streamInfoList by ID; streamInfoById holds the same entries keyed by ID.
     */
    private boolean containsStream(StreamInfo info) {
        for (StreamInfo streamModel : streamInfoList) {
            if (streamModel.streamID.equals(info.streamID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stops and re-requests every tracked stream under the current resource mode, then re-renders
     * views and reapplies volumes, following the same per-type rules as addStream.
     */
    public void restartPlayAllStreams() {
        // With the default resource mode nothing is restarted.
        if (resourceMode == ZegoStreamResourceMode.DEFAULT) {
            return;
        }
        // Pulling state is cleared first so the enable calls below act as fresh requests.
        playController.reset();
        for (StreamInfo streamInfo : streamInfoList) {
            // Each engine stream is stopped before it is re-enabled.
            StreamEngineHelper.stopPlayingStream(streamInfo.streamID);
            ZegoMemberModel model = runningRoom.getUserModel(streamInfo.userID);
            if (isAuxStream(streamInfo) || isMediaStream(streamInfo)) {
                // 启动音频拉流 和 视频拉流
                playController.enableAudio(streamInfo, true);
                playController.enableVideo(streamInfo, true);
            } else if (isMainStream(streamInfo)) {
                // 根据用户的麦克风和摄像头状态拉流
                if (model != null) {
                    streamInfo.isAudioEnable = model.isMicEnable();
                    streamInfo.isVideoEnable = model.isCameraEnable();
                    playController.enableAudio(streamInfo, model.isMicEnable());
                }
            } else {
                // Virtual and web external IDs are enabled in full here, as in addStream; other
                // unknown IDs are left stopped.
                if (isVirtualStreamId(streamInfo.streamID) || isWebExternalStreamId(streamInfo.streamID)) {
                    // 启动音频拉流 和 视频拉流
                    playController.enableAudio(streamInfo, true);
                    playController.enableVideo(streamInfo, true);
                }
            }

            // Views are restarted before the volume is set, so the stream is requested again
            // before its volume changes.
            String key = getStreamKey(streamInfo);
            BaseVideoView baseVideoView = videoViewsByKey.get(key);
            if (baseVideoView != null) {
                startRenderView(baseVideoView);
            }
            // Same volume rule as addStream: with the room speaker on only main streams are set,
            // 100 or 0; with it off every stream is set to 0.
            if (runningRoom.isRoomSpeakerEnable()) {
                if (isMainStream(streamInfo)) { // 主流音量根据该用户的扬声器设置
                    int playVolume = 0;
                    if (model == null || model.isSpeakerEnable()) {
                        playVolume = 100;
                    }
                    Logger.i(TAG, "restartPlayAllStreamsWhenL3Mode setPlayVolume : playVolume = " + playVolume);
                    StreamEngineHelper.setPlayVolume(playVolume, streamInfo.streamID);
                }
            } else {
                StreamEngineHelper.setPlayVolume(0, streamInfo.streamID);
            }
        }
    }

    /**
     * Same rule as isMainStreamId applied to the record's ID.
     */
    private boolean isMainStream(StreamInfo info) {
        return isMainStreamId(info.streamID);
    }

    /**
     * True only for the self user's main type; the local aux view is played like a remote stream.
     */
    private boolean isLocalMainStream(String userID, ZegoStreamType streamType) {
        return runningRoom.isSelf(userID) && streamType == ZegoStreamType.mainStreamVideo;
    }

    /**
     * Adding an already registered callback has no effect.
     */
    public void addServiceCallback(ZegoStreamService.IStreamServiceCallback callback) {
        Logger.i(TAG, "addMediaStateListener()");
        if (!serviceCallbacks.contains(callback)) {
            serviceCallbacks.add(callback);
        }
    }

    /**
     * Example: self user "u1" in room "r1" gives "a_aux_u1_r1", cached until init or unInit clears
     * it.
     */
    public String getPublishAuxStreamId() {
        // Requires init to have set the room and the self member to be known.
        if (TextUtils.isEmpty(auxStreamId)) {
            ZegoMemberModel model = runningRoom.getSelfMember();
            String roomID = this.runningRoom.getRoomId();
            auxStreamId = String.format(Locale.getDefault(), "a_aux_%s_%s", model.getUserID(), roomID);
        }

        Logger.i(TAG, "getPublishScreenShareStreamId():" + auxStreamId);
        return auxStreamId;
    }

    /**
     * Re-applies pulling and rendering for every indexed stream after member data becomes
     * available, then tells every bind callback the pass is done.
     */
    public void bindStreamToUser() {
        Logger.i(TAG, "bindStreamToUser()");
        for (StreamInfo streamInfo : streamInfoList) {
            // Aux and media streams get full audio and video and their views started, whatever the
            // user's devices.
            if (isAuxStream(streamInfo) || isMediaStream(streamInfo)) {
                playController.enableAudio(streamInfo, true);
                playController.enableVideo(streamInfo, true);

                BaseVideoView baseVideoView = this.videoViewsByKey.get(getStreamKey(streamInfo));
                if (baseVideoView != null) {
                    startRenderView(baseVideoView);
                }
            } else if (isMainStream(streamInfo)) {
                ZegoMemberModel model = runningRoom.getUserModel(streamInfo.userID);
                if (model != null) {
                    //自己的不再再控制
                    if (!runningRoom.isSelf(streamInfo.userID)) {
                        // Audio follows the user's mic; the self main stream is skipped because
                        // publishing, not pulling, controls it.
                        playController.enableAudio(streamInfo, model.isMicEnable());
                    }
                    // A main view is started only while the camera is on; with it off,
                    // startRenderView would stop it anyway.
                    BaseVideoView view = videoViewsByKey.get(getStreamKey(streamInfo));
                    // Users unknown to the room are skipped entirely, so their views stay as they
                    // were.
                    if (view != null && model.isCameraEnable()) {
                        startRenderView(view);
                    }
                }
            }
        }
        // Callbacks run after the whole list is processed, once per call of this method.
        for (IUserStreamBindCallback callback : userBindCallbacks) {
            callback.onUserStreamBindComplete();
        }
    }

    /**
     * Finds a stream record by its exact ID, or null when it is not tracked.
     */
    public StreamInfo getStreamInfo(String streamID) {
        return streamInfoById.get(streamID);
    }


}
