/*
 * Connects room membership events and member-control requests between the room gateway, the
 * running room reached through ZLSDK, and registered IZegoUserCallback listeners. init registers
 * two listener objects. One takes invite notifications from RoomGateway and the other takes
 * per-member state changes from the running room. Both pass each event to every listener in
 * userCallbackList, and unInit removes the same two objects, so the calls must come in pairs.
 * Control methods send a request through RoomGateway and relay the result to an IExecuteCallback;
 * the camera, mic, draw, share and custom-data setters also update the cached member model once
 * the request succeeds. Member queries read from the running room on each call rather than keeping
 * state here.
 */
package im.zego.roomkitcore.service;

import im.zego.roomkitcore.Logger.Logger;
import im.zego.roomkitcore.gateway.ZegoGatewayCallback;
import im.zego.roomkitcore.gateway.meeting.IRoomNotify;
import im.zego.roomkitcore.gateway.meeting.api.AttendConferenceSetting;
import im.zego.roomkitcore.gateway.meeting.api.GetMeetingAttendeeList;
import im.zego.roomkitcore.gateway.meeting.api.SetMeetingUserInfoModel;
import im.zego.roomkitcore.gateway.meeting.notify.NotifyInviteOnstage;
import im.zego.roomkitcore.gateway.meeting.notify.NotifyInviteOpen;
import im.zego.roomkitcore.gateway.meeting.notify.NotifyRespondInvite;
import im.zego.roomkitcore.gateway.meeting.notify.NotifyRespondInviteOnstage;
import im.zego.roomkitcore.gateway.room.GetSearchList;
import im.zego.roomkitcore.roomapi.RoomGateway;
import im.zego.roomkitcore.params.GlobalParams;
import im.zego.roomkitcore.manager.room.UserStatusType;
import im.zego.roomkitcore.service.callback.IExecuteCallback;
import im.zego.roomkitcore.service.member.ZegoMemberModel;
import im.zego.roomkitcore.streammanager.ZLSDK;
import im.zego.roomkitcore.streammanager.room.ZLRunningRoom;
import im.zego.roomkitcore.v0.user.IUserCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Room user-related service
 *
 * </br>It mainly provides server methods related to online members and control elements.
 */
public final class ZegoUserService {

    /**
     * Log tag used by every Logger call in this class.
     */
    public static final String TAG = "UserService";

    /**
     * Created lazily by getUserParameter or replaced by setUserParameter. setAvatar and
     * setCustomIconUrl change nothing and return false while it is null, so one of those two
     * methods must run before them.
     */
    private ZegoUserParameter mUserParameter;

    /**
     * Registered with RoomGateway in init and removed in unInit. Each invite notification goes to
     * every listener in registration order. The respond-onstage case is reshaped: the operator id
     * is made a string by concatenating it with "" and is passed with the operator name to
     * notifyRefuseInviteOnstage, so listeners get no response value for that event.
     */
    private final IRoomNotify roomNotify = new IRoomNotify() {

        @Override
        public void notifyInviteOnstage(NotifyInviteOnstage notifyInviteOnstage) {
            for (IZegoUserCallback userCallback : userCallbackList) {
                userCallback.notifyInviteOnstage(notifyInviteOnstage);
            }
        }

        @Override
        public void notifyInviteOpen(NotifyInviteOpen notifyInviteOpen) {
            for (IZegoUserCallback userCallback : userCallbackList) {
                userCallback.notifyInviteOpen(notifyInviteOpen);
            }
        }

        @Override
        public void notifyRespondInvite(NotifyRespondInvite notifyRespondInvite) {
            for (IZegoUserCallback userCallback : userCallbackList) {
                userCallback.notifyRespondInvite(notifyRespondInvite);
            }
        }

        @Override
        public void notifyRespondInviteOnstage(NotifyRespondInviteOnstage notifyRespondInviteOnstage) {
            for (IZegoUserCallback userCallback : userCallbackList) {
                userCallback.notifyRefuseInviteOnstage(notifyRespondInviteOnstage.getOperatorId() + "", notifyRespondInviteOnstage.getOperatorName());
            }
        }
    };

    /**
     * Listeners in registration order; addUserCallback keeps out entries already equal to one in
     * the list. Most dispatch loops iterate this ArrayList directly, so a listener must not add or
     * remove listeners from inside those callbacks, or the iterator throws
     * ConcurrentModificationException. The avatar and pull-complete dispatches iterate a snapshot
     * instead.
     */
    private final ArrayList<IZegoUserCallback> userCallbackList = new ArrayList<>();

    /**
     * Registered on the running room in init. Most events go through this class's private on...
     * helpers. The running room's names map onto different listener names here: onCanDrawChanged
     * becomes onDrawChanged, onPermissionChanged becomes onShareChanged and onChatChange becomes
     * onChatChanged.
     */
    private IUserCallback userCallback = new IUserCallback() {

        @Override
        public void onCameraChanged(ZegoMemberModel zegoMemberModel, boolean enable, boolean changedByMe) {
            ZegoUserService.this.onCameraChanged(zegoMemberModel, enable, changedByMe);
        }

        @Override
        public void onCanDrawChanged(ZegoMemberModel zegoMemberModel, boolean enable, boolean changedByMe) {
            ZegoUserService.this.onDrawChanged(zegoMemberModel, enable, changedByMe);
        }

        @Override
        public void onChatChange(ZegoMemberModel zegoMemberModel, boolean enable, boolean changedByMe) {
            ZegoUserService.this.onChatChanged(zegoMemberModel, enable, changedByMe);
        }

        @Override
        public void onCustomDataChanged(ZegoMemberModel model, long customData1, long customData2) {
            for (IZegoUserCallback userCallback : userCallbackList) {
                userCallback.onCustomDataChanged(model, customData1, customData2);
            }
        }

        @Override
        public void onMicChanged(ZegoMemberModel zegoMemberModel, boolean enable, boolean changedByMe) {
            ZegoUserService.this.onMicChanged(zegoMemberModel, enable, changedByMe);
        }

        @Override
        public void onNameAvatarChange(ZegoMemberModel zegoMemberModel, String avatar) {
            // Iterates a CopyOnWriteArrayList copy of the list, so listeners may register or
            // unregister during this dispatch without disturbing the loop.
            for (IZegoUserCallback userCallback : new CopyOnWriteArrayList<>(userCallbackList)) {
                userCallback.onNameAvatarChange(zegoMemberModel, avatar);
            }
        }

        @Override
        public void onPermissionChanged(ZegoMemberModel zegoMemberModel, boolean canShare, boolean changedByMe) {
            ZegoUserService.this.onShareChanged(zegoMemberModel, canShare, changedByMe);
        }

        @Override
        public void onRaiseHandChanged(ZegoMemberModel zegoMemberModel, boolean raised, boolean changedByMe) {
            // Listeners are told first. Only a raised hand then passes the member to the running
            // room through addUserModel; a lowered hand leaves the room's members as they are.
            ZegoUserService.this.onRaiseHandChanged(zegoMemberModel, raised, changedByMe);
            if (raised) {
                ZegoUserService.this.addUserModel(zegoMemberModel);
            }
        }

        @Override
        public void onRoleChanged(ZegoMemberModel zegoMemberModel, int role) {
            ZegoUserService.this.onRoleChanged(zegoMemberModel, role);
        }

        @Override
        public void onUserEnterRoom(ZegoMemberModel zegoMemberModel, boolean update) {
            // The update flag is dropped, so a first entry and an update both reach listeners as
            // onUserEnter.
            ZegoUserService.this.onUserEnter(zegoMemberModel);
        }

        @Override
        public void onUserExitRoom(ZegoMemberModel zegoMemberModel) {
            ZegoUserService.this.onUserLeave(zegoMemberModel);
        }

        @Override
        public void onstageChanged(ZegoMemberModel zegoMemberModel, boolean onStage, boolean changedByMe) {
            // As with a raised hand, listeners hear first, and only the move onto the stage passes
            // the member to the running room; leaving the stage changes nothing there.
            ZegoUserService.this.onStageChanged(zegoMemberModel, onStage, changedByMe);
            if (onStage) {
                ZegoUserService.this.addUserModel(zegoMemberModel);
            }
        }

        @Override
        public void pullUserComplete() {
            // Snapshot iteration, as in onNameAvatarChange, lets a listener unregister itself on
            // completion without breaking the loop.
            for (IZegoUserCallback userCallback : new CopyOnWriteArrayList<>(userCallbackList)) {
                userCallback.onPullUserListComplete();
            }
        }
    };

    /**
     * Shared by the raise-hand and on-stage paths. It looks up the room through the ZLSDK
     * singleton at event time, so it acts on whichever room is running then and calls
     * addMemberIfAbsent on it.
     */
    private void addUserModel(ZegoMemberModel model) {
        ZLSDK.getInstance().getRunningRoom().addMemberIfAbsent(model);
    }

    /**
     * Invitation speech
     *
     * @param userId   {@link ZegoMemberModel#getUserID()}.
     * @param callback Incoming callbacks
     */
    public static void inviteOpen(String userId, int type, IExecuteCallback<String> callback) {
        // Static, so it needs no service instance. Gateway errors are reduced to the error code
        // and the message is dropped. A null callback is allowed and makes this a fire-and-forget
        // request; the other null-checked request methods below follow this same relay pattern.
        RoomGateway.inviteOpen(userId, type, new ZegoGatewayCallback<String>() {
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
     * Each private on... helper loops over userCallbackList in registration order and calls the
     * matching listener method. The camera, mic and draw helpers are used both for events from the
     * running room and to confirm a successful local set.
     */
    private void onCameraChanged(ZegoMemberModel user, boolean enable, boolean selfOperate) {
        for (IZegoUserCallback userCallback : userCallbackList) {
            userCallback.onCameraChanged(user, enable, selfOperate);
        }
    }

    private void onChatChanged(ZegoMemberModel user, boolean enable, boolean selfOperate) {
        for (IZegoUserCallback userCallback : userCallbackList) {
            userCallback.onChatChanged(user, enable, selfOperate);
        }
    }

    private void onDrawChanged(ZegoMemberModel user, boolean enable, boolean selfOperate) {
        for (IZegoUserCallback userCallback : userCallbackList) {
            userCallback.onDrawChanged(user, enable, selfOperate);
        }
    }

    private void onMicChanged(ZegoMemberModel user, boolean enable, boolean selfOperate) {
        for (IZegoUserCallback userCallback : userCallbackList) {
            userCallback.onMicChanged(user, enable, selfOperate);
        }
    }

    private void onRaiseHandChanged(ZegoMemberModel user, boolean enable, boolean selfOperate) {
        for (IZegoUserCallback userCallback : userCallbackList) {
            userCallback.onRaiseHandChanged(user, enable, selfOperate);
        }
    }

    /**
     * The role is passed on as the raw int the running room supplied, without mapping.
     */
    private void onRoleChanged(ZegoMemberModel user, int role) {
        for (IZegoUserCallback userCallback : userCallbackList) {
            userCallback.onRoleChanged(user, role);
        }
    }

    private void onShareChanged(ZegoMemberModel user, boolean enable, boolean selfOperate) {
        for (IZegoUserCallback userCallback : userCallbackList) {
            userCallback.onShareChanged(user, enable, selfOperate);
        }
    }

    private void onStageChanged(ZegoMemberModel user, boolean enable, boolean selfOperate) {
        for (IZegoUserCallback userCallback : userCallbackList) {
            userCallback.onStageChanged(user, enable, selfOperate);
        }
    }

    /**
     * Reached for both new entries and updates, since onUserEnterRoom ignores its update flag.
     */
    private void onUserEnter(ZegoMemberModel user) {
        for (IZegoUserCallback userCallback : userCallbackList) {
            userCallback.onUserEnter(user);
        }
    }

    private void onUserLeave(ZegoMemberModel user) {
        for (IZegoUserCallback userCallback : userCallbackList) {
            userCallback.onUserLeave(user);
        }
    }

    /**
     * {@link ZegoUserService#inviteOpen(String, int, IExecuteCallback)}
     */
    public static void respondInvite(String userId, int type, int response, IExecuteCallback<String> callback) {
        // Relays the same way as inviteOpen. The response code goes to the gateway as given.
        RoomGateway.respondInvite(userId, type, response, new ZegoGatewayCallback<String>() {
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
     * Single path for the camera, mic, draw, share and custom-data writes. The callback is
     * raw-typed, so the String payload type comes only from the anonymous classes passed in.
     */
    private void setUserInfo(SetMeetingUserInfoModel infoModel, final ZegoGatewayCallback callback) {
        RoomGateway.setUserInfo(infoModel, callback);
    }

    /**
     * contains compares with equals, so adding the same listener twice keeps one entry, and that
     * listener is notified once per event.
     */
    public final void addUserCallback(IZegoUserCallback callback) {
        if (!userCallbackList.contains(callback)) {
            userCallbackList.add(callback);
        }
    }

    /**
     * The audience flag is not sent; only userId reaches the gateway.
     */
    public final void askLeaveStage(String userId, boolean audience, IExecuteCallback<String> callback) {
        RoomGateway.askLeaveStage(userId, new ZegoGatewayCallback<String>() {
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
     * Apply for speaking on stage
     */
    public final void directOnStage(IExecuteCallback<String> callback) {
        // Takes no user id. The gateway call requestOnstage receives only the relayed callback.
        RoomGateway.requestOnstage(new ZegoGatewayCallback<String>() {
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
     * Get meeting host ID
     */
    public final long getCreatorID() {
        // Read from the running room on each call; nothing is cached in this service.
        return ZLSDK.getInstance().getRunningRoom().getHostId();
    }

    public final String getCreatorName() {
        return ZLSDK.getInstance().getRunningRoom().getHostNickName();
    }

    /**
     * Get current user details
     */
    public final ZegoMemberModel getCurrentUserModel() {
        return ZLSDK.getInstance().getRunningRoom().getSelfMember();
    }

    public final void getImageLongUrl(String shortUrl, UrlCallback callback) {
        // The result arrives through the lambda and is handed to callback unchanged. callback is
        // invoked without a null check, so it must be non-null.
        ZLRunningRoom.fetchLongAvatarUrl(shortUrl, result -> callback.onResult(result));
    }

    /**
     * Get meeting membership list
     */
    public final ArrayList<ZegoMemberModel> getMemberList() {
        // Returns a new ArrayList, so a caller can sort or trim it without altering the map's key
        // set. The member objects are the same ones held in the map, and the order follows HashMap
        // iteration, which is unspecified.
        return new ArrayList<>(getUserModelMap().values());
    }

    public final int getOpenVideoCount() {
        // Active camera members
        return ZLSDK.getInstance().getRunningRoom().countMembersWithMediaOn();
    }

    /**
     * Get the number of applications to speak
     *
     * @return Number of people who can speak and apply
     */
    public final int getRaiseHandCount() {
        // Counted by the running room on each call.
        return ZLSDK.getInstance().getRunningRoom().countRaisedHands();
    }

    /**
     * Get the size of the conference room
     *
     * @return Conference room size
     */
    public final int getUserCount() {
        return ZLSDK.getInstance().getRunningRoom().getOnlineNum();
    }

    /**
     * Gets the ZegoMemberModel for the Id
     *
     * @param userId {@link ZegoMemberModel#getUserID()}
     */
    public final ZegoMemberModel getUserModel(String userId) {
        // Keyed by the string user id. Returns null when the id is not in the map, which the
        // setters below check before touching a model.
        return getUserModelMap().get(userId);
    }

    /**
     * Get the list of members in the conference room
     *
     * @return Conference member list Key: user Id, value: ZegoMemberModel
     */
    public final HashMap<String, ZegoMemberModel> getUserModelMap() {
        // The setters below fetch members from this map after a successful request and mutate
        // those model objects in place.
        return ZLSDK.getInstance().getRunningRoom().getMemberMap();
    }

    public final ZegoUserParameter getUserParameter() {
        // Built on first request, so a later setAvatar or setCustomIconUrl finds a non-null
        // parameter to write into.
        if (mUserParameter == null) {
            mUserParameter = new ZegoUserParameter();
        }
        return mUserParameter;
    }

    public final void init() {
        // Needs a running room from ZLSDK, since the user listener attaches to it. Events raised
        // before this call are not forwarded to listeners.
        RoomGateway.addListener(roomNotify);
        ZLSDK.getInstance().getRunningRoom().addUserCallback(userCallback);
    }

    public final void inviteUserOnstage(String userId, IExecuteCallback<String> callback) {
        RoomGateway.inviteOnstage(userId, new ZegoGatewayCallback<String>() {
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
     * {@link ZegoMemberModel#getUserID()}
     *
     * @return current user is self
     */
    public final boolean isSelf(String userID) {
        // Dereferences the current user model, so it needs a running room with a self member.
        // String.equals returns false for a null userID.
        return getCurrentUserModel().getUserID().equals(userID);
    }

    /**
     * Kick out members of the meeting
     *
     * @param userId {@link ZegoMemberModel#getUserID()}
     */
    public final void kickOutUser(String userId, IExecuteCallback<String> callback) {
        // userId must be decimal text that fits a long; Long.parseLong throws
        // NumberFormatException otherwise, before any request is sent. The reason string sent is
        // fixed. callback is called without a null check, so it must be non-null.
        RoomGateway.kickOut(Long.parseLong(userId), "Kick out", new ZegoGatewayCallback<String>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                callback.onFailed(errorCode);
            }

            @Override
            public void onSuccess(String data) {
                callback.onSuccess(data);
            }
        });
    }

    public final void pullUserList(IExecuteCallback<GetMeetingAttendeeList> callback) {
        // Passes false to pullAttendeeList as given. The attendee list and error codes pass
        // through unchanged, and callback must be non-null.
        ZLSDK.getInstance().getRunningRoom().pullAttendeeList(false, new IExecuteCallback<GetMeetingAttendeeList>() {
            @Override
            public void onFailed(int errorCode) {
                callback.onFailed(errorCode);
            }

            @Override
            public void onSuccess(GetMeetingAttendeeList getMeetingAttendeeList) {
                callback.onSuccess(getMeetingAttendeeList);
            }
        });
    }

    public final void removeUserCallback(IZegoUserCallback callback) {
        // Removes by equals. ArrayList.remove does nothing for a listener that was never added.
        userCallbackList.remove(callback);
    }

    public final void responseInviteOnStage(NotifyInviteOnstage inviteOnstage, int response, IExecuteCallback<String> callback) {
        // The whole notification object is handed back to the gateway along with the response
        // code.
        RoomGateway.respondInviteOnstage(inviteOnstage, response, new ZegoGatewayCallback<String>() {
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
     * Name/ID retrieve participants
     */
    public final void searchUsers(String key, IExecuteCallback callback) {
        // The callback is raw-typed and its success payload is a GetSearchList, so callers must
        // cast what onSuccess receives.
        RoomGateway.getSearchList(key, new ZegoGatewayCallback<GetSearchList>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailed(errorCode);
                }
            }

            @Override
            public void onSuccess(GetSearchList getSearchList) {
                if (callback != null) {
                    callback.onSuccess(getSearchList);
                }
            }
        });
    }

    /**
     * @param userId {@link ZegoMemberModel#getUserID()}
     */
    public void setAssistant(int recordType, String userId, IExecuteCallback<String> callback) {
        // recordType is passed through unchanged. userId is parsed with Long.parseLong as in
        // kickOutUser and throws the same way on text that is not a long.
        RoomGateway.setAssistant(recordType, Long.parseLong(userId), new ZegoGatewayCallback<String>() {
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

    public final boolean setAvatar(String urlAvatar) {
        // Returns false and changes nothing when either the global attend setting or
        // mUserParameter is null. A null URL is stored and sent as "". For example,
        // setAvatar(null) with both present leaves avatarUrl at "", calls setting.setAvatar(""),
        // and returns true.
        AttendConferenceSetting setting = GlobalParams.attendConferenceSetting;
        if (setting != null && mUserParameter != null) {
            mUserParameter.avatarUrl = urlAvatar;
            if (urlAvatar == null) {
                mUserParameter.avatarUrl = "";
            }
            setting.setAvatar(mUserParameter.avatarUrl);
            return true;
        }
        return false;
    }

    public final boolean setCustomIconUrl(String urlCustomIcon) {
        // Works like setAvatar, but for the custom icon field and setting.setIcon, including the
        // null-to-"" mapping and the false return when either object is missing.
        AttendConferenceSetting setting = GlobalParams.attendConferenceSetting;
        if (setting != null && mUserParameter != null) {
            mUserParameter.customIconUrl = urlCustomIcon;
            if (urlCustomIcon == null) {
                mUserParameter.customIconUrl = "";
            }
            setting.setIcon(mUserParameter.customIconUrl);
            return true;
        }
        return false;
    }

    public final void setUserCamera(String userId, boolean camera, boolean selfOperate, IExecuteCallback<String> callback) {
        Logger.i(TAG, "setUserCamera() called with: userId = [" + userId + "], isEnable = [" + camera + "]");
        // The request model carries only the user id, the camera flag and the CAMERA_STATUS type.
        setUserInfo(new SetMeetingUserInfoModel().setUserId(userId).setCameraEnable(camera).setType(UserStatusType.CAMERA_STATUS.getType()), new ZegoGatewayCallback<String>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger.e(TAG, String.format(Locale.getDefault(), "setUserCamera() error:%d msg:%s", errorCode, errorMsg));
                callback.onFailed(errorCode);
            }

            @Override
            public void onSuccess(String data) {
                Logger.i(TAG, String.format(Locale.getDefault(), "setUserCamera() success"));
                // The cache is updated only after the server confirms. If the id is not in the
                // map, no model changes and no listener fires, but callback still gets onSuccess.
                // The self model is set as well for the current user, which keeps both references
                // in step whether or not they are the same object.
                ZegoMemberModel model = getUserModelMap().get(userId);
                if (model != null) {
                    model.setCameraEnable(camera);
                    if (isSelf(userId)) {
                        getCurrentUserModel().setCameraEnable(camera);
                    }
                    onCameraChanged(model, camera, selfOperate);
                }
                callback.onSuccess(data);
            }
        });
    }

    public final void setUserChat(String userId, boolean chat, IExecuteCallback<String> callback) {
        // Chat uses separate enable and disable gateway calls instead of setUserInfo. No cached
        // model changes here, and listeners learn of the change in this class only through the
        // running room's onChatChange event. callback must be non-null.
        if (chat) {
            RoomGateway.enableChat(userId, new ZegoGatewayCallback<String>() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    callback.onFailed(errorCode);
                }

                @Override
                public void onSuccess(String data) {
                    callback.onSuccess(data);
                }
            });
        } else {
            RoomGateway.disableChat(userId, new ZegoGatewayCallback<String>() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    callback.onFailed(errorCode);
                }

                @Override
                public void onSuccess(String data) {
                    callback.onSuccess(data);
                }
            });
        }
    }

    public final void setUserCustomData(String userId, long customData1, long customData2,
                                  IExecuteCallback<String> callback) {
        Logger.i(TAG, "setCanDraw() called with: userId = [" + userId + "], customData1 = [" + customData1 + "], customData2 = [" + customData2 + "]");
        // The request carries both custom values together with the CUSTOM_DATA_UPDATE type, so the
        // two values are always written as a pair.
        setUserInfo(new SetMeetingUserInfoModel().setUserId(userId).setCustomData1Value(customData1).setCustomData2Value(customData2).setType(UserStatusType.CUSTOM_DATA_UPDATE.getType()), new ZegoGatewayCallback<String>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger.e(TAG, String.format(Locale.getDefault(), "setUserCustomData() error:%d msg:%s", errorCode, errorMsg));
                callback.onFailed(errorCode);
            }

            @Override
            public void onSuccess(String data) {
                Logger.i(TAG, "setUserCustomData() success!");

                // Unlike the camera and mic setters, listeners here are notified even when the id
                // is not in the map. In that case they receive a null model with the new values.
                ZegoMemberModel userModel = getUserModelMap().get(userId);
                if (userModel != null) {
                    userModel.setCustomData1(customData1);
                    userModel.setCustomData2(customData2);
                    if (isSelf(userId)) {
                        getCurrentUserModel().setCustomData1(customData1);
                        getCurrentUserModel().setCustomData2(customData2);
                    }
                }

                for (IZegoUserCallback userCallback : userCallbackList) {
                    userCallback.onCustomDataChanged(userModel, customData1, customData2);
                }
                callback.onSuccess(data);
            }
        });
    }

    public final void setUserDraw(String userId, boolean draw, IExecuteCallback<String> callback) {
        Logger.i(TAG, "setCanDraw() called with: userId = [" + userId + "], isCanDraw = [" + draw + "]");
        setUserInfo(new SetMeetingUserInfoModel().setUserId(userId).setDrawEnable(draw).setType(UserStatusType.CAN_DRAW_STATUS.getType()), new ZegoGatewayCallback<String>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger.e(TAG, String.format(Locale.getDefault(), "setCanDraw() error:%d msg:%s", errorCode, errorMsg));
                callback.onFailed(errorCode);
            }

            @Override
            public void onSuccess(String data) {
                Logger.i(TAG, "setCanDraw() success!");

                // Listeners are notified whether or not the lookup found a model, with selfOperate
                // fixed at true rather than taken from the caller.
                ZegoMemberModel userModel = getUserModelMap().get(userId);
                if (userModel != null) {
                    userModel.setIsCanDraw(draw);
                    if (isSelf(userId)) {
                        getCurrentUserModel().setIsCanDraw(draw);
                    }
                }
                onDrawChanged(userModel, draw, true);
                callback.onSuccess(data);
            }
        });
    }

    public final void setUserHand(String userId, boolean hand, IExecuteCallback<String> callback) {
        // Raising sends no user id, and lowering sends userId. Neither branch updates a cached
        // model; listeners hear through the running room's onRaiseHandChanged event.
        if (hand) {
            RoomGateway.raiseHand(new ZegoGatewayCallback<String>() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    callback.onFailed(errorCode);
                }

                @Override
                public void onSuccess(String data) {
                    callback.onSuccess(data);
                }
            });
        } else {
            RoomGateway.putHandDown(userId, new ZegoGatewayCallback<String>() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    callback.onFailed(errorCode);
                }

                @Override
                public void onSuccess(String data) {
                    callback.onSuccess(data);
                }
            });
        }
    }

    public final void setUserMic(String userId, boolean mic, boolean selfOperate, IExecuteCallback<String> callback) {
        Logger.i(TAG, "setUserMic() called with: userId = [" + userId + "], isEnable = [" + mic + "]");
        // Follows the same sequence as setUserCamera, using the MIC_STATUS type and the mic flag.
        // The model and listeners are updated only when the id is in the map.
        setUserInfo(new SetMeetingUserInfoModel().setUserId(userId).setMicEnable(mic).setType(UserStatusType.MIC_STATUS.getType()), new ZegoGatewayCallback<String>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger.e(TAG, String.format(Locale.getDefault(), "setUserMic() error:%d msg:%s", errorCode, errorMsg));
                callback.onFailed(errorCode);
            }

            @Override
            public void onSuccess(String data) {
                Logger.i(TAG, String.format(Locale.getDefault(), "setUserMic() success"));
                ZegoMemberModel model = getUserModelMap().get(userId);
                if (model != null) {
                    model.setMicEnable(mic);
                    if (isSelf(userId)) {
                        getCurrentUserModel().setMicEnable(mic);
                    }
                    onMicChanged(model, mic, selfOperate);
                }
                callback.onSuccess(data);
            }
        });
    }

    /**
     * Replaces the parameter wholesale. After a null, the next getUserParameter builds a fresh
     * instance, and until then setAvatar and setCustomIconUrl return false.
     */
    public final void setUserParameter(ZegoUserParameter parameter) {
        mUserParameter = parameter;
    }

    public final void setUserShare(String userId, boolean share, IExecuteCallback<String> callback) {
        // Only the cached share flags change on success. No listener is notified from here;
        // onShareChanged fires only through the running room's onPermissionChanged event.
        setUserInfo(new SetMeetingUserInfoModel().setUserId(userId).setShareEnable(share).setType(UserStatusType.CAN_SHARE_STATUS.getType()), new ZegoGatewayCallback<String>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger.e(TAG, String.format(Locale.getDefault(), "setUserShare() error:%d msg:%s", errorCode, errorMsg));
                callback.onFailed(errorCode);
            }

            @Override
            public void onSuccess(String data) {
                Logger.i(TAG, "setUserShare() success!");

                ZegoMemberModel userModel = getUserModelMap().get(userId);
                if (userModel != null) {
                    userModel.setIsCanShare(share);
                    if (isSelf(userId)) {
                        getCurrentUserModel().setIsCanShare(share);
                    }
                }
                callback.onSuccess(data);
            }
        });
    }

    public final void unInit() {
        // Removes the same two objects that init registered. Listeners stay in userCallbackList
        // but receive no further events until init runs again.
        RoomGateway.removeListener(roomNotify);
        ZLSDK.getInstance().getRunningRoom().removeUserCallback(userCallback);
    }

    /**
     * Every method has an empty default, so a listener overrides only the events it needs. The
     * selfOperate argument carries changedByMe from the running room, or the caller's flag after a
     * local set.
     */
    public interface IZegoUserCallback {
        default void notifyInviteOnstage(NotifyInviteOnstage inviteOnstage) {
        }

        default void notifyRespondInvite(NotifyRespondInvite respondInvite) {
        }

        default void notifyInviteOpen(NotifyInviteOpen inviteOpen) {
        }

        default void onCameraChanged(ZegoMemberModel user, boolean enable, boolean selfOperate) {
        }

        default void onCustomDataChanged(ZegoMemberModel user, long customData1, long customData2) {
        }

        default void onChatChanged(ZegoMemberModel user, boolean enable, boolean selfOperate) {
        }

        default void onDrawChanged(ZegoMemberModel user, boolean enable, boolean selfOperate) {
        }

        default void onMicChanged(ZegoMemberModel user, boolean enable, boolean selfOperate) {
        }

        default void onNameAvatarChange(ZegoMemberModel user, String s) {
        }

        default void onPullUserListComplete() {
        }

        default void onRaiseHandChanged(ZegoMemberModel user, boolean enable, boolean selfOperate) {
        }

        default void onRoleChanged(ZegoMemberModel user, int role) {
        }

        default void onShareChanged(ZegoMemberModel user, boolean enable, boolean selfOperate) {
        }

        default void onStageChanged(ZegoMemberModel user, boolean enable, boolean selfOperate) {
        }

        default void onUserEnter(ZegoMemberModel user) {
        }

        default void onUserLeave(ZegoMemberModel user) {
        }

        /**
         * Built from NotifyRespondInviteOnstage: the operator id arrives already turned into a
         * string, along with the operator name.
         */
        default void notifyRefuseInviteOnstage(String operaterId, String operaterName) {
        }

    }

    /**
     * A single-method interface so getImageLongUrl can take a lambda. It receives the long URL
     * from fetchLongAvatarUrl unchanged.
     */
    public interface UrlCallback {
        void onResult(String imageUrl);
    }
}
