/*
 * Keeps the live state of one joined meeting room and turns gateway notifications into local state
 * changes and callbacks. The constructor seeds room metadata, the status flags and the local
 * member from the config. startRoomSession registers two anonymous listeners: one for connection
 * events and one for room and user notifications. Each handler updates roomStatus or the member
 * map keyed by user-id string, mirrors changes for the local user into selfMember, and then fans
 * out to the IUserCallback, IRoomNotify and IRunningMeetingListener lists. Local mic and camera
 * changes re-evaluate main-channel publishing through the ZLSDK stream controller. pullAllData
 * chains a status fetch, an attendee-list rebuild and a share start.
 */
package im.zego.roomkitcore.streammanager.room;

import android.content.Context;
import android.text.TextUtils;

import im.zego.roomkitcore.Logger.Logger;
import im.zego.roomkitcore.engine.StreamEngineHelper;
import im.zego.roomkitcore.expressnotify.GatewayRoomNotifier;
import im.zego.roomkitcore.gateway.ZegoGatewayCallback;
import im.zego.roomkitcore.gateway.ZegoGatewayShareWrapper;
import im.zego.roomkitcore.gateway.im.LongImgUrlResponse;
import im.zego.roomkitcore.gateway.meeting.IRoomNotify;
import im.zego.roomkitcore.gateway.meeting.api.GetMeetingAttendeeList;
import im.zego.roomkitcore.gateway.meeting.api.MeetingAttendeeModel;
import im.zego.roomkitcore.gateway.meeting.api.RoomInfo;
import im.zego.roomkitcore.gateway.meeting.api.SetMeetingUserInfoModel;
import im.zego.roomkitcore.gateway.meeting.api.ZegoOSSConfig;
import im.zego.roomkitcore.gateway.meeting.api.ZegoRoomStatusModel;
import im.zego.roomkitcore.gateway.meeting.notify.NotifyCustomMessage;
import im.zego.roomkitcore.gateway.meeting.notify.NotifyInviteOnstage;
import im.zego.roomkitcore.gateway.meeting.notify.NotifyInviteOpen;
import im.zego.roomkitcore.gateway.meeting.notify.NotifyRespondInvite;
import im.zego.roomkitcore.gateway.meeting.notify.NotifyRespondInviteOnstage;
import im.zego.roomkitcore.gateway.meeting.notify.NotifyRoomStatus;
import im.zego.roomkitcore.gateway.meeting.notify.NotifyUserListStatus;
import im.zego.roomkitcore.gateway.meeting.notify.NotifyUserStatus;
import im.zego.roomkitcore.gateway.meeting.notify.UpdateUser;
import im.zego.roomkitcore.gateway.room.IGatewayExpressRoomNotify;
import im.zego.roomkitcore.gateway.room.notify.NotifyDisconnect;
import im.zego.roomkitcore.gateway.room.notify.NotifyKickOut;
import im.zego.roomkitcore.manager.room.UserStatusType;
import im.zego.roomkitcore.message.ZegoMessageInfo;
import im.zego.roomkitcore.permissions.api.ZegoPermission;
import im.zego.roomkitcore.roomapi.RoomGateway;
import im.zego.roomkitcore.service.ZegoRoomKitCoreManager;
import im.zego.roomkitcore.service.ZegoRoomStatusChangedType;
import im.zego.roomkitcore.service.callback.IExecuteCallback;
import im.zego.roomkitcore.service.member.ZegoMemberModel;
import im.zego.roomkitcore.service.stream.ZegoStreamType;
import im.zego.roomkitcore.sessionmodule.api.SessionApiModule;
import im.zego.roomkitcore.sessionnotify.SessionNotifyModule;
import im.zego.roomkitcore.sessionsync.SessionSyncModule;
import im.zego.roomkitcore.streammanager.ZLMeetingManager;
import im.zego.roomkitcore.streammanager.ZLSDK;
import im.zego.roomkitcore.streammanager.StreamManager;
import im.zego.roomkitcore.v0.user.IUserCallback;
import im.zego.zegoexpress.constants.ZegoStreamResourceMode;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

// 处理本地用户和远端用户所有的通知，并更新到 memberMap 中，通知 ui 层
public class ZLRunningRoom {
    private static final String TAG = "ZLRunningRoom";

    /**
     * Room-wide speaker switch. It starts true and changes only through setRoomSpeakerEnable,
     * which also applies the matching play volume.
     */
    protected boolean roomSpeakerEnable = true;

    /**
     * The constructor overwrites this initial value with INSIDE_ROOM. Later moves happen in
     * markPendingLeaving, onDisconnected, quitRoom, endRoom and stopRoomSession.
     */
    protected RoomState roomState = RoomState.OUTSIDE_ROOM;
    protected String roomId;
    protected int roomType;
    protected String subject;
    protected long hostId;
    protected String hostNickName;
    protected int userCount;
    /**
     * Overwritten from the online count of each user-list notification and each attendee-list
     * pull. It is not derived from memberMap.size().
     */
    protected int onlineNum;
    /**
     * Only set from outside through setMainStreamId; nothing in this class reads it except the
     * getter.
     */
    protected String mainStreamId;


    /**
     * Seeded from RoomInfo. It is replaced as a whole object by fetchRoomStatus and changed field
     * by field by notifyRoomStatus. After copyStateFrom, two rooms can share the same instance.
     */
    protected ZegoRoomStatusModel roomStatus;

    /**
     * These listeners receive invite notifications and room-status notifications after local state
     * has been applied. addRoomNotifyListener skips duplicates.
     */
    protected ArrayList<IRoomNotify> roomNotifyListeners = new ArrayList<>();
    /**
     * Guard that lets startRoomSession and stopRoomSession each run their body once per start/stop
     * pair. Repeated calls are ignored.
     */
    private boolean roomStarted = false;

    protected ZegoOSSConfig ossConfig;
    /**
     * A separate object from the map entries until pullAttendeeList stores this exact instance in
     * memberMap. Every update helper therefore writes the map entry and, for the local user,
     * selfMember as well.
     */
    protected ZegoMemberModel selfMember;

    protected long roomCreateTime = 0;

    /**
     * Keyed by the user-id string. Numeric uids from notifications are converted with "" + uid or
     * String.valueOf before lookup, so both forms must match the ids held by ZegoMemberModel.
     */
    protected HashMap<String, ZegoMemberModel> memberMap = new HashMap<>();

    /*--------------- member -------------*/
    protected ArrayList<IUserCallback> userCallbacks = new ArrayList<>();

    /**
     * Builds the room from a config that must carry RoomInfo, config info and user info. The
     * camera and mic allowances from the config info override the values in RoomInfo's status
     * model. Gateway listeners are not registered here, so notifications are only handled after
     * startRoomSession.
     */
    protected ZLRunningRoom(ZegoOSSConfig ossConfig) {
        this.ossConfig = ossConfig;
        RoomInfo roomInfo = ossConfig.getRoomInfo();

        this.roomId = roomInfo.getRoomID();
        this.subject = roomInfo.getSubject();
        this.hostId = roomInfo.getHostID();
        this.hostNickName = roomInfo.getHostNickName();
        this.roomCreateTime = roomInfo.getRoomCreateTime();

        this.roomType = ossConfig.getRoomType();

        this.roomStatus = roomInfo.toRoomStatusModel();

        this.roomStatus.setAllowTurnOnCamera(ossConfig.getConfigInfo().isAllowUseCamera());
        this.roomStatus.setAllowTurnOnMic(ossConfig.getConfigInfo().isAllowUseMic());

        this.selfMember = ossConfig.getUserInfo().toZLOnLineMember();

        roomState = RoomState.INSIDE_ROOM;
    }

    /**
     * Receives meeting-level events such as disconnects, kick-outs, joins, leaves and custom
     * messages. addMeetingListener skips duplicates.
     */
    List<IRunningMeetingListener> meetingListeners = new ArrayList<>();

    /**
     * Does nothing until the room status reports the room as begun. After that, main-channel
     * publishing follows the local devices. For example, camera off with mic on keeps publishing,
     * and both off stops it.
     */
    protected void updateMainChannelPublish() {
        if (!isRoomBegun()) {
            return;
        }
        // 是否需要推流
        if (selfMember.isCameraEnable() || selfMember.isMicEnable()) {
            Logger.i(TAG, "startPublishMainChannel");
            ZLSDK.getStreamController().startPublishMain();
        } else {
            Logger.i(TAG, "stopPublishMainChannel");
            ZLSDK.getStreamController().stopPublishMain();
        }
    }

    public void setMainStreamId(String mainStreamId) {
        this.mainStreamId = mainStreamId;
    }

    public long getRoomCreateTime() {
        return roomCreateTime;
    }

    public int getUserCount() {
        return userCount;
    }

    public long getHostId() {
        return hostId;
    }

    public String getHostNickName() {
        return hostNickName;
    }

    public ZegoMemberModel getSelfMember() {
        return selfMember;
    }

    /**
     * A member with both camera and mic on is counted once, because the two checks are joined with
     * OR.
     */
    public int countMembersWithMediaOn() {
        int count = 0;
        for (Map.Entry<String, ZegoMemberModel> entry : memberMap.entrySet()) {
            ZegoMemberModel value = entry.getValue();
            if (value.isCameraEnable() || value.isMicEnable()) {
                count++;
            }
        }
        return count;
    }

    public String getRoomId() {
        return roomId;
    }

    public ZegoRoomStatusModel getRoomStatus() {
        return roomStatus;
    }

    public int getRoomType() {
        return roomType;
    }

    public String getMainStreamId() {
        return mainStreamId;
    }

    public String getSubject() {
        return subject;
    }

    public int getOnlineNum() {
        return onlineNum;
    }

    /**
     * A null map, an empty map and null entries all count as zero, so the result is the number of
     * non-null members whose raise-hand flag is set.
     */
    public int countRaisedHands() {
        if (memberMap == null || memberMap.size() < 1) {
            return 0;
        }
        int num = 0;
        for (ZegoMemberModel model : memberMap.values()) {
            num += (model == null || !model.isRaiseHand()) ? 0 : 1;
        }
        return num;
    }

    /**
     * Returns the live map, so callers that modify it change this room's member state directly.
     */
    public HashMap<String, ZegoMemberModel> getMemberMap() {
        return memberMap;
    }

    /**
     * Returns a fresh list of the current members. Callers can iterate it while handlers update
     * the map.
     */
    public List<ZegoMemberModel> getMemberList() {
        return new ArrayList<>(memberMap.values());
    }

    /**
     * Maps connection-level gateway events to ZLMeetingEvent values for every meeting listener.
     */
    private IGatewayExpressRoomNotify expressRoomNotify = new IGatewayExpressRoomNotify() {
        @Override
        public void notifyDisconnect(NotifyDisconnect status) {
            // Listeners are told about the permanent disconnect before main publishing is stopped.
            for (IRunningMeetingListener listener : meetingListeners) {
                listener.onMyMeetingEventNotify(roomId, ZLMeetingEvent.ZLPermanentDisconnected);
            }
            ZLSDK.getStreamController().stopPublishMain();
        }

        @Override
        public void notifyKickOut(NotifyKickOut status) {
            Logger.i(TAG, "notifyKickout: " + status);
            // The local user id string is parsed to a long so it can be compared with the boxed
            // operator uid.
            Long operatorUid = status.getOperatorUid();
            long selfUid =  Long.parseLong(selfMember.getUserID());

            // A kick-out whose operator is the local user produces no event. A null operator uid
            // does not match, so it still goes on to the listeners.
            if (operatorUid != null && operatorUid.equals(selfUid)) {
                return;
            }

            for (IRunningMeetingListener listener : meetingListeners) {
                // Reason 201 is reported as ZLMeetingEnded; every other reason is reported as
                // ZLIsKickOuted.
                int reason = status.getReason();
                if (reason == 201) {
                    listener.onMyMeetingEventNotify(roomId, ZLMeetingEvent.ZLMeetingEnded);
                } else {
                    listener.onMyMeetingEventNotify(roomId, ZLMeetingEvent.ZLIsKickOuted);
                }
            }
        }

        @Override
        public void notifyTempBroken(NotifyDisconnect status) {
            // A temporary break only notifies listeners and leaves publishing and roomState
            // untouched.
            for (IRunningMeetingListener listener : meetingListeners) {
                listener.onMyMeetingEventNotify(roomId, ZLMeetingEvent.ZLTemporaryDisconnected);
            }
        }

        @Override
        public void notifyReconnect(NotifyDisconnect status) {
            // Reconnection only notifies listeners; no state is restored here.
            for (IRunningMeetingListener listener : meetingListeners) {
                listener.onMyMeetingEventNotify(roomId, ZLMeetingEvent.ZLReconnected);
            }
        }
    };

    /**
     * Handles room and user notifications from RoomGateway. It updates roomStatus and memberMap
     * and forwards invite and status events.
     */
    private IRoomNotify roomNotify = new IRoomNotify() {
        @Override
        public void notifyCustomMessage(NotifyCustomMessage status) {
            Logger.i(TAG, "notifyCustomMessage: " + status);

            // Only the message text is passed on, through the meeting listeners rather than the
            // room-notify listeners.
            for (IRunningMeetingListener listener : meetingListeners) {
                listener.onNotifyCustomMessage(status.getMessage());
            }
        }

        @Override
        public void notifyInviteOnstage(NotifyInviteOnstage status) {
            // Invite notifications are forwarded unchanged; none of the four invite handlers
            // touches local state.
            for (IRoomNotify listener : roomNotifyListeners) {
                listener.notifyInviteOnstage(status);
            }
        }

        @Override
        public void notifyInviteOpen(NotifyInviteOpen status) {
            for (IRoomNotify listener : roomNotifyListeners) {
                listener.notifyInviteOpen(status);
            }
        }

        @Override
        public void notifyRespondInvite(NotifyRespondInvite status) {
            for (IRoomNotify listener : roomNotifyListeners) {
                listener.notifyRespondInvite(status);
            }
        }

        @Override
        public void notifyRespondInviteOnstage(NotifyRespondInviteOnstage status) {
            for (IRoomNotify listener : roomNotifyListeners) {
                listener.notifyRespondInviteOnstage(status);
            }
        }

        @Override
        public void notifyRoomStatus(NotifyRoomStatus status) {
            // 处理房间信息变更通知
            int type = status.getType();

            // The raw type is mapped to an enum, and the switch decides which fields of the
            // notification are applied.
            ZegoRoomStatusChangedType roomStatusChangedType = ZegoRoomStatusChangedType.getZegoRoomStatusChangedType(type);
            switch (roomStatusChangedType) {
                case RoomBegin:
                    // Publishing state is refreshed right after the begin status is stored, so
                    // isRoomBegun() sees the new value when publishing is re-evaluated.
                    roomStatus.setRoomStatus(status.getStatus());

                    ZLSDK.getStreamController().refreshPublishState();
                    break;
                case AllCameraState:
                    // Flags use a three-way encoding: 0 means unchanged, 2 means true and any
                    // other value means false. Here the allowance is applied only when the camera
                    // field is non-zero as well. For example, camera 1 with allowTurnOnCamera 1
                    // sets the allowance to false.
                    if (status.getCamera() != 0) {
                        if (status.getAllowTurnOnCamera() != 0) {
                            roomStatus.setAllowTurnOnCamera(status.getAllowTurnOnCamera() == 2);
                        }
                    }
                    break;
                case AllMicState:
                    // Same three-way rule as the camera branch, gated on the mic field being
                    // non-zero.
                    if (status.getMic() != 0) {
                        if (status.getAllowTurnOnMic() != 0) {
                            roomStatus.setAllowTurnOnMic(status.getAllowTurnOnMic() == 2);
                        }
                    }
                    break;
                case AllowChat:
                    // 0 leaves chat permission as it is; 2 allows chat; any other value forbids
                    // it.
                    if (status.getAllowChat() != 0) {
                        roomStatus.setAllowChat(status.getAllowChat() == 2);
                    }
                    // 全局禁言变更
                    break;
                case LockState:
                    if (status.getLocked() != 0) {
                        roomStatus.setLocked(status.getLocked() == 2);
                    }
                    // 房间锁定变更
                    break;
                case RoomMode:
                    // The room mode is copied as it is, with no zero check.
                    roomStatus.setRoomMode(status.getRoomMode());
                    // 房间模式变更
                    break;
                case AllowRaiseHand:
                    // Raise-hand permission follows the three-way rule.
                    if (status.getAllowRaiseHand() != 0) {
                        roomStatus.setAllowRaiseHand(status.getAllowRaiseHand() == 2);
                    }
                    // Any value other than 2 lowers every raised hand, even 0, which left the flag
                    // untouched. Each lowered hand gets the current time as its onstage time and
                    // is reported with changedByMe false.
                    if (status.getAllowRaiseHand() != 2) {
                        for (ZegoMemberModel user : getMemberList()) {
                            if (user.isRaiseHand()) {
                                updateRaiseHand(user.getUserID(), false, System.currentTimeMillis(), false);
                            }
                        }
                    }
                    // 允许举手变更
                    break;
                case AllowTurnOnCamera:
                    // Unlike AllCameraState, this case applies the allowance without checking the
                    // camera field.
                    if (status.getAllowTurnOnCamera() != 0) {
                        roomStatus.setAllowTurnOnCamera(status.getAllowTurnOnCamera() == 2);
                    }
                    break;
                case AllowTurnOnMic:
                    // Applies the mic allowance without checking the mic field.
                    if (status.getAllowTurnOnMic() != 0) {
                        roomStatus.setAllowTurnOnMic(status.getAllowTurnOnMic() == 2);
                    }
                    break;
                case AllUpdate:
                    // Full refresh: every flag is overwritten, and 0 becomes false here instead of
                    // meaning unchanged.
                    roomStatus.setAllowTurnOnCamera(status.getAllowTurnOnCamera() == 2);
                    roomStatus.setAllowTurnOnMic(status.getAllowTurnOnMic() == 2);
                    roomStatus.setAllowRaiseHand(status.getAllowRaiseHand() == 2);
                    roomStatus.setAllowChat(status.getAllowChat() == 2);
                    roomStatus.setLocked(status.getLocked() == 2);
                    roomStatus.setRoomMode(status.getRoomMode());
                    roomStatus.setRoomStatus(status.getStatus());
                    break;
                case Unknown:
                    // Unknown types update nothing, but the notification still reaches the
                    // room-notify listeners below.
                    break;
                default:
                    Logger.e(TAG, "notifyRoomStatus, Unexpected value: " + type);
                    break;
            }
            // Listeners run after local state is applied, so they read the updated roomStatus.
            for (IRoomNotify listener : roomNotifyListeners) {
                listener.notifyRoomStatus(status);
            }
        }

        @Override
        public void notifyUserListStatus(NotifyUserListStatus status) {
            // The online count is taken from the notification, not computed from the changes that
            // follow.
            onlineNum = status.getOnLineNum();
            List<UpdateUser> models = status.getUsers();
            for (UpdateUser u : models) {
                // A delta of -1 removes the user. Every other delta goes through checkNewUser,
                // which adds an unknown user or merges changes into a known one.
                if (u.getDelta() == -1) {
                    onUserOffline(u.getUid());
                } else {
                    checkNewUser(u.toZLOnLineMember());
                }
            }
        }

        @Override
        public void notifyUserStatus(NotifyUserStatus status) {
            // 处理用户信息变更通知
            int type = status.getType();
            Logger.d(TAG, "notifyUserStatus:" + status.toString());

            List<MeetingAttendeeModel> models = status.getUsers();
            // changedByMe is computed once from the operator uid and applies to every user in the
            // batch.
            UserStatusType userStatusType = UserStatusType.fromValue(type);

            boolean changedByMe = isSelf("" + status.getOperatorUid());

            for (MeetingAttendeeModel model : models) {
                ZegoMemberModel memberModel = memberMap.get("" + model.getUid());
                // Status changes for users not yet in memberMap are dropped with an error log.
                if (memberModel == null) {
                    Logger.e(TAG, "can't find userModel:" + model.getUid());
                    continue;
                }
                switch (userStatusType) {
                    case ROLE_CHANGE:
                        updateRole(memberModel, model.getRole());
                        break;
                    case CAN_SHARE_STATUS:
                        updateCanShare(memberModel, model.isCanShare(), changedByMe);
                        break;
                    case CAN_DRAW_STATUS:
                        updateCanDraw(memberModel, model.isCanDraw(), changedByMe);
                        break;
                    case CAMERA_STATUS:
                        updateCameraEnable(memberModel, model.isCameraEnable(), changedByMe);
                        break;
                    case MIC_STATUS:
                        updateMicEnable(memberModel, model.isMicEnable(), changedByMe);
                        break;
                    case NAME_AVARTAR_STATUS:
                        updateNameAvatar(model);
                        break;
                    case ONSTAGE_STATUS:
                        // A raise-hand update is applied only when the user goes onstage while
                        // their hand is up.
                        if (model.isOnstage() && memberModel.isRaiseHand()) {
                            updateRaiseHand("" + model.getUid(), model.isRaiseHand(), model.getOnstageTimestamp(), changedByMe);
                        }

                        // Draw permission, mic and camera are reported with changedByMe true
                        // whatever the operator was, while share and onstage use the real operator
                        // check. updateOnstage runs before the mic and camera updates, so for the
                        // local user the final publish decision comes from
                        // updateMainChannelPublish.
                        updateCanShare(memberModel, model.isCanShare(), changedByMe);
                        updateCanDraw(memberModel, model.isCanDraw(), true);
                        updateOnstage("" + model.getUid(), model.isOnstage(), model.getOnstageTimestamp(), changedByMe);

                        updateMicEnable(memberModel, model.isMicEnable(), true);
                        updateCameraEnable(memberModel, model.isCameraEnable(), true);
                        break;
                    case CHAT_STATUS:
                        // Chat (mute) state is applied with the real operator flag.
                        updateChatEnable(memberModel, model.isChatEnable(), changedByMe);
                        // 禁言状态
                        break;
                    case RAISE_HAND_STATUS:
                        updateRaiseHand("" + model.getUid(), model.isRaiseHand(), model.getOnstageTimestamp(), changedByMe);
                        // 举手
                        break;
                    case CUSTOM_DATA_UPDATE:
                        // Both custom data values are overwritten together.
                        updateCustomData(memberModel, model.getCustomData1(), model.getCustomData2());
                        break;
                    case WAITING_STATUS:
                        // Waiting changes are only logged; error code 0 is passed as a fixed
                        // value.
                        onWaitingChanged(0, "" + model.getUid(), model.isWaiting(), changedByMe);
                        break;
                    case ALL_UPDATE:
                        // Each field is compared with the stored member, and only differing fields
                        // go through their helper. Callbacks therefore fire only for real changes.
                        if (model.getRole() != memberModel.getRole()) {
                            updateRole(memberModel, model.getRole());
                        }
                        if (model.isCameraEnable() != memberModel.isCameraEnable()) {
                            updateCameraEnable(memberModel, model.isCameraEnable(), changedByMe);
                        }
                        if (model.isMicEnable() != memberModel.isMicEnable()) {
                            updateMicEnable(memberModel, model.isMicEnable(), changedByMe);
                        }
                        if (model.isCanShare() != memberModel.isCanShare()) {
                            updateCanShare(memberModel, model.isCanShare(), changedByMe);
                        }
                        if (model.isCanDraw() != memberModel.isCanDraw()) {
                            updateCanDraw(memberModel, model.isCanDraw(), changedByMe);
                        }
                        // An onstage status of 0 means the notification carries no onstage value,
                        // so the onstage comparison is skipped.
                        if (model.getOnstageStatus() != 0 && model.isOnstage() != memberModel.isOnstage()) {
                            updateOnstage("" + model.getUid(), model.isOnstage(), model.getOnstageTimestamp(), changedByMe);
                        }
                        if (model.isChatEnable() != memberModel.isChatEnable()) {
                            updateChatEnable(memberModel, model.isChatEnable(), changedByMe);
                        }
                        // Name and avatar are always reapplied; updateNameAvatar ignores empty
                        // fields.
                        updateNameAvatar(model);
                        break;
                    default:
                        Logger.e(TAG, "Unexpected value: " + type);
                        // An unknown type skips to the next user in the batch after logging.
                        continue;
                }
            }
        }

        @Override
        public void notifyQuitRoomByOutSideRequest(boolean isOwnerEnd) {

        }
    };

    public void markPendingLeaving() {
        // Used when leaving has started; isInRoom() then returns false.
        this.roomState = RoomState.PENDING_LEAVING;
    }

    public void onDisconnected() {
        // stopRoomSession sets OUTSIDE_ROOM, and the assignment after it overrides that. A
        // disconnected room therefore still reports isInRoom() as true.
        stopRoomSession();
        this.roomState = RoomState.DISCONNECTED;
    }

    public boolean isRoomSpeakerEnable() {
        return roomSpeakerEnable;
    }

    public boolean isInRoom() {
        // DISCONNECTED counts as in the room. OUTSIDE_ROOM and both pending states do not.
        return this.roomState == RoomState.INSIDE_ROOM || this.roomState == RoomState.DISCONNECTED;
    }

    public boolean isRoomBegun() {
        // Reads the current roomStatus object, which fetchRoomStatus may have replaced.
        return roomStatus.isRoomBegin();
    }

    public void removeUserCallback(IUserCallback userCallback) {
        if (this.userCallbacks != null) {
            this.userCallbacks.remove(userCallback);
        }
    }

    public void addMeetingListener(IRunningMeetingListener listener) {
        if (!meetingListeners.contains(listener)) {
            meetingListeners.add(listener);
        }
    }

    public void addRoomNotifyListener(IRoomNotify listener) {
        if (!roomNotifyListeners.contains(listener)) {
            roomNotifyListeners.add(listener);
        }
    }

    public void removeRoomNotifyListener(IRoomNotify listener) {
        roomNotifyListeners.remove(listener);
    }

    /**
     * Handles a user from a list notification. An unknown id is inserted and announced to meeting
     * listeners with the id parsed as a long. A known id goes down the merge path below.
     */
    protected void checkNewUser(ZegoMemberModel newUser) {
        // The previous object is read before any map update, so the comparisons below see its old
        // values.
        ZegoMemberModel oldUser = this.memberMap.get(newUser.getUserID());
        if (oldUser == null) {
            // 新增用户进入房间
            Logger.i(TAG, "checkNewUserModel() existModel == null: userId = [" + newUser.getUserID() + "]");

            addOrUpdateMember(newUser, false);

            for (IRunningMeetingListener listener : meetingListeners) {
                listener.onMemberJoinMeeting(roomId, Long.parseLong(newUser.getUserID()));
            }

        } else {
            Logger.i(TAG, "checkNewUserModel() has existModel: userId = [" + newUser.getUserID() + "]");

            // The map entry is replaced by the new object first. The update helpers below are then
            // called with the previous object, and their callbacks receive that object.
            addOrUpdateMember(newUser, true);

            // The name is copied directly, with no callback.
            if (!newUser.getUserName().equals(oldUser.getUserName())) {
                oldUser.setUserName(newUser.getUserName());
            }

            if (newUser.getRole() != oldUser.getRole()) {
                updateRole(oldUser, newUser.getRole());
            }

            if (newUser.isCameraEnable() != oldUser.isCameraEnable()) {
                updateCameraEnable(oldUser, newUser.isCameraEnable(), false);
            }

            if (newUser.isMicEnable() != oldUser.isMicEnable()) {
                updateMicEnable(oldUser, newUser.isMicEnable(), false);
            }

            if (newUser.isCanShare() != oldUser.isCanShare()) {
                updateCanShare(oldUser, newUser.isCanShare(), false);
            }

            if (newUser.isCanDraw() != oldUser.isCanDraw()) {
                updateCanDraw(oldUser, newUser.isCanDraw(), false);
            }

            if (newUser.isOnstage() != oldUser.isOnstage()) {
                // The onstage time is read from the public field of the incoming model.
                updateOnstage(oldUser.getUserID(), newUser.isOnstage(), newUser.mOnstageTime, false);
            }
        }
    }

    /**
     * Config and status are shared by reference with the old room, while selfMember copies the old
     * local member's state into this room's own instance. roomStarted and memberMap are not
     * copied.
     */
    public void copyStateFrom(ZLRunningRoom oldRoom) {
        this.ossConfig = oldRoom.ossConfig;
        this.roomStatus = oldRoom.roomStatus;
        this.roomState = oldRoom.roomState;
        selfMember.copy(oldRoom.selfMember);
    }

    /**
     * Adapts the share wrapper's boolean result to IExecuteCallback. Success passes an empty
     * string; failure reports -1.
     */
    public void startShare(IExecuteCallback callback) {
        ZegoGatewayShareWrapper.INSTANCE.startShare(success -> {
            if (success) {
                callback.onSuccess("");
            } else {
                callback.onFailed(-1);
            }
            return null;
        });
    }

    /**
     * Does nothing when the role is unchanged, so no callback fires. For the local user, role 4
     * grants share permission, role 2 removes it, and other roles leave it as it is. Callbacks run
     * over a copy of the list, so a callback can add or remove callbacks safely.
     */
    protected void updateRole(ZegoMemberModel webUser, int role) {
        if (webUser.getRole() != role) {
            webUser.setRole(role);

            if (isSelf(webUser.getUserID())) {
                selfMember.setRole(role);

                if (role == 4) {
                    selfMember.setIsCanShare(true);
                } else if (role == 2) {
                    selfMember.setIsCanShare(false);
                }
            }

            for (IUserCallback callback : new CopyOnWriteArrayList<>(userCallbacks)) {
                callback.onRoleChanged(webUser, role);
            }
        }
    }

    /**
     * Removes the member before notifying. User callbacks receive the removed model, then meeting
     * listeners receive the id parsed as a long. An unknown id only logs.
     */
    public void onUserOffline(String userId) {
        Logger.i(TAG, "onUserOffline() called with: userId = [" + userId + "]");

        ZegoMemberModel offLineModel = memberMap.get(userId);
        if (offLineModel != null) {
            memberMap.remove(userId);

            for (IUserCallback callback : userCallbacks) {
                callback.onUserExitRoom(offLineModel);
            }
            for (IRunningMeetingListener listener : meetingListeners) {
                listener.onMemberLeaveMeeting(roomId, Long.parseLong(userId));
            }
        } else {
            Logger.e(TAG, "onUserOffline() can't find user in local, userId = [" + userId + "]");
        }
    }

    /**
     * Passing empty strings makes both helpers fetch long URLs again from the member's stored
     * short avatar and icon.
     */
    protected void resetUserAvatars(String userId) {
        updateLongAvatar(userId, "");
        updateLongIcon(userId, "");
    }

    /**
     * Runs three steps in order: fetch the room status, rebuild the member list with
     * needUpdateSelfInfo true, then start sharing. The first failure stops the chain and passes
     * its error code to the caller. On full success the caller gets the share step's result.
     */
    public void pullAllData(IExecuteCallback callback) {
        fetchRoomStatus(new IExecuteCallback() {
            @Override
            public void onSuccess(Object data) {
                // 获取成员列表
                Logger.i(TAG, "pullAllData: pullUserList 1");
                pullAttendeeList(true, new IExecuteCallback<GetMeetingAttendeeList>() {
                    @Override
                    public void onSuccess(GetMeetingAttendeeList data) {
                        startShare(new IExecuteCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                callback.onSuccess(data);
                            }

                            @Override
                            public void onFailed(int errorCode) {
                                callback.onFailed(errorCode);
                            }
                        });
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        callback.onFailed(errorCode);
                    }
                });
            }

            @Override
            public void onFailed(int errorCode) {
                callback.onFailed(errorCode);
            }
        });
    }

    /**
     * On success the whole roomStatus object is replaced by the fetched one, not merged. A null
     * callback is allowed on both paths.
     */
    public void fetchRoomStatus(IExecuteCallback<ZegoRoomStatusModel> roomStatusCallback) {
        RoomGateway.getRoomInfo(new ZegoGatewayCallback<ZegoRoomStatusModel>() {

            @Override
            public void onError(int errorCode, String msg) {
                if (roomStatusCallback != null) {
                    roomStatusCallback.onFailed(errorCode);
                }
            }

            @Override
            public void onSuccess(ZegoRoomStatusModel statusModel) {
                roomStatus = statusModel;

                if (roomStatusCallback != null) {
                    roomStatusCallback.onSuccess(statusModel);
                }
            }
        });
    }

    /**
     * Rebuilds memberMap from the server list and refreshes onlineNum. needUpdateSelfInfo controls
     * how much server data overwrites the local member.
     */
    public void pullAttendeeList(boolean needUpdateSelfInfo, IExecuteCallback<GetMeetingAttendeeList> attendeeCallback) {
        RoomGateway.getAttendeeList(new ZegoGatewayCallback<GetMeetingAttendeeList>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                if (attendeeCallback != null) {
                    attendeeCallback.onFailed(errorCode);
                }
            }

            @Override
            public void onSuccess(GetMeetingAttendeeList attendeeList) {
                List<MeetingAttendeeModel> modelList = attendeeList.getAttendeeModelList();

                // The map is cleared before refilling, so members missing from the response
                // disappear without leave callbacks.
                memberMap.clear();
                onlineNum = attendeeList.getOnlineNum();

                for (MeetingAttendeeModel model : modelList) {
                    ZegoMemberModel userModel = model.toOnLineMember();
                    Logger.i(TAG, "getAttendeeList,model.id(): " + userModel.getUserID() + ",model.name = " + userModel.getUserName() + ", newUser: " + userModel.getSimpleMessage());

                    if (isSelf(userModel.getUserID())) {
                        // When true, only login time, avatar, icon and both custom data values are
                        // taken from the server, and local device and role state is kept. When
                        // false, every field is copied through copy.
                        if (needUpdateSelfInfo) {
                            selfMember.setLoginTime(userModel.getLoginTime());
                            selfMember.setAvatar(userModel.getAvatar());
                            selfMember.setIcon(userModel.getIcon());
                            selfMember.setCustomData1(userModel.getCustomData1());
                            selfMember.setCustomData2(userModel.getCustomData2());
                        } else {
                            selfMember.copy(userModel);
                        }

                        // The map stores the selfMember instance itself, so later map lookups for
                        // the local user and selfMember point to the same object.
                        memberMap.put(selfMember.getUserID(), selfMember);

                        // 重置长头像地址
                        resetUserAvatars(userModel.getUserID());
                    } else {
                        memberMap.put(userModel.getUserID(), userModel);
                    }
                }

                // Streams are bound only after the map holds its new member objects.
                ZLSDK.getStreamController().bindStreamToUser();

                // The caller's success runs before the local state is published.
                // startPublishSelfState(false, false) then sends the current mic and camera state
                // back to the server, and user callbacks learn the pull is complete last.
                attendeeCallback.onSuccess(attendeeList);
                startPublishSelfState(false, false);

                for (IUserCallback callback : new CopyOnWriteArrayList<>(userCallbacks)) {
                    callback.pullUserComplete();
                }
            }
        });
    }

    public void addUserCallback(IUserCallback userCallback) {
        // Null is ignored and duplicates are skipped.
        if (userCallback == null) {
            return;
        }

        if (!userCallbacks.contains(userCallback)) {
            userCallbacks.add(userCallback);
        }
    }

    /**
     * Sets onstage state and always lowers the raised hand. For the local user, leaving the stage
     * also stops main publishing and switches the playback resource mode.
     */
    private void updateOnstage(String userId, boolean onStage, long time, boolean changedByMe) {
        ZegoMemberModel memberModel = memberMap.get(userId);
        if (memberModel != null) {
            memberModel.setIsOnstage(onStage);
            memberModel.setOnstageTime(time);
            memberModel.setIsRaiseHand(false);

            if (isSelf(userId)) {
                selfMember.setIsOnstage(onStage);
                selfMember.setIsRaiseHand(false);

                if (!onStage) {
                    Logger.i(TAG, "stopPublishMainChannel");
                    ZLSDK.getStreamController().stopPublishMain();
                    // CDN-plus from the config wins first. Otherwise mode 1 maps to ONLY_CDN, 2 to
                    // ONLY_L3 and 3 to ONLY_RTC, and any other value or a missing config keeps
                    // DEFAULT. For example, mode 2 without CDN-plus gives ONLY_L3.
                    ZegoStreamResourceMode resourceMode = ZegoStreamResourceMode.DEFAULT;
                    if (getOssConfig() != null && getOssConfig().getConfigInfo() != null) {
                        int resource = getOssConfig().getConfigInfo().getStreamResourceMode();
                        if (getOssConfig().getConfigInfo().isEnableCDNPlus()) {
                            resourceMode = ZegoStreamResourceMode.CDN_PLUS;
                        } else if (resource == 1) {
                            resourceMode = ZegoStreamResourceMode.ONLY_CDN;
                        } else if (resource == 2) {
                            resourceMode = ZegoStreamResourceMode.ONLY_L3;
                        } else if (resource == 3) {
                            resourceMode = ZegoStreamResourceMode.ONLY_RTC;
                        }
                    }
                    // This mode is stored in a static field on StreamManager, so it is shared
                    // beyond this room. Every playing stream is restarted to pick it up.
                    StreamManager.resourceMode = resourceMode;
                    ZLSDK.getStreamController().restartPlayAllStreams();
                } else if (StreamManager.resourceMode != ZegoStreamResourceMode.DEFAULT) {
                    StreamManager.resourceMode = ZegoStreamResourceMode.ONLY_RTC;
                    ZLSDK.getStreamController().restartPlayAllStreams();
                }
            }

            for (IUserCallback callback : userCallbacks) {
                callback.onstageChanged(memberModel, onStage, changedByMe);
            }
        }
    }

    /**
     * Besides the raise-hand flag, the onstage time is overwritten with the given time; the
     * AllowRaiseHand case passes the current clock value.
     */
    private void updateRaiseHand(String userId, boolean isOnlineRaise, long time, boolean changedByMe) {
        ZegoMemberModel memberModel = memberMap.get(userId);
        if (memberModel != null) {
            memberModel.setIsRaiseHand(isOnlineRaise);
            memberModel.setOnstageTime(time);

            if (isSelf(userId)) {
                selfMember.setIsRaiseHand(isOnlineRaise);
            }

            for (IUserCallback callback : userCallbacks) {
                callback.onRaiseHandChanged(memberModel, isOnlineRaise, changedByMe);
            }
        }
    }

    public ZegoMemberModel getUserModel(String userId) {
        // Returns null for an unknown id, after logging.
        ZegoMemberModel userModel = memberMap.get(userId);
        if (userModel == null) {
            Logger.e(TAG, "getUserModel is null uid:" + userId);
        }
        return userModel;
    }

    /**
     * Asks the server to change the user's camera state first. Local state and callbacks change
     * only after the server succeeds; failures are only logged. The member is looked up again at
     * success time, so a user who left in the meantime is skipped.
     */
    public void enableCamera(String userId, boolean enable, boolean changedByMe) {
        Logger.i(TAG, "enableCamera() called with: userId = [" + userId + "], enable = [" + enable + "]");
        SetMeetingUserInfoModel setUserInfoModel = new SetMeetingUserInfoModel()
                .setUserId(userId)
                .setCameraEnable(enable)
                .setType(UserStatusType.CAMERA_STATUS.getType());
        updateUserInfo(setUserInfoModel, new ZegoGatewayCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.d(TAG, String.format(Locale.getDefault(), "enableCamera() succ"));
                ZegoMemberModel userModel = getUserModel(userId);
                if (userModel != null) {
                    updateCameraEnable(userModel, enable, changedByMe);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger.e(TAG, String.format(Locale.getDefault(), "enableCamera() error:%d msg:%s", errorCode, errorMsg));
            }
        });
    }

    /**
     * There is no equality check here, so callbacks fire even when the value is unchanged. For the
     * local user, publishing is re-evaluated right after the flag is stored.
     */
    private void updateCameraEnable(ZegoMemberModel userModel, boolean enable, boolean changedByMe) {
        if (userModel != null) {
            Logger.i(TAG, "onCameraEnable(): userId = " + userModel.getUserID() + ", enable = " + enable + ", selfSwitch = " + changedByMe + ", userModel = " + userModel.getSimpleMessage());

            userModel.setCameraEnable(enable);

            if (isSelf(userModel.getUserID())) {
                selfMember.setCameraEnable(enable);

                updateMainChannelPublish();
            }

            // Callbacks run over a copy of the list, so they may change the callback list while
            // being notified.
            for (IUserCallback callback : new CopyOnWriteArrayList<>(userCallbacks)) {
                callback.onCameraChanged(userModel, enable, changedByMe);
            }
        }
    }

    /**
     * Both values are written to the member and, for the local user, to selfMember before the
     * callbacks are notified.
     */
    private void updateCustomData(ZegoMemberModel userModel, long customData1, long customData2) {
        if (userModel != null) {
            userModel.setCustomData1(customData1);
            userModel.setCustomData2(customData2);

            if (isSelf(userModel.getUserID())) {
                selfMember.setCustomData1(customData1);
                selfMember.setCustomData2(customData2);
            }

            for (IUserCallback callback : userCallbacks) {
                callback.onCustomDataChanged(userModel, customData1, customData2);
            }
        }
    }

    /**
     * Applies name, avatar and icon changes for a member already in the map; empty fields are
     * skipped. The long avatar and icon URLs arrive through fetchLongAvatarUrl. That call is
     * synchronous for cached URLs and asynchronous otherwise, so callbacks below may run before
     * the long URL is set.
     */
    private void updateNameAvatar(MeetingAttendeeModel model) {
        if (model != null && memberMap.containsKey(String.valueOf(model.getUid()))) {
            String userName = model.getNickName();
            String userId = String.valueOf(model.getUid());
            String avatar = model.getAvatar();
            String icon = model.getIcon();
            ZegoMemberModel userModel = memberMap.get(userId);
            if (userModel == null) {
                return;
            }
            if (!TextUtils.isEmpty(userName)) {
                userModel.setUserName(userName);
                // The conditional form keeps selfMember's own value for other users, so only the
                // local user's name changes.
                selfMember.setUserName(isSelf(userId) ? userName : selfMember.getUserName());
                // hostNickName follows renames of the member flagged as host.
                hostNickName = userModel.isHost() ? userName : hostNickName;
            }
            if (!TextUtils.isEmpty(avatar)) {
                userModel.setAvatar(avatar);
                selfMember.setAvatar(isSelf(userId) ? avatar : selfMember.getAvatar());

                fetchLongAvatarUrl(avatar, new ZLRunningRoom.UrlCallBack() {
                    @Override
                    public void urlCallBack(String longAvatar) {
                        // An empty long avatar is ignored, so a failed lookup keeps the previous
                        // long URL.
                        if (!TextUtils.isEmpty(longAvatar)) {
                            userModel.setLongAvatar(longAvatar);
                            selfMember.setLongAvatar(isSelf(userId) ? longAvatar : selfMember.getLongAvatar());
                            // 刷新本地用户名字头像
                            if (isSelf(userId)) {
                                ZegoRoomKitCoreManager.userService.setAvatar(longAvatar);
                            }
                        }
                    }
                });
            }
            if (!TextUtils.isEmpty(icon)) {
                userModel.setIcon(icon);
                selfMember.setIcon(isSelf(userId) ? icon : selfMember.getIcon());
                fetchLongAvatarUrl(icon, new ZLRunningRoom.UrlCallBack() {
                    @Override
                    public void urlCallBack(String longIcon) {
                        // Unlike the avatar path, the long icon is stored even when empty. Only
                        // the push to the user service requires a non-empty value.
                        userModel.setLongIcon(longIcon);
                        selfMember.setLongIcon(isSelf(userId) ? longIcon : selfMember.getLongIcon());
                        // 刷新本地用户名字头像
                        if (isSelf(userId) && !TextUtils.isEmpty(longIcon)) {
                            ZegoRoomKitCoreManager.userService.setCustomIconUrl(longIcon);
                        }
                    }
                });
            }

            // Callbacks receive the short avatar passed in, or an empty one when only the name or
            // icon changed.
            for (IUserCallback callback : userCallbacks) {
                callback.onNameAvatarChange(userModel, avatar);
            }
        }
    }

    public boolean isSelf(String userId) {
        // Null or empty ids and a missing local member both count as not self.
        if (!TextUtils.isEmpty(userId) && selfMember != null) {
            return selfMember.isSameUser(userId);
        }
        return false;
    }

    /**
     * Same server-first flow as enableCamera: local mic state and callbacks change only after the
     * server call succeeds.
     */
    public void enableMic(String userId, boolean enable, boolean changedByMe) {
        Logger.i(TAG, "enableMic() called with: userId = [" + userId + "], enable = [" + enable + "]");
        SetMeetingUserInfoModel setUserInfoModel = new SetMeetingUserInfoModel()
                .setUserId(userId)
                .setMicEnable(enable)
                .setType(UserStatusType.MIC_STATUS.getType());
        updateUserInfo(setUserInfoModel, new ZegoGatewayCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.d(TAG, String.format(Locale.getDefault(), "enableMic() succ"));
                ZegoMemberModel userModel = getUserModel(userId);
                if (userModel != null) {
                    updateMicEnable(userModel, enable, changedByMe);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger.e(TAG, String.format(Locale.getDefault(), "enableMic() error:%d msg:%s", errorCode, errorMsg));
            }
        });
    }

    /**
     * With update true, the map entry is replaced and callbacks fire even if the entry already
     * existed. With update false, only absent ids are inserted. A host member also fills hostId
     * when it is below 1 and hostNickName when it is empty. For example, hostId 0 plus host "1234"
     * gives 1234.
     */
    private void addOrUpdateMember(ZegoMemberModel user, boolean update) {
        Logger.i(TAG, "onUserOnline() called with: user = [" + user + "], update = [" + update + "]");

        String userId = user.getUserID();
        if (update) {
            memberMap.put(userId, user);

            for (IUserCallback callback : userCallbacks) {
                callback.onUserEnterRoom(user, update);
            }
        } else {
            if (!memberMap.containsKey(user.getUserID())) {
                if (user.isHost()) {
                    if (hostId < 1) {
                        hostId = Long.parseLong(user.getUserID());
                    }
                    if (TextUtils.isEmpty(hostNickName)) {
                        hostNickName = user.getUserName();
                    }
                }

                memberMap.put(user.getUserID(), user);

                for (IUserCallback callback : userCallbacks) {
                    callback.onUserEnterRoom(user, update);
                }
            }
        }
    }

    /**
     * Stores the permission and, for the local user, mirrors it into selfMember. Callbacks fire
     * even when the value is unchanged.
     */
    protected void updateCanShare(ZegoMemberModel webUser, boolean isCanShare, boolean changedByMe) {
        if (webUser != null) {
            webUser.setIsCanShare(isCanShare);
            if (isSelf(webUser.getUserID())) {
                selfMember.setIsCanShare(isCanShare);
            }

            for (IUserCallback callback : userCallbacks) {
                callback.onPermissionChanged(webUser, isCanShare, changedByMe);
            }
        }
    }

    public ZegoOSSConfig getOssConfig() {
        return ossConfig;
    }

    /**
     * Same mirroring pattern as updateCanShare, applied to draw permission.
     */
    protected void updateCanDraw(ZegoMemberModel webUser, boolean isDraw, boolean changedByMe) {
        if (webUser != null) {
            webUser.setIsCanDraw(isDraw);
            if (isSelf(webUser.getUserID())) {
                selfMember.setIsCanDraw(isDraw);
            }

            for (IUserCallback callback : userCallbacks) {
                callback.onCanDrawChanged(webUser, isDraw, changedByMe);
            }
        }
    }

    /**
     * An empty long icon triggers a fetch from the member's short icon, and the result is stored
     * when it arrives. A non-empty value is stored directly. The put stores the same object under
     * the same key again.
     */
    public void updateLongIcon(String userId, String longIcon) {
        ZegoMemberModel userModel = getUserModel(userId);

        if (TextUtils.isEmpty(longIcon)) {
            if (!TextUtils.isEmpty(userModel.getIcon())) {
                fetchLongAvatarUrl(userModel.getIcon(), new ZLRunningRoom.UrlCallBack() {
                    @Override
                    public void urlCallBack(String url) {
                        userModel.setLongIcon(url);
                        memberMap.put(userId, userModel);
                    }
                });
            }
        } else {
            userModel.setLongIcon(longIcon);
            memberMap.put(userId, userModel);
        }
    }

    /**
     * Mirrors the chat flag for the local user and notifies with the given operator flag.
     */
    private void updateChatEnable(ZegoMemberModel user, boolean enable, boolean changedByMe) {
        if (user != null) {
            user.setChatEnable(enable);

            if (isSelf(user.getUserID())) {
                selfMember.setChatEnable(enable);
            }
            for (IUserCallback callback : userCallbacks) {
                callback.onChatChange(user, enable, changedByMe);
            }
        }
    }

    /**
     * Inserts silently, with no callbacks and no host bookkeeping, unlike addOrUpdateMember. Null
     * members and ids already present are ignored.
     */
    public void addMemberIfAbsent(ZegoMemberModel member) {
        if (member != null && !memberMap.containsKey(member.getUserID())) {
            memberMap.put(member.getUserID(), member);
        }
    }

    /**
     * Mirrors updateLongIcon. An empty value re-resolves the long URL from the stored short
     * avatar; a non-empty value is stored directly.
     */
    public void updateLongAvatar(String userId, String longAvatar) {
        ZegoMemberModel userModel = getUserModel(userId);

        if (TextUtils.isEmpty(longAvatar)) {
            if (!TextUtils.isEmpty(userModel.getAvatar())) {
                fetchLongAvatarUrl(userModel.getAvatar(), new ZLRunningRoom.UrlCallBack() {
                    @Override
                    public void urlCallBack(String url) {
                        userModel.setLongAvatar(url);
                        memberMap.put(userId, userModel);
                    }
                });
            }
        } else {
            userModel.setLongAvatar(longAvatar);
            memberMap.put(userId, userModel);
        }
    }

    /**
     * Subclass hook, called as the last step of startRoomSession; empty here.
     */
    protected void onSessionStart() {

    }

    /**
     * Subclass hook, called in stopRoomSession before IM is uninitialised; empty here.
     */
    protected void onSessionStop() {

    }

    /**
     * Initialises the gateway and session modules in this order, then registers both notification
     * listeners, then calls the subclass hook. Being final keeps this order and the roomStarted
     * guard in place for subclasses.
     */
    public final void startRoomSession() {
        if (roomStarted) {
            return;
        }
        roomStarted = true;

        RoomGateway.initialize();

        GatewayRoomNotifier.initialize();
        SessionApiModule.initialize();
        SessionNotifyModule.initialize();
        ZegoGatewayShareWrapper.INSTANCE.initialize();
        SessionSyncModule.initialize();

        GatewayRoomNotifier.addListener(expressRoomNotify);
        RoomGateway.addListener(roomNotify);

        onSessionStart();
    }

    /**
     * Marks the room as outside and releases the modules. It then removes both listeners, calls
     * the subclass hook and uninitialises IM. onDisconnected depends on the OUTSIDE_ROOM
     * assignment here happening before it sets DISCONNECTED.
     */
    public final void stopRoomSession() {
        if (!roomStarted) {
            return;
        }
        roomStarted = false;
        this.roomState = RoomState.OUTSIDE_ROOM;

        GatewayRoomNotifier.release();
        RoomGateway.release();

        SessionNotifyModule.release();
        ZegoGatewayShareWrapper.INSTANCE.release();
        SessionApiModule.release();
        SessionSyncModule.release();

        GatewayRoomNotifier.removeListener(expressRoomNotify);
        RoomGateway.removeListener(roomNotify);

        onSessionStop();
        ZegoRoomKitCoreManager.messageService.unInitIM();
    }

    /**
     * Same pattern as updateCameraEnable: no equality check, and local mic changes re-evaluate
     * publishing before callbacks run on a copied list.
     */
    private void updateMicEnable(ZegoMemberModel userModel, boolean enable, boolean changedByMe) {
        if (userModel != null) {
            Logger.i(TAG, "onMicEnable(): userId = " + userModel.getUserID() + ", enable = " + enable + ", selfSwitch = " + changedByMe + ", userModel = " + userModel.getSimpleMessage());
            userModel.setMicEnable(enable);

            if (isSelf(userModel.getUserID())) {
                selfMember.setMicEnable(enable);

                updateMainChannelPublish();
            }

            for (IUserCallback callback : new CopyOnWriteArrayList<>(userCallbacks)) {
                callback.onMicChanged(userModel, enable, changedByMe);
            }
        }
    }

    /**
     * Only logs the change; no member state is updated.
     */
    private void onWaitingChanged(int errorCode, String userId, boolean isWaiting, boolean changedByMe) {
        Logger.i(TAG, "onUserWaitingChanged errorCode:" + errorCode + ", userId:" + userId + ", isWaiting:" + isWaiting + ", changeByMe:" + changedByMe);
    }

    /**
     * Applies 100 or 0 as the play volume with an empty stream id. When enabling, it then mutes
     * the main video stream of each other member whose speaker flag is off, so those per-member
     * mutes still hold after the room-wide change.
     */
    public void setRoomSpeakerEnable(boolean enable) {
        Logger.i(TAG, "setRoomSpeakerEnable() called with: enable = [" + enable + "]");
        roomSpeakerEnable = enable;
        int playVolume = enable ? 100 : 0;
        Logger.i(TAG, "setRoomSpeakerEnable setPlayVolume : playVolume = " + playVolume);
        StreamEngineHelper.setPlayVolume(playVolume, "");

        if (enable) {
            for (Map.Entry<String, ZegoMemberModel> entry : memberMap.entrySet()) {
                ZegoMemberModel value = entry.getValue();

                if (!isSelf(value.getUserID()) && !value.isSpeakerEnable()) {
                    StreamEngineHelper.setPlayVolume(0, ZLSDK.getStreamController().findStreamInfo(value.getUserID(), ZegoStreamType.mainStreamVideo).streamID);
                }
            }
        }
    }

    /**
     * Thin pass-through to the gateway. Local state is not touched here, which is why enableMic
     * and enableCamera apply it in their success callbacks.
     */
    public void updateUserInfo(SetMeetingUserInfoModel updateInfoModel, ZegoGatewayCallback<String> callback) {
        RoomGateway.setUserInfo(updateInfoModel, callback);
    }

    /**
     * Sets the pending state at once and stops playing every stream right after the leave request,
     * without waiting for its result. When leaving completes, listeners get ZLLeftMeeting whatever
     * the error code, then the state becomes OUTSIDE_ROOM and the caller is notified.
     */
    public void quitRoom(ZLMeetingManager.IZLLeaveMeetingCallback callback) {
        Logger.i(TAG, String.format("quitRoom()"));

        this.roomState = RoomState.PENDING_LEAVING;
        ZLSDK.getRoomController().leaveRoom(errorCode -> {
            for (IRunningMeetingListener listener : meetingListeners) {
                listener.onMyMeetingEventNotify(roomId, ZLMeetingEvent.ZLLeftMeeting);
            }

            roomState = RoomState.OUTSIDE_ROOM;
            if (callback != null) {
                callback.onLeaveMeeting(errorCode);
            }
        });

        ZLSDK.getStreamController().stopPlayAllStreams();
    }

    /**
     * Same flow as quitRoom but for ending the room for everyone. It resets the room controller
     * and stops all playback right after the request. Completion reports ZLMeetingEnded whatever
     * the error code.
     */
    public void endRoom(ZLMeetingManager.IZLEndMeetingCallback callback) {
        Logger.i(TAG, String.format("endRoom()"));

        this.roomState = RoomState.PENDING_LEAVING;
        ZLSDK.getRoomController().endRoom(roomId, errorCode -> {
            for (IRunningMeetingListener listener : meetingListeners) {
                listener.onMyMeetingEventNotify(roomId, ZLMeetingEvent.ZLMeetingEnded);
            }
            roomState = RoomState.OUTSIDE_ROOM;

            if (callback != null) {
                callback.onEndMeeting(errorCode);
            }
        });
        ZLSDK.getRoomController().reset();
        ZLSDK.getStreamController().stopPlayAllStreams();
    }

    /**
     * Pushes the local mic and camera state to the server. Without permission the device is forced
     * off. With permission it is forced on when requested, otherwise the current value is sent
     * again.
     */
    public void startPublishSelfState(boolean needOpenMic, boolean needOpenCamera) {
        Logger.i(TAG, "startPublishSelfState, forceEnableMic: " + needOpenMic+ ", forceEnableCamera: " + needOpenCamera + ", mMyUserModel:" + this.selfMember.toString());
        boolean needMic = false, needCamera = false;
        if (ZegoPermission.hasAudioPermission()) {
            Logger.i(TAG, "startPublishSelfState hasPermissions RECORD_AUDIO");
            // needMic ends true only when permission exists and the mic is forced on or already
            // on. For example, with permission, needOpenMic false and the mic off, it ends false.
            needMic = true;
            if (needOpenMic) {
                enableMic(selfMember.getUserID(), true, true);
            } else {
                enableMic(selfMember.getUserID(), selfMember.isMicEnable(), true);
                needMic = selfMember.isMicEnable();
            }
        } else {
            enableMic(selfMember.getUserID(), false, true);
        }
        if (ZegoPermission.hasCameraPermission()) {
            Logger.i(TAG, "startPublishSelfState hasPermissions CAMERA");
            needCamera = true;
            if (needOpenCamera) {
                enableCamera(selfMember.getUserID(), true, true);
            } else {
                enableCamera(selfMember.getUserID(), selfMember.isCameraEnable(), true);
                needCamera = selfMember.isCameraEnable();
            }
        } else {
            enableCamera(selfMember.getUserID(), false, true);
        }
        // enableMic and enableCamera update selfMember only after their server calls succeed, so
        // this decision uses the needMic and needCamera values computed here. Only the host starts
        // main publishing at this point.
        if ((needCamera || needMic) && isRoomBegun()) {
            if (selfMember.isHost()) {
                Logger.i(TAG, "startPublishSelfState, startPublishMainChannel() called");
                ZLSDK.getStreamController().startPublishMain();
            }
        }
        // The local speaker is marked enabled on every call, which affects the volumes chosen by
        // enableSpeakerDevice.
        updateSpeakerEnable(selfMember, true);
    }

    /**
     * Sets the speaker flag with no equality check. Callbacks receive only the user id and the new
     * value.
     */
    public void updateSpeakerEnable(ZegoMemberModel userModel, boolean enable) {
        if (userModel != null) {
            userModel.setSpeakerEnable(enable);

            if (isSelf(userModel.getUserID())) {
                selfMember.setSpeakerEnable(enable);
            }

            for (IUserCallback callback : userCallbacks) {
                callback.onSpeakerChanged(userModel.getUserID(), enable);
            }
        }
    }

    /**
     * Main streams play at 100 only when both enable and the local speaker flag are true. For
     * example, enable true with the speaker off gives 0. Other streams ignore enable and follow
     * the speaker flag alone.
     */
    public void enableSpeakerDevice(String streamId, boolean enable) {
        // 主流的音量同时受 enable 和本人扬声器开关控制
        boolean memberSpeaker = selfMember.isSpeakerEnable();
        boolean isMainStreamId = StreamManager.isMainStreamId(streamId);
        if (isMainStreamId) {
            int playVolume = (enable && memberSpeaker ? 100 : 0);
            Logger.i(TAG, "enableSpeakerDevice isMainStreamID setPlayVolume : playVolume = " + playVolume);
            StreamEngineHelper.setPlayVolume(playVolume, streamId);
        } else {
            int playVolume = (memberSpeaker ? 100 : 0);
            Logger.i(TAG, "enableSpeakerDevice else setPlayVolume : playVolume = " + playVolume);
            StreamEngineHelper.setPlayVolume(playVolume, streamId);
        }
    }

    /**
     * Receives a resolved long URL, the short URL after a gateway error, or an empty string for
     * empty input.
     */
    public interface UrlCallBack {
        void urlCallBack(String url);
    }

    /**
     * Empty input calls back at once with an empty string, and a cache hit calls back at once with
     * the cached value. Otherwise the gateway is asked. An error falls back to the short URL; a
     * success passes the returned URL on, even when empty. A null response invokes no callback.
     */
    public static void fetchLongAvatarUrl(String avatar, final ZLRunningRoom.UrlCallBack callBack) {
        if (!TextUtils.isEmpty(avatar)) {
            String cache = longUrlCache.get(avatar);
            if (!TextUtils.isEmpty(cache)) {
                callBack.urlCallBack(cache);
            } else {
                RoomGateway.getLongUrl(avatar, new ZegoGatewayCallback<LongImgUrlResponse>() {
                    @Override
                    public void onError(int errorCode, String errMsg) {
                        Logger.w(TAG, "getAvatarImg long url  fail:errorCode=" + errorCode + "errorMsg = " + errMsg);
                        callBack.urlCallBack(avatar);
                    }

                    @Override
                    public void onSuccess(LongImgUrlResponse longImgUrlResponse) {
                        Logger.i(TAG, "getAvatarImg long url  success:longImgUrlResponse=$longImgUrlResponse");
                        if (longImgUrlResponse != null) {
                            //  修改内存长头像地址
                            String returnStrUrl = longImgUrlResponse.getLongurl();
                            if (!TextUtils.isEmpty(returnStrUrl)) {
                                // Only non-empty results are cached, so empty answers are asked
                                // for again next time.
                                longUrlCache.put(avatar, returnStrUrl);
                            }
                            callBack.urlCallBack(returnStrUrl);
                        }
                    }
                });
            }
        } else {
            callBack.urlCallBack("");
        }
    }

    /**
     * Static, so it is shared by all room instances. Keys are short URLs and values are long URLs;
     * no code here removes entries.
     */
    private static final HashMap<String, String> longUrlCache = new HashMap<>();

    public interface IRoomUiChangeListener {
        void onUiJsonChange();
    }

    /**
     * Room lifecycle states: isInRoom() treats INSIDE_ROOM and DISCONNECTED as in the room.
     */
    public enum RoomState {
        OUTSIDE_ROOM,
        PENDING_ENTERING,
        DISCONNECTED,

        INSIDE_ROOM, // 已成功进入房间，并且处于连接状态
        PENDING_LEAVING,
    }

    /**
     * Events passed to onMyMeetingEventNotify. In this class, leave, disconnect, reconnect,
     * kick-out and meeting-end events are emitted; minimise and restore are not.
     */
    public enum ZLMeetingEvent {
        ZLLeftMeeting,
        ZLTemporaryDisconnected,
        ZLPermanentDisconnected,
        ZLReconnected,
        ZLIsKickOuted,
        ZLMeetingEnded,
        ZLMinimize,
        ZLRestoreRoom,
    }

    /**
     * This class calls onMyMeetingEventNotify, onMemberJoinMeeting, onMemberLeaveMeeting and
     * onNotifyCustomMessage. Member ids are passed as longs parsed from the map's string keys.
     */
    public interface IRunningMeetingListener {
        void onMyMeetingEventNotify(String roomId, ZLMeetingEvent event);

        void onMemberJoinMeeting(String roomId, long userId);

        void onMemberLeaveMeeting(String roomId, long userId);

        void onNotifyCustomMessage(String message);

        void onButtonClicked(Context ctx, ZLButtonEvent event);

        void onMessageEventNotify(ZLIMEvent type, ZegoMessageInfo info);

        void onHostVideoSizeChanged(int width, int height);

        void onCapturedAudioData(ByteBuffer data, int dataLength);
    }

    public enum ZLIMEvent{
        ZegoMessageEventTouchAvatar,
    }

    public enum ZLButtonEvent {
        ZLButtonEventTypeInvite
    }
}
