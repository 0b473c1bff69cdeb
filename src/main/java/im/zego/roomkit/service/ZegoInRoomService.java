/*
 * Holds the UI side of the current room: the app's listener, the host video view, the minimised
 * flag and a weak link to the in-room screen. On success, joinRoom registers roomEvents with the
 * running room and the stream manager and builds the host video. It then pulls the room's data and
 * opens the screen, whatever the pull's outcome. minimize and displayRoomView change the flag and
 * push Minimize or Restore through the same roomEvents path the core uses. An ending event from
 * the core closes the screen, drops the video and clears the flag.
 */
package im.zego.roomkit.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import im.zego.roomkitcore.message.ZegoMessageInfo;
import im.zego.roomkitcore.service.ZegoButtonEventType;
import im.zego.roomkitcore.service.ZegoJoinRoomConfig;
import im.zego.roomkitcore.service.ZegoLeaveRoomCommand;
import im.zego.roomkitcore.service.ZegoMessageEvent;
import im.zego.roomkitcore.service.ZegoRoomDetailInfo;
import im.zego.roomkitcore.service.ZegoRoomEvent;
import im.zego.roomkitcore.service.ZegoRoomKitCoreManager;
import im.zego.roomkitcore.service.ZegoRoomKitError;
import im.zego.roomkitcore.service.ZegoRoomParameter;
import im.zego.roomkitcore.service.ZegoStreamService;
import im.zego.roomkitcore.service.ZegoUserParameter;
import im.zego.roomkitcore.service.callback.IExecuteCallback;
import im.zego.roomkitcore.service.callback.IZegoLeaveRoomCallback;
import im.zego.roomkitcore.service.callback.IZegoSendCustomMessageCallBack;
import im.zego.roomkitcore.service.stream.BaseVideoView;
import im.zego.roomkitcore.service.stream.ZegoStreamType;
import im.zego.roomkitcore.streammanager.ZLSDK;
import im.zego.roomkitcore.streammanager.room.ZLRunningRoom;

/**
 * The room the app is in: joins it and opens the in-room screen, minimises and restores that
 * screen, leaves, and tells the app's listener what happens in the room.
 */
public class ZegoInRoomService {
    /**
     * This is package-visible so ZegoUIManager can pass button events to it. While it is null,
     * every event is dropped.
     */
    IZegoInRoomEventListener listener;
    private ZegoJoinRoomUIConfig uiConfig = new ZegoJoinRoomUIConfig();
    private boolean minimized;
    /** The host's video, shown by the in-room screen or, while minimised, by the app. */
    private BaseVideoView videoView;
    /**
     * It starts empty so roomEvents can call get() before any screen has registered.
     * ZegoInRoomActivity sets it in onCreate.
     */
    WeakReference<Activity> roomScreen = new WeakReference<>(null);
    private final RoomEvents roomEvents = new RoomEvents();

    public void setInRoomEventListener(IZegoInRoomEventListener listener) {
        this.listener = listener;
    }

    public void setUIConfig(ZegoJoinRoomUIConfig config) {
        uiConfig = config;
    }

    public ZegoJoinRoomUIConfig getJoinRoomUIConfig() {
        return uiConfig;
    }

    public void setRoomParameter(ZegoRoomParameter parameter) {
        ZegoRoomKitCoreManager.roomService.setRoomParameter(parameter);
    }

    public void setUserParameter(ZegoUserParameter parameter) {
        ZegoRoomKitCoreManager.userService.setUserParameter(parameter);
    }

    public void joinRoom(ZegoJoinRoomConfig config, Activity activity, IZegoRoomKitCallback callback) {
        ZegoRoomKitCoreManager.roomService.joinRoom(config, (errorCode, uiOSSConfig) -> {
            // Zero is the only success code. Any other code is mapped to a kit error for the
            // callback, and nothing is registered or built.
            if (errorCode == 0) {
                ZLRunningRoom room = ZLSDK.getMeetingManager().getRunningRoom();
                room.addMeetingListener(roomEvents);
                ZLSDK.getStreamManager().addServiceCallback(roomEvents);
                // The application context is used so the video view does not hold on to the
                // joining activity.
                videoView = new BaseVideoView(activity.getApplicationContext());
                // The host's ID, as text, names the stream this view renders.
                videoView.setStream(String.valueOf(room.getHostId()), ZegoStreamType.mainStreamVideo, null, null);
                minimized = false;
                // The room's status, members and streams are pulled before the in-room screen shows them.
                ZegoRoomKitCoreManager.roomService.pullAllData(new IExecuteCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        enter(activity, callback);
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        // A failed pull still opens the screen and still reports success to the
                        // callback. Its error code is not passed on.
                        enter(activity, callback);
                    }
                });
            } else {
                callback.onResult(ZegoRoomKitError.getErrorMap(errorCode));
            }
        });
    }

    private void enter(Activity activity, IZegoRoomKitCallback callback) {
        // startActivity only requests the screen, so the callback hears of success before the
        // screen is shown.
        activity.startActivity(new Intent(activity, ZegoInRoomActivity.class));
        callback.onResult(ZegoRoomKitError.SUCCESS);
    }

    public void leaveRoom(ZegoLeaveRoomCommand command, IZegoLeaveRoomCallback callback) {
        ZegoRoomKitCoreManager.roomService.leaveRoom(command, callback);
    }

    public void sendCustomMessage(String content, ArrayList<String> userIDs, IZegoSendCustomMessageCallBack callback) {
        ArrayList<Long> ids = new ArrayList<>();
        for (String userID : userIDs) {
            // IDs arrive as text and are parsed to longs, so "1001" becomes 1001L. A non-numeric
            // ID throws NumberFormatException before anything is sent.
            ids.add(Long.parseLong(userID));
        }
        ZegoRoomKitCoreManager.roomService.sendCustomCommand(content, ids, callback);
    }

    /**
     * Brings the in-room screen of the current room to the front, restoring it if minimised.
     */
    public void displayRoomView(Activity activity) {
        ZegoRoomDetailInfo roomInfo = getCurrentRoomInfo();
        if (roomInfo == null) {
            // With no current room there is nothing to show: no screen is started and no event is
            // raised.
            return;
        }
        // REORDER_TO_FRONT brings an existing in-room screen forward rather than stacking a second
        // one. After a minimise that screen has been finished, so a new one is created.
        activity.startActivity(new Intent(activity, ZegoInRoomActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        // Restore is raised only when coming back from a minimise. It goes through roomEvents, so
        // the listener hears it like the core's events.
        if (minimized) {
            minimized = false;
            roomEvents.onMyMeetingEventNotify(roomInfo.roomID, ZLRunningRoom.ZLMeetingEvent.ZLRestoreRoom);
        }
    }

    public ZegoRoomDetailInfo getCurrentRoomInfo() {
        return ZegoRoomKitCoreManager.roomService.roomInfo;
    }

    public boolean isMinimized() {
        return minimized;
    }

    public View getCurrentVideoView() {
        return videoView;
    }

    /** Renders the host's video again, after its view changed size. */
    public void updateVideoView() {
        // There is nothing to render before a join, or after an ending event has cleared the view.
        if (videoView != null) {
            ZLSDK.getStreamManager().startRenderView(videoView);
        }
    }

    /**
     * Closes the in-room screen and leaves its video free for the app to show elsewhere. The app
     * hears of it once the screen is gone, when the screen beneath is in front.
     */
    void minimize(Activity screen) {
        // The flag is set before finish() so ZegoInRoomActivity.onDestroy sees it and calls
        // onMinimized.
        minimized = true;
        detach(videoView);
        screen.finish();
    }

    void onMinimized() {
        // This reads roomID from the current room info, so a room must still be current when the
        // screen's onDestroy calls it.
        roomEvents.onMyMeetingEventNotify(getCurrentRoomInfo().roomID, ZLRunningRoom.ZLMeetingEvent.ZLMinimize);
    }

    static void detach(View view) {
        // A null view, or one without a ViewGroup parent, is left alone, so detaching twice does
        // nothing more.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** The running room's and the stream layer's events, turned into the app's. */
    private final class RoomEvents implements ZLRunningRoom.IRunningMeetingListener, ZegoStreamService.IStreamServiceCallback {
        @Override
        public void onMyMeetingEventNotify(String roomId, ZLRunningRoom.ZLMeetingEvent event) {
            ZegoRoomEvent roomEvent;
            // Only these five core events reach the app. Any other event returns early, with no
            // state change and no listener call.
            switch (event) {
                case ZLMinimize:
                    roomEvent = ZegoRoomEvent.Minimize;
                    break;
                case ZLRestoreRoom:
                    roomEvent = ZegoRoomEvent.Restore;
                    break;
                case ZLLeftMeeting:
                    roomEvent = ZegoRoomEvent.MEMBER_LEFT;
                    break;
                case ZLIsKickOuted:
                    roomEvent = ZegoRoomEvent.MEMBER_KICKED_OUT;
                    break;
                case ZLMeetingEnded:
                    roomEvent = ZegoRoomEvent.ENDED;
                    break;
                default:
                    return;
            }
            if (roomEvent != ZegoRoomEvent.Minimize && roomEvent != ZegoRoomEvent.Restore) {
                // The room is over for this member: its screen closes and its video goes.
                Activity screen = roomScreen.get();
                if (screen != null) {
                    screen.finish();
                }
                // The video is detached from wherever it sits, whether the in-room screen or the
                // app's layout, and dropped. The next successful join builds a new one.
                detach(videoView);
                videoView = null;
                minimized = false;
            }
            if (listener != null) {
                listener.onInRoomEventNotify(roomEvent, roomId);
            }
        }

        @Override
        public void onMemberJoinMeeting(String roomId, long userId) {
            if (listener != null) {
                listener.onMemberJoinRoom(roomId, userId);
            }
        }

        @Override
        public void onMemberLeaveMeeting(String roomId, long userId) {
            if (listener != null) {
                listener.onMemberLeaveRoom(roomId, userId);
            }
        }

        @Override
        public void onNotifyCustomMessage(String message) {
            if (listener != null) {
                listener.onReceiveCustomMessage(message);
            }
        }

        @Override
        public void onButtonClicked(Context ctx, ZLRunningRoom.ZLButtonEvent event) {
            // The core's button event is mapped by position, so both enums must list their values
            // in the same order. For example, the core's third value becomes the kit's third
            // value.
            ZegoUIManager.onButtonClicked(ctx, ZegoButtonEventType.values()[event.ordinal()]);
        }

        @Override
        public void onMessageEventNotify(ZLRunningRoom.ZLIMEvent type, ZegoMessageInfo info) {
            if (listener != null) {
                // This one is matched by name instead. Every core IM event needs a kit event of
                // the same name, or valueOf throws IllegalArgumentException.
                listener.onMessageEventNotify(ZegoMessageEvent.valueOf(type.name()), info);
            }
        }

        @Override
        public void onHostVideoSizeChanged(int width, int height) {
            if (listener != null) {
                // Width and height are wrapped into one Size. The listener's default
                // implementation ignores it.
                listener.onHostVideoSizeChanged(new Size(width, height));
            }
        }

        @Override
        public void onCapturedAudioData(ByteBuffer data, int dataLength) {
            if (listener != null) {
                listener.onCapturedAudioData(data, dataLength);
            }
        }
    }
}
