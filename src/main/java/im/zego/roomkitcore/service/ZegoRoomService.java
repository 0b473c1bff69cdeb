/*
 * Joins, reconnects to, leaves and controls a live room, and relays gateway notifications to
 * registered IRoomCallback listeners. joinRoom and reconnect both go through
 * meetingManager.joinMeeting. On success they cache the OSS config, build roomInfo from the
 * running room, register the two gateway listeners and start messaging. The setters for chat,
 * raise hand, mic, camera, lock, share mode and class start each send a ZegoRoomStatusModel
 * through RoomGateway.setRoomInfo, and all but the raise-hand setter also write the local room
 * status. Leaving or being kicked out ends in unRegisterCallback, which drops the listeners,
 * uninitializes the user service and clears the room data.
 */
package im.zego.roomkitcore.service;

import im.zego.roomkitcore.Logger.Logger;
import im.zego.roomkitcore.gateway.ZegoGatewayCallback;
import im.zego.roomkitcore.gateway.meeting.IRoomNotify;
import im.zego.roomkitcore.gateway.meeting.api.AttendConferenceSetting;
import im.zego.roomkitcore.gateway.meeting.api.RoomInfo;
import im.zego.roomkitcore.gateway.meeting.api.ZegoOSSConfig;
import im.zego.roomkitcore.gateway.meeting.api.ZegoRoomStatusModel;
import im.zego.roomkitcore.gateway.meeting.api.ZegoUIOSSConfig;
import im.zego.roomkitcore.gateway.meeting.notify.NotifyCustomMessage;
import im.zego.roomkitcore.gateway.meeting.notify.NotifyRoomStatus;
import im.zego.roomkitcore.gateway.room.IGatewayExpressRoomNotify;
import im.zego.roomkitcore.gateway.room.notify.NotifyDisconnect;
import im.zego.roomkitcore.gateway.room.notify.NotifyKickOut;
import im.zego.roomkitcore.gateway.room.notify.NotifyReceiveSEI;
import im.zego.roomkitcore.network.NetworkUtil;
import im.zego.roomkitcore.file.TextCodec;
import im.zego.roomkitcore.roomapi.RoomGateway;
import im.zego.roomkitcore.expressnotify.GatewayRoomNotifier;
import im.zego.roomkitcore.params.GlobalParams;
import im.zego.roomkitcore.service.callback.IExecuteCallback;
import im.zego.roomkitcore.service.callback.IZegoCoreJoinRoomCallback;
import im.zego.roomkitcore.service.callback.IZegoLeaveRoomCallback;
import im.zego.roomkitcore.service.callback.IZegoSendCustomMessageCallBack;
import im.zego.roomkitcore.service.member.ZegoMemberModel;
import im.zego.roomkitcore.streammanager.ZLMeetingManager;
import im.zego.roomkitcore.streammanager.ZLSDK;
import im.zego.roomkitcore.streammanager.StreamManager;
import im.zego.roomkitcore.streammanager.room.ZLRunningRoom;
import im.zego.superboard.ZegoSuperBoardManager;
import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.constants.ZegoPublishChannel;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Live room.
 */
public final class ZegoRoomService {
    public static final String TAG = "RoomService";
    
    /**
     * Static and shared by every instance. Each constructor call replaces it with a fresh
     * ZegoRoomSettings.
     */
    static ZegoRoomSettings       roomSettings;
    /**
     * Created lazily by getRoomParameter. joinRoom reads its stream key only if a parameter was
     * set beforehand.
     */
    private ZegoRoomParameter     mRoomParameter;
    /**
     * Stays null until a join or reconnect succeeds. It is then derived from roomOSSConfig.
     */
    private ZegoUIOSSConfig       mUiOSSConfig;
    private ZegoOSSConfig         roomOSSConfig;
    /**
     * Registered with RoomGateway in registerCallback and removed in unRegisterCallback. It only
     * forwards room-level gateway messages to each listener.
     */
    private final IRoomNotify     roomNotify         = new IRoomNotify() {
        /**
         * Custom notification.
         */
        @Override
        public void notifyCustomMessage(NotifyCustomMessage notify) {
            for (IRoomCallback callback : roomCallbackList) {
                // Only the message text is passed on; the rest of the notify object is dropped.
                callback.onReceiveCustomCommand(notify.getMessage());
            }
        }

        /**
         * Notice room status.
         */
        @Override
        public void notifyRoomStatus(NotifyRoomStatus notify) {
            for (IRoomCallback callback : roomCallbackList) {
                callback.onRoomStateChange(notify);
            }
        }
    };
    /**
     * Registered with GatewayRoomNotifier alongside roomNotify. It turns connection and SEI events
     * into IRoomCallback calls.
     */
    private final IGatewayExpressRoomNotify connectionNotify = new IGatewayExpressRoomNotify() {

        /**
         * Disconnect reminder.
         */
        @Override
        public void notifyDisconnect(NotifyDisconnect notify) {
            for (IRoomCallback callback : new CopyOnWriteArrayList<>(roomCallbackList)) {
                callback.onDisconnect();
            }
            // Runs only after every listener has been told, so listeners react before
            // meetingManager.onDisconnected is applied.
            clearDisconnectData();
        }

        /**
         * Be kicked out notice.
         */
        @Override
        public void notifyKickOut(NotifyKickOut notify) {

            // The running room is marked as pending leave before any listener hears of the
            // kick-out, so code in onKickOut already sees that mark.
            ZLSDK.getMeetingManager().getRunningRoom().markPendingLeaving();

            for (IRoomCallback callback : new CopyOnWriteArrayList<>(roomCallbackList)) {
                callback.onKickOut(notify);
            }
            // Tears down after the listeners run. Both gateway listeners are removed and roomInfo
            // is cleared, so isRunning turns false and no further notifications are relayed.
            unRegisterCallback();
        }

        /**
         * Received SEI data.
         *
         * @param notifyReceiveSEI
         */
        @Override
        public void notifyReceiveSEI(NotifyReceiveSEI notifyReceiveSEI) {
            // Whitespace is trimmed before the prefix test, so padded SEI still matches.
            String seiData = notifyReceiveSEI.getSeiData().trim();
            String streamID = notifyReceiveSEI.getStreamID();
            Logger.i(TAG, "notifyReceiveSEI, streamID:" + streamID + ", seiData:" + seiData);

            // Only SEI on a main stream that carries the prefix reaches listeners; anything else
            // is logged and dropped. For "RoomKit_SEI:xyz", the 12-character prefix is cut and
            // "xyz" is decoded.
            if (StreamManager.isMainStreamId(streamID) &&
                    seiData.startsWith(SEI_PREFIX)) {
                // Reverses the TextCodec.encode applied in sendSEIMessage.
                String data = TextCodec.decode(seiData.substring(SEI_PREFIX.length()), "utf-8");

                StreamManager.StreamInfo streamInfo = ZLSDK.getStreamManager().getStreamInfo(streamID);
                // If the stream manager has no info for the stream, there is no userID to report
                // and the message is dropped.
                if (streamInfo != null) {
                    for (IRoomCallback callback : roomCallbackList) {
                        callback.onReceiveSEIMessage(streamInfo.userID, data);
                    }
                }
            }
        }

        /**
         * Reconnected after a short disconnection.
         */
        @Override
        public void notifyReconnect(NotifyDisconnect notify) {
            for (IRoomCallback callback : new CopyOnWriteArrayList<>(roomCallbackList)) {
                callback.onReconnectFromTempDisconnect();
            }
        }

        /**
         * Short-term disconnection.
         */
        @Override
        public void notifyTempBroken(NotifyDisconnect notify) {
            for (IRoomCallback callback : roomCallbackList) {
                callback.onTempDisconnect();
            }
        }
    };
    /**
     * This is a plain ArrayList. Disconnect, reconnect and kick-out iterate a copy, while the
     * other notifications iterate it directly.
     */
    private final ArrayList<IRoomCallback> roomCallbackList   = new ArrayList<>();
    /**
     * A non-null value is what isRunning tests. It is set when a join or reconnect succeeds and
     * reset by clearData.
     */
    public ZegoRoomDetailInfo              roomInfo           = null;

    /**
     * Both sendSEIMessage and notifyReceiveSEI rely on this value, so changing it breaks exchange
     * with senders that use the old prefix.
     */
    public final String SEI_PREFIX = "RoomKit_SEI:";

    /**
     * Captured once when the service is constructed and used by every room operation here.
     */
    private final ZLMeetingManager meetingManager = ZLSDK.getMeetingManager();

    public ZegoRoomService() {
        roomSettings = new ZegoRoomSettings();
    }

    /**
     * Clears the meeting manager's room and sets roomInfo to null, which makes isRunning and
     * isRoomBegin return false.
     */
    private final void clearData() {
        meetingManager.clearRoom();
        this.roomInfo = null;
    }

    private final void clearDisconnectData() {
        meetingManager.onDisconnected();
    }

    /**
     * Builds a snapshot from the running room, the global attend settings and the room parameter.
     * It returns null when there is no running room or it is not in the room.
     */
    private final ZegoRoomDetailInfo getCurrentRoomInfo() {
        Logger.i(TAG, "getCurrentRoomInfo:");
        ZLRunningRoom runningRoom = meetingManager.getRunningRoom();
        if (runningRoom != null && runningRoom.isInRoom()) {
            Logger.i(TAG, "getCurrentRoomInfo: runningRoom.isRunning():" + runningRoom.isInRoom());
        } else {
            return null;
        }

        ZegoRoomDetailInfo                detailRoomInfo = new ZegoRoomDetailInfo();
        detailRoomInfo.subject = runningRoom.getSubject();
        ZegoRoomMember member = new ZegoRoomMember();
        // The host id is turned into a string by concatenation.
        member.memberID = runningRoom.getHostId() + "";
        member.memberName = runningRoom.getHostNickName();
        detailRoomInfo.host = member;
        // Reads the settings object stored by joinRoom, so joinRoom must have run before this.
        detailRoomInfo.productID = GlobalParams.attendConferenceSetting.getPid();
        ZegoRoomAdvancedConfig config = new ZegoRoomAdvancedConfig();
        // The host and attendee camera and microphone flags all come from the OSS config's room
        // info.
        RoomInfo               roomInfo = runningRoom.getOssConfig().getRoomInfo();
        config.isHostCameraOn = roomInfo.isEnableHostCamera();
        config.isHostMicrophoneOn = roomInfo.isEnableHostMic();
        config.isAttendeeCameraOn = roomInfo.isEnableAttendeeCamera();
        config.isAttendeeMicrophoneOn = roomInfo.isEnableAttendeeMic();
        detailRoomInfo.config = config;
        detailRoomInfo.scheduleBeginTimestamp = runningRoom.getRoomCreateTime();
        // If no parameter was set, getRoomParameter creates a default one, so the duration is
        // whatever a new ZegoRoomParameter holds.
        detailRoomInfo.scheduleDuration = getRoomParameter().duration;
        detailRoomInfo.roomID = runningRoom.getRoomId();
        detailRoomInfo.maxOnStageCount = roomInfo.getMaxOnstageCount();
        // True only for the value 2, the same value setRoomShareMode sends for share mode.
        detailRoomInfo.hasCreatedShareModel = roomInfo.getHasCreatedShareModel() == 2;

        return detailRoomInfo;
    }

    public static final ZegoRoomSettings getRoomSettings() {
        return roomSettings;
    }

    /**
     * Called after each successful join or reconnect, so both listeners go live only once a room
     * is joined.
     */
    private final void registerCallback() {
        RoomGateway.addListener(roomNotify);
        GatewayRoomNotifier.addListener(connectionNotify);
    }

    private final void setRoomInfo(ZegoRoomStatusModel statusModel, ZegoGatewayCallback<String> callback) {
        RoomGateway.setRoomInfo(statusModel, callback);
    }

    public static final void setRoomSettings(ZegoRoomSettings roomSettings) {
        ZegoRoomService.roomSettings = roomSettings;
    }

    /**
     * Besides removing both listeners, it uninitializes the user service and calls clearData,
     * which ends the local session state.
     */
    private final void unRegisterCallback() {
        RoomGateway.removeListener(roomNotify);
        GatewayRoomNotifier.removeListener(connectionNotify);
        ZegoRoomKitCoreManager.userService.unInit();
        clearData();
    }

    /**
     * Duplicates, judged by equals, are ignored, so a listener registered twice is still notified
     * once.
     */
    public final void addRoomCallback(IRoomCallback callback) {
        if (!roomCallbackList.contains(callback)) {
            roomCallbackList.add(callback);
        }
    }

    public final ZegoRoomParameter getRoomParameter() {
        if (this.mRoomParameter == null) {
            this.mRoomParameter = new ZegoRoomParameter();
        }
        return mRoomParameter;
    }

    /**
     * Get room status.
     */
    public final ZegoRoomStatusModel getRoomStatus() {
        // Assumes a running room exists; the call is made unguarded.
        return meetingManager.getRunningRoom().getRoomStatus();
    }

    public ZegoUIOSSConfig getUIOSSConfig() {
        return mUiOSSConfig;
    }

    /**
     * Query whether the camera of the current member is allowed to be turned on.
     */
    public final boolean isAllowTurnOnCamera() {
        ZegoMemberModel memberModel = ZegoRoomKitCoreManager.userService.getCurrentUserModel();
        // The room-wide permission, host status or on-stage status each suffice. For example, a
        // room that disallows cameras still returns true for an on-stage member.
        return getRoomStatus().isAllowTurnOnCamera() || memberModel.isHost() || memberModel.isOnstage();
    }

    /**
     * Query whether the current member's microphone is allowed to be turned on.
     * If all members are not allowed to open the microphone, then the host or co-host are allowed to open and close
     * the microphone.
     */
    public final boolean isAllowTurnOnMic() {
        ZegoMemberModel memberModel = ZegoRoomKitCoreManager.userService.getCurrentUserModel();
        return getRoomStatus().isAllowTurnOnMic() || memberModel.isHost() || memberModel.isOnstage();
    }

    /**
     * Query whether the class is started.
     */
    public final boolean isRoomBegin() {
        // isRunning is checked first, so the room status is never read when roomInfo is null.
        return isRunning() && getRoomStatus().isRoomBegin();
    }

    /**
     * Whether class or conference is running.
     */
    public final boolean isRunning() {
        return roomInfo != null;
    }

    /**
     * 加入房间.
     */
    public final void joinRoom(ZegoJoinRoomConfig params, IZegoCoreJoinRoomCallback callback) {
        Logger.i(TAG, "joinRoom, ZegoJoinRoomConfig:" + params);

        // A key is applied only when it is 16, 24 or 32 characters long. Any other length reports
        // ENCRYPT_KEY_ERROR to the callback and the join stops there. A null parameter or null key
        // skips encryption setup.
        if (mRoomParameter != null && mRoomParameter.streamEncryptKey != null) {
            if ((mRoomParameter.streamEncryptKey.length() == 16 || mRoomParameter.streamEncryptKey.length() == 24 || mRoomParameter.streamEncryptKey.length() == 32)) {
                // success
                ZLSDK.getStreamManager().setEncryptionKey(mRoomParameter.streamEncryptKey);
            } else {
                // The error is reported with a null config and nothing of the join has started
                // yet.
                callback.onJoinRoom(ZegoRoomKitError.ENCRYPT_KEY_ERROR.value(), null);
                return;
            }
        }
        // Prepared with the caller's tag before the join request is built.
        meetingManager.prepareJoin(params.tag);

        AttendConferenceSetting attendMeetingSetting = new AttendConferenceSetting();
        attendMeetingSetting.setPid(params.productID);
        attendMeetingSetting.setRoomID(params.roomID);
        attendMeetingSetting.setUserID(params.userID);
        attendMeetingSetting.setUserName(params.userName);
        attendMeetingSetting.setRole(params.role.value());
        // Marks a first join with 1; reconnect overwrites this with 2 on the same object.
        attendMeetingSetting.setReconnect(1);

        attendMeetingSetting.setSdkToken(params.sdkToken);
        attendMeetingSetting.setSecretID(GlobalParams.secretId);

        ZegoUserParameter userParameter = ZegoRoomKitCoreManager.userService.getUserParameter();

        attendMeetingSetting.setAvatar(userParameter.avatarUrl);
        attendMeetingSetting.setIcon(userParameter.customIconUrl);
        attendMeetingSetting.setCustomData1(userParameter.customData1);
        attendMeetingSetting.setCustomData2(userParameter.customData2);

        // Stored globally so that reconnect can reuse the exact attend settings and
        // getCurrentRoomInfo can read the product id.
        GlobalParams.sdkToken = params.sdkToken;
        GlobalParams.productId = params.productID;
        GlobalParams.attendConferenceSetting = attendMeetingSetting;

        // On success the order is: user service init, OSS configs, roomInfo, gateway listeners, IM
        // init with the configured IM type, history fetch, and only then the caller's callback
        // with the UI config.
        meetingManager.joinMeeting(false, attendMeetingSetting, new ZLMeetingManager.IZLJoinMeetingCallback() {
            @Override
            public void onJoinMeeting(int errorCode, ZLRunningRoom runningRoom) {
                Logger.i(TAG, "onAttendMeeting:" + errorCode);
                if (errorCode == 0) {
                    ZegoRoomKitCoreManager.userService.init();
                    roomOSSConfig = runningRoom.getOssConfig();
                    mUiOSSConfig = roomOSSConfig.toUIOSSConfig();
                    // roomInfo is set before the caller is notified, so isRunning is already true
                    // inside onJoinRoom.
                    roomInfo = getCurrentRoomInfo();
                    registerCallback();
                    ZegoMessageService service = ZegoRoomKitCoreManager.messageService;
                    service.initIM(roomOSSConfig.getConfigInfo().getImType());
                    service.getHistoryMessage();
                    callback.onJoinRoom(errorCode, mUiOSSConfig);
                } else {
                    callback.onJoinRoom(errorCode, null);
                    // On failure no state is cached and no listeners are registered.
                    Logger.w(TAG, "classNumber:" + params.roomID + ", errorCode:" + errorCode);
                }
            }
        });

        // Login is issued after the join callback has been handed to joinMeeting. The secret id
        // string must parse as a long, or Long.valueOf throws.
        meetingManager.login(Long.valueOf(GlobalParams.secretId), params.sdkToken, params.productID);
    }

    /**
     * Leave or end the room.
     *
     * @param callback callback method
     */
    public final void leaveRoom(ZegoLeaveRoomCommand commands, IZegoLeaveRoomCallback callback) {
        // Without a running room, nothing happens and the callback is never invoked.
        if (meetingManager.getRunningRoom() != null) {
            ZLRunningRoom runningRoom = meetingManager.getRunningRoom();
            // For LEAVE, listeners get onLeaveRoom(false) before the quit request is sent.
            if (commands.type == ZegoLeaveRoomType.LEAVE && roomCallbackList != null) {
                for (IRoomCallback roomCallback : roomCallbackList) {
                    roomCallback.onLeaveRoom(false);
                }
                runningRoom.quitRoom(new ZLMeetingManager.IZLLeaveMeetingCallback() {
                    @Override
                    public void onLeaveMeeting(int errorCode) {
                        if (callback != null) {
                            // The raw code is mapped through ZegoRoomKitError.getErrorMap before
                            // reaching the caller.
                            callback.onLeaveRoom(ZegoRoomKitError.getErrorMap(errorCode));
                        }
                        // Teardown runs after the caller's callback, then the whiteboard manager
                        // is cleared and uninitialized.
                        unRegisterCallback();
                        ZegoSuperBoardManager.getInstance().clear();
                        ZegoSuperBoardManager.getInstance().unInit();
                    }
                });
            } else if (commands.type == ZegoLeaveRoomType.END) {
                for (IRoomCallback roomCallback : roomCallbackList) {
                    // For END, listeners get true. Any command type other than LEAVE or END skips
                    // both branches and only clears data.
                    roomCallback.onLeaveRoom(true);
                }
                runningRoom.endRoom(new ZLMeetingManager.IZLEndMeetingCallback() {
                    @Override
                    public void onEndMeeting(int errorCode) {
                        if (callback != null) {
                            callback.onLeaveRoom(ZegoRoomKitError.getErrorMap(errorCode));
                        }
                        unRegisterCallback();
                        ZegoSuperBoardManager.getInstance().clear();
                        ZegoSuperBoardManager.getInstance().unInit();
                    }
                });
            }
            // Runs right after the quit or end request is issued, before its callback arrives, so
            // isRunning is false at once.
            clearData();
        }
    }

    /**
     * Pulls all room data.
     *
     * @param callback callback
     */
    public final void pullAllData(final IExecuteCallback callback) {
        // Assumes a running room exists.
        meetingManager.getRunningRoom().pullAllData(callback);
        // Audio is muted while the device is on a mobile connection and unmuted otherwise.
        ZLSDK.getStreamManager().setAudioMuted(NetworkUtil.isMobileConnected(GlobalParams.context));
    }

    /**
     * Disconnect and reconnect manually.
     *
     * @param callback callback
     */
    public final void reconnect(IZegoCoreJoinRoomCallback callback) {
        // Reuses the settings stored by the last joinRoom, with the reconnect value changed to 2.
        // It requires an earlier joinRoom.
        GlobalParams.attendConferenceSetting.setReconnect(2);
        meetingManager.joinMeeting(true, GlobalParams.attendConferenceSetting, (errorCode, runningRoom) -> {
            // The success path mirrors joinRoom's, so listeners and IM are set up again on the
            // same service.
            if (errorCode == 0) {
                ZegoRoomKitCoreManager.userService.init();
                roomOSSConfig = runningRoom.getOssConfig();
                mUiOSSConfig = roomOSSConfig.toUIOSSConfig();
                getRoomStatus();
                roomInfo = getCurrentRoomInfo();
                registerCallback();
                ZegoMessageService service = ZegoRoomKitCoreManager.messageService;
                service.initIM(roomOSSConfig.getConfigInfo().getImType());
                service.getHistoryMessage();
                callback.onJoinRoom(errorCode, mUiOSSConfig);
            } else {
                // Any failure other than -1102 marks the running room as pending leave; -1102 only
                // clears data.
                if (errorCode != -1102) {
                    meetingManager.getRunningRoom().markPendingLeaving();
                }
                clearData();

                // The caller gets the error code and a null config after local state has been
                // cleared.
                callback.onJoinRoom(errorCode, null);
            }
        });
    }

    public final void removeRoomCallback(IRoomCallback callback) {
        roomCallbackList.remove(callback);
    }

    /**
     * Custom room command.
     */
    public final void sendCustomCommand(String content, ArrayList<Long> toUserIDList, IZegoSendCustomMessageCallBack callBack) {
        // The target id list is passed as given. Success is reported to the caller as code 0.
        RoomGateway.sendCustomMessage(content, toUserIDList, new ZegoGatewayCallback<String>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger.i(TAG, "sendCustomMessage errorCode = " + errorCode + ",errorMsg = " + errorMsg);
                if (callBack != null) {
                    // The gateway error code is forwarded unchanged; the message is only logged.
                    callBack.senCustomMessageResponse(errorCode);
                }
            }

            @Override
            public void onSuccess(String data) {
                Logger.i(TAG, "sendCustomMessage content =" + data);
                if (callBack != null) {
                    callBack.senCustomMessageResponse(0);
                }
            }
        });
    }

    /**
     * Send a message carried by SEI.
     */
    public final void sendSEIMessage(String message, IExecuteCallback<String> callback) {
        // SEI goes out only while the main channel is publishing; otherwise the caller gets
        // -200001 and nothing is sent.
        if (ZLSDK.getStreamManager().isPublishingMainChannel()) {
            // The encoded text is prefixed so notifyReceiveSEI can recognise and decode it. For
            // example, "hi" becomes "RoomKit_SEI:" followed by its encoded form.
            message = SEI_PREFIX + TextCodec.encode(message, "utf-8");
            // String.getBytes uses the platform default charset for the prefixed string.
            ZegoExpressEngine.getEngine().sendSEI(message.getBytes(), ZegoPublishChannel.MAIN);
            if (callback != null) {
                // Success is reported right after sendSEI is called, with no delivery
                // confirmation.
                callback.onSuccess("");
            }
        } else {
            if (callback != null) {
                callback.onFailed(-200001);
            }
        }
    }

    /**
     * Unlike the other setters, this one does not touch the local room status; it only sends the
     * change.
     */
    public final void setAllowRaiseHand(boolean allow, IExecuteCallback callback) {
        setRoomInfo(new ZegoRoomStatusModel().setAllowRaiseHand(allow).setType(ZegoRoomStatusChangedType.AllowRaiseHand.value()), new ZegoGatewayCallback<String>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger.i(TAG, "setAllowRaiseHand error :errorCode=" + errorCode + "errorMsg=" + errorMsg);
                if (callback != null) {
                    callback.onFailed(errorCode);
                }
            }

            @Override
            public void onSuccess(String data) {
                Logger.i(TAG, "setAllowRaisHand success" + data);
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        });
    }
    public final void setEnableChat(boolean enable, IExecuteCallback callback) {
        Logger.i(TAG, "setEnableChat() enable = " + enable);
        // The local status is updated before the request and is not reverted if the gateway
        // reports an error.
        getRoomStatus().setAllowChat(enable);
        setRoomInfo(new ZegoRoomStatusModel().setAllowChat(enable).setType(ZegoRoomStatusChangedType.AllowChat.value()), new ZegoGatewayCallback<String>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailed(errorCode);
                }
            }

            @Override
            public void onSuccess(String data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        });
    }

    public final void setRoomAllCameraClosed(boolean allowTurnOn, IExecuteCallback callback) {
        Logger.i(TAG, "setRoomAllCameraClosed()");
        // Cameras are always switched off. allowTurnOn only decides whether members may turn them
        // on again afterwards.
        getRoomStatus().setCameraEnable(false);
        getRoomStatus().setAllowTurnOnCamera(allowTurnOn);
        setRoomInfo(new ZegoRoomStatusModel().setCameraEnable(false).setAllowTurnOnCamera(allowTurnOn).setType(ZegoRoomStatusChangedType.AllCameraState.value()), new ZegoGatewayCallback<String>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailed(errorCode);
                }
            }

            @Override
            public void onSuccess(String data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        });
    }

    public final void setRoomAllMicEnable(boolean enable,boolean allowTurnOn, IExecuteCallback callback) {
        Logger.i(TAG, "setRoomAllMicEnable() enable = " + enable + ", isAllowTurnOnMic:" + allowTurnOn);
        // Both local flags are written before the request, and an error leaves them as written.
        getRoomStatus().setMicEnable(enable);
        getRoomStatus().setAllowTurnOnMic(allowTurnOn);
        setRoomInfo(new ZegoRoomStatusModel().setMicEnable(enable).setAllowTurnOnMic(allowTurnOn).setType(ZegoRoomStatusChangedType.AllMicState.value()), new ZegoGatewayCallback<String>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailed(errorCode);
                }
            }

            @Override
            public void onSuccess(String data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        });
    }
    

    public final void setRoomLock(boolean isLock, IExecuteCallback callback) {
        Logger.i(TAG, "setRoomLock() lock = " + isLock);
        // The lock is applied locally first and the gateway error is only passed to the caller.
        getRoomStatus().setLocked(isLock);
        setRoomInfo(new ZegoRoomStatusModel().setLocked(isLock).setType(ZegoRoomStatusChangedType.LockState.value()), new ZegoGatewayCallback<String>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailed(errorCode);
                }
            }

            @Override
            public void onSuccess(String data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        });
    }

    /**
     * A later joinRoom reads the stream key from this object, so a key must be set before joining.
     */
    public final void setRoomParameter(ZegoRoomParameter param) {
        this.mRoomParameter = param;
    }

    public final void setRoomShareMode(boolean isShareMode, IExecuteCallback callback) {
        // Share mode is sent as 2 and normal mode as 1, and it is written locally both before
        // sending and again on success.
        getRoomStatus().setRoomMode(isShareMode ? 2 : 1);
        ZegoRoomStatusModel roomStatusModel = new ZegoRoomStatusModel().setRoomMode(isShareMode ? 2 : 1).setType(ZegoRoomStatusChangedType.RoomMode.value());
        setRoomInfo(roomStatusModel, new ZegoGatewayCallback<String>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger.i(TAG, "setRoomBegin errorCode=" + errorCode + ", errorMsg=" + errorMsg);
                if (callback != null) {
                    callback.onFailed(errorCode);
                }
            }

            @Override
            public void onSuccess(String data) {
                Logger.i(TAG, "setRoomBegin success" + data);
                // Re-applies the value that was sent, taken from the model rather than recomputed.
                getRoomStatus().setRoomMode(roomStatusModel.getRoomMode());
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        });
    }

    /**
     * Start class.
     */
    public final void startRoom() {
        // No caller callback. The local roomBegin flag follows the gateway result, false on error
        // and true on success, which is what isRoomBegin reads.
        setRoomInfo(new ZegoRoomStatusModel().setRoomBegin(true).setType(ZegoRoomStatusChangedType.RoomBegin.value()), new ZegoGatewayCallback<String>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                getRoomStatus().setRoomBegin(false);
                Logger.i(TAG, "setRoomBegin errorCode=" + errorCode + ", errorMsg=" + errorMsg);
            }

            @Override
            public void onSuccess(String data) {
                Logger.i(TAG, "setRoomBegin success" + data);
                getRoomStatus().setRoomBegin(true);
            }
        });
    }

    /**
     * Every method defaults to a no-op, so listeners override only the events they need.
     */
    public interface IRoomCallback {
        default void onDisconnect() {

        }

        default void onKickOut(NotifyKickOut notifyKickOut) {

        }

        /**
         * True when the room is ended for everyone, false when only this member leaves.
         */
        default void onLeaveRoom(boolean isEndRoom) {

        }

        default void onReceiveCustomCommand(String content) {

        }

        /**
         * userID comes from the stream manager's info for the stream that carried the SEI.
         */
        default void onReceiveSEIMessage(String userID,String message){

        }
        default void onReconnectFromTempDisconnect() {

        }

        default void onRoomStateChange(NotifyRoomStatus notifyRoomStatus) {

        }

        default void onTempDisconnect() {

        }
    }


}
