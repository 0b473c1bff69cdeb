/*
 * Static front over ZegoGatewaySDKWrapper for everything under the "/room/" path prefix. The
 * inbound side starts in initialize. It hooks dispatchNotify to the prefix and maps each broadcast
 * path to a payload class. The wrapper then hands decoded payloads to dispatchNotify, which passes
 * them to every listener in notifyListeners. On the outbound side, each request method builds a
 * parameter map or passes a model object to a fixed "/room/..." path, and the result comes back
 * through the caller's ZegoGatewayCallback. All state is static and shared. initialize and release
 * are guarded by the initialized flag, and release also drops every listener.
 */
package im.zego.roomkitcore.roomapi;

import im.zego.roomkitcore.Logger.Logger;
import im.zego.roomkitcore.gateway.IGatewayNotify;
import im.zego.roomkitcore.gateway.ZegoGatewayCallback;
import im.zego.roomkitcore.gateway.ZegoGatewaySDKWrapper;
import im.zego.roomkitcore.gateway.im.LongImgUrlResponse;
import im.zego.roomkitcore.gateway.meeting.IRoomNotify;
import im.zego.roomkitcore.gateway.meeting.api.AttendConferenceSetting;
import im.zego.roomkitcore.gateway.meeting.api.GetMeetingAttendeeList;
import im.zego.roomkitcore.gateway.meeting.api.RoomServerInfo;
import im.zego.roomkitcore.gateway.meeting.api.SetMeetingUserInfoModel;
import im.zego.roomkitcore.gateway.meeting.api.UILayoutResponse;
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
import im.zego.roomkitcore.gateway.room.GetSearchList;
import im.zego.roomkitcore.gateway.room.UpdateStreamModel;
import im.zego.roomkitcore.streammanager.ZLSDK;
import im.zego.roomkitcore.streammanager.room.ZLRunningRoom;

import java.util.ArrayList;

public class RoomGateway {
    /**
     * Listeners are called in the order they were added. Only the user-status case iterates a
     * copy. In every other case, a listener that adds or removes listeners inside its callback
     * changes the list during the for-each, which throws ConcurrentModificationException.
     */
    private static ArrayList<IRoomNotify> notifyListeners = new ArrayList<>();
    /**
     * Kept so release can drop the reference. Removal at the wrapper is done by the "/room/" key,
     * not by this object.
     */
    private static IGatewayNotify gatewayObserver;

    /**
     * Guards initialize and release so each runs its work only once per cycle.
     */
    private static boolean initialized = false;

    /**
     * The contains check uses equals, so adding the same listener twice leaves one entry and it
     * gets each event once.
     */
    public static void addListener(IRoomNotify notify) {
        if (!notifyListeners.contains(notify)) {
            notifyListeners.add(notify);
        }
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public static void removeListener(IRoomNotify notify)  {
        notifyListeners.remove(notify);
    }

    // 初始化
    public static void initialize() {
        // A second call returns here, so the observer is not added twice and the classes are not
        // registered twice.
        if (initialized) return;

        // The method reference fits the observer's (path, payload) shape, so the wrapper calls
        // dispatchNotify directly.
        gatewayObserver =  RoomGateway::dispatchNotify;
        // Registered under the prefix, so one observer receives every "/room/..." broadcast.
        ZegoGatewaySDKWrapper.addGatewayObserver("/room/",gatewayObserver);
        registerNotifyClasses();
        // Set only after the observer and classes are registered.
        initialized = true;
    }

    public static void release(){
        // Calling release before initialize, or calling it twice, does nothing.
        if (!initialized){
            return;
        }

        ZegoGatewaySDKWrapper.removeGatewayObserver("/room/");
        gatewayObserver = null;
        // Listeners do not survive release. After a later initialize, callers must add them again.
        notifyListeners.clear();

        initialized = false;
    }

    /**
     * 注册所有回调
     */
    private static void registerNotifyClasses(){

        // 自定义消息广播
        ZegoGatewaySDKWrapper.addNotifyClass("/room/custom_message", NotifyCustomMessage.class);
        // 房间属性变化广播
        ZegoGatewaySDKWrapper.addNotifyClass("/room/notify_room_status", NotifyRoomStatus.class);
        // 单个成员属性变化广播
        ZegoGatewaySDKWrapper.addNotifyClass("/room/notify_user_status", NotifyUserStatus.class);
        // 所有成员属性批量变化广播
        ZegoGatewaySDKWrapper.addNotifyClass("/room/notify_user_list_status", NotifyUserListStatus.class);
        // 视频会议邀请其他人打开设备广播
        ZegoGatewaySDKWrapper.addNotifyClass("/room/notify_invite_open", NotifyInviteOpen.class);
        // 被邀请响应广播
        ZegoGatewaySDKWrapper.addNotifyClass("/room/notify_respond_invite", NotifyRespondInvite.class);
        // 授权上台申请广播
        ZegoGatewaySDKWrapper.addNotifyClass("/room/notify_onstage_invite", NotifyInviteOnstage.class);
        // 申请授权上台的响应广播
        ZegoGatewaySDKWrapper.addNotifyClass("/room/notify_onstage_respond", NotifyRespondInviteOnstage.class);
    }

    // 派发回调
    private static void dispatchNotify(String api, Object payload) {
        // Any path outside the prefix returns here without logging.
        if (!api.startsWith("/room/")) return;

        // Logs every room broadcast together with the payload's string form.
        Logger.i("GatewayMeeting", "onNotify()  : api = " + api + ", o = " + payload);
        // Each case casts payload to the class registered for the same path in registerNotifyClasses. A
        // path or class changed in only one of the two places fails here with ClassCastException.
        switch (api) {
            case "/room/custom_message":
                for(IRoomNotify listener : notifyListeners) {
                    listener.notifyCustomMessage((NotifyCustomMessage) payload);
                }
                break;
            case "/room/notify_room_status":
                for(IRoomNotify listener : notifyListeners) {
                    listener.notifyRoomStatus((NotifyRoomStatus) payload);
                }
                break;
            // The braces scope the local copy array to this case.
            case "/room/notify_user_status": {
                // 遍历副本
                IRoomNotify[] listeners = notifyListeners.toArray(new IRoomNotify[notifyListeners.size()]);
                // Because this loops over the array copy, listeners added or removed by a callback
                // take effect from the next broadcast, not this one.
                for(IRoomNotify listener : listeners) {
                    listener.notifyUserStatus((NotifyUserStatus) payload);
                }
                break;
            }
            case "/room/notify_user_list_status":
                for(IRoomNotify listener : notifyListeners) {
                    listener.notifyUserListStatus((NotifyUserListStatus) payload);
                }
                break;
            case "/room/notify_invite_open":
                for(IRoomNotify listener : notifyListeners) {
                    listener.notifyInviteOpen((NotifyInviteOpen) payload);
                }
                break;
            case "/room/notify_respond_invite":
                for(IRoomNotify listener : notifyListeners) {
                    listener.notifyRespondInvite((NotifyRespondInvite) payload);
                }
                break;
            case "/room/notify_onstage_invite":
                for(IRoomNotify listener : notifyListeners) {
                    listener.notifyInviteOnstage((NotifyInviteOnstage) payload);
                }
                break;
            case "/room/notify_onstage_respond":
                for(IRoomNotify listener : notifyListeners) {
                    listener.notifyRespondInviteOnstage((NotifyRespondInviteOnstage) payload);
                }
                break;
            // A "/room/" path with no case here, even one with a payload class registered, is
            // logged as an error and reaches no listener.
            default:
                Logger.e("GatewayMeeting", "onNotify()  : 未处理 api = " + api + ", o = " + payload);
                break;
        }
    }


    /**
     * Besides the caller's values, the fixed values platform 1 and tag 0 are always sent. The
     * reply is decoded into UILayoutResponse.
     */
    public static void getUiLayoutConfig(Long secretId, String sdkToken, int pid, ZegoGatewayCallback<UILayoutResponse> cb) {
        final String path = "/room/get_ui_layout_config";
        ZegoGatewaySDKWrapper.request(path, ZegoGatewaySDKWrapper.builder()
                .put("secret_id", secretId)
                .put("sdk_token", sdkToken)
                .put("pid", pid)
                .put("platform", 1)
                .put("tag", 0)
                .build(), UILayoutResponse.class, cb);
    }

    public static void getLongUrl(String fullImgUrl, ZegoGatewayCallback<LongImgUrlResponse> cb) {
        final String path = "/room/get_longurl";
        // The caller's URL is sent under the key "shorturl", and the reply is decoded as
        // LongImgUrlResponse.
        ZegoGatewaySDKWrapper.request(path, ZegoGatewaySDKWrapper.builder()
                .put("shorturl", fullImgUrl)
                .build(), LongImgUrlResponse.class, cb);
    }

    public static void getServerRoomId(ZegoGatewayCallback<RoomServerInfo> cb) {
        final String path = "/room/get_server_room_id";
        // Sends an empty string as the body and decodes the reply as RoomServerInfo.
        ZegoGatewaySDKWrapper.request(path, "", RoomServerInfo.class, cb);
    }



    public static void attendConference(AttendConferenceSetting conferenceSetting, ZegoGatewayCallback<ZegoOSSConfig> cb) {
        final String path = "/room/attend";
        // The setting object itself is the request body. The reply is decoded as ZegoOSSConfig,
        // not as a room object.
        ZegoGatewaySDKWrapper.request(path, conferenceSetting, ZegoOSSConfig.class, cb);
    }

    public static void quitRoom(ZegoGatewayCallback<String> cb){
        final String path = "/room/quit";
        // This overload sends no body, and the callback receives the reply as a String.
        ZegoGatewaySDKWrapper.request(path, cb);
    }

    /**
     * The users list is put into the parameters as given, next to the message text.
     */
    public static void sendCustomMessage(String message, ArrayList<Long> users, ZegoGatewayCallback<String> cb) {
        final String path = "/room/send_custom_message";
        ZegoGatewaySDKWrapper.request(path, ZegoGatewaySDKWrapper.builder()
                .put("message", message)
                .put("users", users)
                .build(), cb);
    }

    public static void updateStream(UpdateStreamModel updateStreamModel, ZegoGatewayCallback<String> cb) {
        final String path = "/room/update_stream";
        // The model object is sent as the body unchanged.
        ZegoGatewaySDKWrapper.request(path, updateStreamModel, cb);
    }

    public static void setAssistant(int type, long userId, ZegoGatewayCallback<String> cb) {
        final String path = "/room/set_assistant";
        ZegoGatewaySDKWrapper.request(path, ZegoGatewaySDKWrapper.builder()
                .put("type", type)
                .put("assistant_id", userId + "")
                .build(), cb);
    }

    public static void kickOut(long targetUid, String reason, ZegoGatewayCallback<String> cb) {
        final String path = "/room/kickout";
        // The reason text goes under the key "message", next to the numeric target_uid.
        ZegoGatewaySDKWrapper.request(path, ZegoGatewaySDKWrapper.builder()
                .put("target_uid", targetUid)
                .put("message", reason)
                .build(), cb);
    }

    public static void setRoomInfo(ZegoRoomStatusModel roomStatusModel, ZegoGatewayCallback<String> cb) {
        final String path = "/room/set_room_info";
        ZegoGatewaySDKWrapper.request(path, roomStatusModel, cb);
    }

    public static void setUserInfo(SetMeetingUserInfoModel setMeetingUserInfoModel, ZegoGatewayCallback<String> cb) {
        final String path = "/room/set_user_info";
        ZegoGatewaySDKWrapper.request(path, setMeetingUserInfoModel, cb);
    }

    public static void endRoom(String roomId, ZegoGatewayCallback<String> cb) {
        final String path = "/room/end";
        // The body holds a single key, room_id.
        ZegoGatewaySDKWrapper.request(path, ZegoGatewaySDKWrapper.createRequestParams("room_id", roomId), cb);
    }

    public static void getRoomInfo(ZegoGatewayCallback<ZegoRoomStatusModel> cb) {
        final String path = "/room/get_room_info";
        // No parameters are sent, and the reply is decoded into ZegoRoomStatusModel.
        ZegoGatewaySDKWrapper.request(path, ZegoRoomStatusModel.class, cb);
    }

    /**
     * Long.parseLong throws NumberFormatException for a null or non-numeric uid before any request
     * goes out. "1001" is sent as the number 1001.
     */
    public static void inviteOpen(String uid, int deviceType, ZegoGatewayCallback<String> cb) {
        final String path = "/room/invite_open";
        ZegoGatewaySDKWrapper.request(path, ZegoGatewaySDKWrapper.builder()
                .put("target_uid", Long.parseLong(uid))
                .put("device_type", deviceType)
                .build(), cb);
    }

    /**
     * inviterUid must parse as a long, as in inviteOpen. deviceType and response are passed
     * through unchanged.
     */
    public static void respondInvite(String inviterUid, int deviceType, int response, ZegoGatewayCallback<String> cb) {
        final String path = "/room/respond_invite";
        ZegoGatewaySDKWrapper.request(path, ZegoGatewaySDKWrapper.builder()
                .put("inviter_uid", Long.parseLong(inviterUid))
                .put("device_type", deviceType)
                .put("response", response)
                .build(), cb);
    }

    /**
     * The search text goes under the key "name", and the reply is decoded as GetSearchList.
     */
    public static void getSearchList(String data, ZegoGatewayCallback<GetSearchList> cb) {
        final String path = "/room/get_search_list";
        ZegoGatewaySDKWrapper.request(path, ZegoGatewaySDKWrapper.builder()
                .put("name", data)
                .build(), GetSearchList.class, cb);
    }

    /**
     * Unlike getRoomInfo's model, the reply here is decoded into GetMeetingAttendeeList with no
     * request parameters.
     */
    public static void getAttendeeList(ZegoGatewayCallback<GetMeetingAttendeeList> cb) {
        final String path = "/room/get_attendee_list";
        ZegoGatewaySDKWrapper.request(path, GetMeetingAttendeeList.class, cb);
    }

    public static void raiseHand(ZegoGatewayCallback<String> cb) {
        // An empty parameter map is built and sent, rather than calling the overload that takes no
        // body.
        final String path = "/room/raise_hand";
        ZegoGatewaySDKWrapper.request(path, ZegoGatewaySDKWrapper.builder()
                .build(), cb);
    }

    /**
     * uid must parse as a long, as in inviteOpen.
     */
    public static void putHandDown(String uid, ZegoGatewayCallback<String> cb) {
        final String path = "/room/put_hand_down";
        ZegoGatewaySDKWrapper.request(path, ZegoGatewaySDKWrapper.builder()
                .put("target_uid", Long.parseLong(uid))
                .build(), cb);
    }

    /**
     * targetUid must parse as a long. enableChat below sends the same body to its own path.
     */
    public static void disableChat(String targetUid, ZegoGatewayCallback<String> cb) {
        final String path = "/room/disable_chat";
        ZegoGatewaySDKWrapper.request(path, ZegoGatewaySDKWrapper.builder()
                .put("target_uid", Long.parseLong(targetUid))
                .build(), cb);
    }

    public static void enableChat(String targetUid, ZegoGatewayCallback<String> cb) {
        final String path = "/room/enable_chat";
        ZegoGatewaySDKWrapper.request(path, ZegoGatewaySDKWrapper.builder()
                .put("target_uid", Long.parseLong(targetUid))
                .build(), cb);
    }

    /**
     * targetUid must parse as a long before the request is built.
     */
    public static void askLeaveStage(String targetUid, ZegoGatewayCallback<String> cb) {
        final String path = "/room/ask_leave_stage";
        ZegoGatewaySDKWrapper.request(path, ZegoGatewaySDKWrapper.builder()
                .put("target_uid", Long.parseLong(targetUid))
                .build(), cb);
    }

    /**
     * targetUid must parse as a long. The invitee answers through respondInviteOnstage.
     */
    public static void inviteOnstage(String targetUid, ZegoGatewayCallback<String> cb) {
        final String path = "/room/invite_onstage";
        ZegoGatewaySDKWrapper.request(path, ZegoGatewaySDKWrapper.builder()
                .put("target_uid", Long.parseLong(targetUid))
                .build(), cb);
    }

    /**
     * Echoes the inviter fields from the received broadcast and adds this user's current device
     * state. A null notifyInviteOnstage throws NullPointerException when the builder reads it.
     */
    public static void respondInviteOnstage(NotifyInviteOnstage notifyInviteOnstage, int response, ZegoGatewayCallback<String> cb) {
        final String path = "/room/response_onstage_invite";
        ZLRunningRoom runningRoom = ZLSDK.getInstance().getRunningRoom();
        // Both states default to 2 when there is no running room or no self member.
        int micState = 2;
        int cameraState = 2;
        if (runningRoom != null) {
            if (runningRoom.getSelfMember() != null) {
                // An enabled device maps to 2 and a disabled one to 1. For example, mic on and
                // camera off sends mic 2 and camera 1.
                micState = runningRoom.getSelfMember().isMicEnable() ? 2 : 1;
                cameraState = runningRoom.getSelfMember().isCameraEnable() ? 2 : 1;
            }
        }
        ZegoGatewaySDKWrapper.request(path, ZegoGatewaySDKWrapper.builder()
                .put("inviter_uid", notifyInviteOnstage.getInviterUid())
                .put("response", response)
                .put("inviter_name", notifyInviteOnstage.getInviterName())
                .put("invite_time", notifyInviteOnstage.getInviteTime())
                .put("expiry", notifyInviteOnstage.getExpiry())

                .put("mic", micState)
                .put("camera", cameraState)
                .build(), cb);
    }

    /**
     * Like raiseHand, this sends an empty parameter map.
     */
    public static void requestOnstage(ZegoGatewayCallback<String> cb) {
        final String path = "/room/onstage";
        ZegoGatewaySDKWrapper.request(path, ZegoGatewaySDKWrapper.builder()
                .build(), cb);
    }

}
