/*
 * Drives the public in-room service end to end under Robolectric. Each test asks the service to
 * join a room on behalf of a plain caller activity, then builds the ZegoInRoomActivity that the
 * service started, using the intent the service queued. It then works that screen's views while a
 * Recorder listener appends every room callback to one events list as "kind:detail" strings. Peer
 * clients and a second Express engine play the other members by calling the stub server. setUp
 * starts that server once for the class, re-inits the kit and picks a fresh room id; tearDown
 * leaves any room still current.
 */
package im.zego.roomkit.service;

import static im.zego.roomkitcore.RoomTestSupport.await;
import static im.zego.roomkitcore.RoomTestSupport.config;
import static im.zego.roomkitcore.RoomTestSupport.engineState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import im.zego.roomkit.R;
import im.zego.roomkit.shareview.whiteboard.ToolTextStylePopWindow;
import im.zego.roomkitcore.RoomTestSupport;
import im.zego.roomkitcore.RoomTestSupport.Peer;
import im.zego.roomkitcore.gateway.ZegoGatewayCallback;
import im.zego.roomkitcore.gateway.meeting.api.GetMeetingAttendeeList;
import im.zego.roomkitcore.gateway.meeting.api.MeetingAttendeeModel;
import im.zego.roomkitcore.roomapi.RoomGateway;
import im.zego.roomkitcore.message.ZegoMessageInfo;
import im.zego.roomkitcore.service.ZegoButtonEventType;
import im.zego.roomkitcore.service.ZegoInitConfig;
import im.zego.roomkitcore.service.ZegoJoinRoomConfig;
import im.zego.roomkitcore.service.ZegoLeaveRoomCommand;
import im.zego.roomkitcore.service.ZegoLeaveRoomType;
import im.zego.roomkitcore.service.ZegoMessageEvent;
import im.zego.roomkitcore.service.ZegoRoomEvent;
import im.zego.roomkitcore.service.ZegoRoomKitCoreManager;
import im.zego.roomkitcore.service.ZegoRoomKitError;
import im.zego.roomkitcore.service.ZegoRoomKitRole;
import im.zego.roomkitcore.service.ZegoRoomParameter;
import im.zego.roomkitcore.service.member.ZegoMemberModel;
import im.zego.roomkitcore.service.stream.BaseVideoView;
import im.zego.roomkitcore.streammanager.ZLSDK;
import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.constants.ZegoPlayerState;
import im.zego.zegoexpress.constants.ZegoPublishChannel;
import im.zego.zegoexpress.entity.ZegoCanvas;
import im.zego.zegoexpress.entity.ZegoUser;
import server.LogServer;
import server.StubServer;

/** The app's way into a room: join, the in-room screen and its widgets, the room's events, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InRoomServiceTest {
    /**
     * Static, so the stub server started by the first setUp stays up and is reused by every later
     * test in the run.
     */
    private static StubServer server;
    /**
     * Counts the tests set up so far; it feeds the room id so that no two tests share a room on
     * the long-lived server.
     */
    private static int roomCount;
    private final ZegoInRoomService service = ZegoRoomKit.getInRoomService();
    /**
     * Filled by the init callback and by Recorder, and compared as an ordered list, so setUp
     * empties it once init has been checked.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Receives the join calls; the screen the service starts is read back from this activity's
     * started-activity queue in open().
     */
    private Activity caller;
    private String roomId;

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = StubServer.start();
        }
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric reports a permission as denied until it is granted, so camera and microphone
        // are granted before any join.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ZegoInitConfig config = new ZegoInitConfig();
        config.setSecretID(7);
        ZegoRoomKit.init(config, error -> events.add("init:" + error), app);
        // The listener is installed before any join, so every room event of the test lands in
        // events.
        service.setInRoomEventListener(new Recorder());
        // A fresh parameter drops any begin time a previous test set on the service.
        service.setRoomParameter(new ZegoRoomParameter());
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        // For example, the second test with nanoTime ending in 437 gets 100000000 + 2 × 1000 + 437
        // = 100002437, a nine-digit id that the detail popup splits 3-3-3.
        roomId = String.valueOf(100000000L + (++roomCount) * 1000 + System.nanoTime() % 1000);
        // Nothing waits for init, so its callback must already have fired with SUCCESS, and fired
        // exactly once, by this point.
        assertEquals(List.of("init:SUCCESS"), events);
        events.clear();
    }

    @After
    public void tearDown() {
        // Tests that leave or are kicked out end with no current room, and for them there is
        // nothing to leave here.
        if (service.getCurrentRoomInfo() != null) {
            List<ZegoRoomKitError> left = new ArrayList<>();
            service.leaveRoom(new ZegoLeaveRoomCommand(ZegoLeaveRoomType.LEAVE), left::add);
            // Waiting for the leave result keeps the next test's setUp from meeting a room that is
            // still being left.
            await(() -> !left.isEmpty());
        }
    }

    @Test
    public void joinOpensTheScreenWhichMinimisesRestoresAndLeavesAndTheLogGoesUp() {
        assertEquals(ZegoRoomKitError.SUCCESS, joinResult(config(roomId, 11, ZegoRoomKitRole.Host)));
        ActivityController<ZegoInRoomActivity> controller = open();
        ZegoInRoomActivity screen = controller.get();
        ViewGroup video = screen.findViewById(R.id.roomkit_in_room_video);
        // The screen hosts the service's own video view object rather than one it builds itself,
        // which is what lets minimise and restore move that view between screens.
        assertSame(service.getCurrentVideoView(), video.getChildAt(0));
        screen.findViewById(R.id.roomkit_in_room_text_tool).performClick();
        // The text tool shows the text-style popup from ToolTextStylePopWindowTest.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof ToolTextStylePopWindow);
        // Two fingers about (150, 150), past the pinch's least span at 400 px apart, spread to 800: the page doubles about that point.
        View documents = screen.findViewById(R.id.roomkit_in_room_documents);
        // A single finger at x = 150 − 200 / 2 = 50.
        documents.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1, 200));
        // Pointer index 1 is shifted into the action's index bits, so the second finger lands; the
        // fingers now sit at x = 50 and 250.
        documents.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, 200));
        // At 400 px the fingers sit at x = −50 and 350, and this span is the one the factor is
        // measured from.
        documents.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 2, 400));
        // At 800 px the fingers sit at x = −250 and 550, so the factor is 800 / 400 = 2.
        documents.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 2, 800));
        View page = screen.findViewById(R.id.roomkit_in_room_page);
        assertEquals(2f, page.getScaleX(), 0.01f);
        // −150 is 150 − 2 × 150: the shift that holds x = 150 in place on a page scaled from its
        // left edge.
        assertEquals(-150f, page.getTranslationX(), 1f);

        screen.findViewById(R.id.roomkit_in_room_minimize).performClick();
        assertTrue(screen.isFinishing());
        assertTrue(service.isMinimized());
        // Minimising detaches the video view from the finished screen, so it can be attached again
        // to the next one.
        assertNull(service.getCurrentVideoView().getParent());
        // The Minimize event waits for the screen to be destroyed rather than coming with the
        // click, hence the empty list before destroy() and one event after it.
        assertEquals(List.of(), events);
        controller.destroy();
        assertEquals(List.of("Minimize:" + roomId), events);
        // Restoring starts a new screen from the caller; open() below takes that new intent.
        service.displayRoomView(caller);
        assertFalse(service.isMinimized());
        screen = open().get();
        assertSame(service.getCurrentVideoView(), ((ViewGroup) screen.findViewById(R.id.roomkit_in_room_video)).getChildAt(0));

        screen.findViewById(R.id.roomkit_in_room_leave).performClick();
        await(() -> events.contains("MEMBER_LEFT:" + roomId));
        // The three events arrive in this order, once each, across minimise, restore and leave.
        assertEquals(List.of("Minimize:" + roomId, "Restore:" + roomId, "MEMBER_LEFT:" + roomId), events);
        assertTrue(screen.isFinishing());
        // With the room info cleared, tearDown has no room to leave.
        assertNull(service.getCurrentRoomInfo());

        List<ZegoRoomKitError> results = new ArrayList<>();
        ZegoRoomKit.uploadLog("feedback", results::add);
        await(() -> !results.isEmpty());
        assertEquals(List.of(ZegoRoomKitError.SUCCESS), results);
        JsonObject upload = LogServer.uploads.get(LogServer.uploads.size() - 1);
        assertEquals("feedback", upload.get("name").getAsString());
        assertEquals(ZegoRoomKit.getDeviceID(), upload.get("device_id").getAsString());
        // The uploaded log names the room joined earlier in the test, so the upload carries the
        // logs written while in the room.
        assertTrue(upload.get("log").getAsString().contains("roomID:" + roomId));
    }

    @Test
    public void aJoinPullsTheRoomSoTheOwnCameraGoesOutAndTheHostPlays() throws Exception {
        // The host joins with the camera on and the mic off: the member list holds it so at once.
        ZegoRoomKit.getRoomSettings().setIsMicrophoneOnWhenJoiningRoom(false);
        ZegoInRoomActivity screen;
        // The microphone setting is put back to true even if the join fails, so later tests join
        // with the microphone on.
        try {
            screen = join(roomId, 19, ZegoRoomKitRole.Host);
        } finally {
            ZegoRoomKit.getRoomSettings().setIsMicrophoneOnWhenJoiningRoom(true);
        }
        // Members are looked up by the user id as a string.
        ZegoMemberModel self = ZegoRoomKitCoreManager.userService.getUserModel("19");
        assertTrue(self.isCameraEnable());
        assertFalse(self.isMicEnable());
        // After Start the own stream goes out, the screen previews it, and a later pull leaves the server's camera on.
        screen.findViewById(R.id.tv_begin_room).performClick();
        await(() -> ZLSDK.getStreamManager().isPublishingMainChannel());
        BaseVideoView video = (BaseVideoView) service.getCurrentVideoView();
        // The preview canvas on the main channel draws into the texture view of the service's
        // current video view, so the screen shows the local camera.
        assertSame(video.getTextureView(), ((ZegoCanvas) engineState("previewCanvases").get(ZegoPublishChannel.MAIN)).view);
        // Pulling the room again from the server must not turn off the camera that the server
        // already holds as on.
        RoomTestSupport.pull();
        List<MeetingAttendeeModel> record = new ArrayList<>();
        RoomGateway.getAttendeeList(new ZegoGatewayCallback<GetMeetingAttendeeList>() {
            @Override
            public void onSuccess(GetMeetingAttendeeList list) {
                record.addAll(list.getAttendeeModelList());
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        });
        await(() -> !record.isEmpty());
        // The host is the only member of this room, so the first attendee record is its own.
        assertTrue(record.get(0).isCameraEnable());
        assertFalse(record.get(0).isMicEnable());

        // An attendee joins a room whose host is in and publishing: both are members, and the screen plays the host.
        String hosted = roomId + "2";
        // The peer registers the host with the server and sets its camera state there before the
        // attendee joins.
        new Peer(hosted, 17, 2).call("/room/set_user_info", "target_uid", 17, "camera", 2, "type", 2);
        // A second engine plays the host's media side, logging into the hosted room and publishing
        // the stream id that the attendee is expected to play.
        ZegoExpressEngine host = ZegoExpressEngine.createEngine(1, RuntimeEnvironment.getApplication(), null);
        host.loginRoom(hosted, new ZegoUser("17", "peer17"));
        host.startPublishingStream("a_main_17_" + hosted, ZegoPublishChannel.MAIN);
        // The host's own room is left first, so the attendee joins from outside any room.
        leave();
        join(hosted, 18, ZegoRoomKitRole.Attendee);
        // The two members are the host peer 17 and the attendee 18.
        assertEquals(2, ZegoRoomKitCoreManager.userService.getMemberList().size());
        await(() -> engineState("playerStates").get("a_main_17_" + hosted) == ZegoPlayerState.PLAYING);
        // Logging the extra engine out keeps its room login from lingering; tearDown then leaves
        // the attendee's room.
        host.logoutRoom();
    }

    @Test
    public void aRefusedJoinReportsItsErrorAndOpensNoScreen() {
        ZegoJoinRoomConfig unsigned = config(roomId, 12, ZegoRoomKitRole.Host);
        // The join sends a token the backend never issued, and the service reports TOKEN_ERROR.
        unsigned.sdkToken = "a token the demo backend never gave";
        assertEquals(ZegoRoomKitError.TOKEN_ERROR, joinResult(unsigned));
        // The host's join was refused, so the room was never opened and the attendee's join finds
        // nothing.
        assertEquals(ZegoRoomKitError.NOT_EXIST, joinResult(config(roomId, 12, ZegoRoomKitRole.Attendee)));
        // A refused join starts no screen at all.
        assertNull(shadowOf(caller).getNextStartedActivity());
        assertNull(service.getCurrentRoomInfo());
    }

    @Test
    public void theMaskCountsDownForAttendeesAndGoesWhenTheHostStarts() throws Exception {
        // A peer enters first so that the attendee's join finds the room, unlike the NOT_EXIST
        // case in the test above.
        new Peer(roomId, 17, 2);
        ZegoRoomParameter parameter = new ZegoRoomParameter();
        // Half a minute to spare for the join: the minutes stay the same (the format is RoomBeginMaskViewTest's).
        parameter.beginTimestamp = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(90) + 30000;
        service.setRoomParameter(parameter);
        ZegoInRoomActivity screen = join(roomId, 13, ZegoRoomKitRole.Attendee);
        View mask = screen.findViewById(R.id.roomkit_in_room_begin_mask);
        assertEquals(View.VISIBLE, mask.getVisibility());
        // The host-only part of the mask, with its start button, stays hidden for an attendee.
        assertEquals(View.GONE, mask.findViewById(R.id.room_un_begin_for_host).getVisibility());
        TextView countDown = mask.findViewById(R.id.count_down_tv);
        // Running the main looper lets the first countdown tick write its text.
        ShadowLooper.idleMainLooper();
        assertTrue(countDown.getText().toString().startsWith("01 h 30 m "));
        leave();

        // Without a begin time, the host in a new room sees the start button instead of a
        // countdown.
        service.setRoomParameter(new ZegoRoomParameter());
        screen = join(roomId + "1", 14, ZegoRoomKitRole.Host);
        mask = screen.findViewById(R.id.roomkit_in_room_begin_mask);
        assertEquals(View.VISIBLE, mask.findViewById(R.id.room_un_begin_for_host).getVisibility());
        mask.findViewById(R.id.tv_begin_room).performClick();
        // mask is reassigned above, so the lambda takes an effectively final copy of it.
        View started = mask;
        await(() -> started.getVisibility() == View.GONE);
        assertTrue(ZegoRoomKitCoreManager.roomService.isRoomBegin());
    }

    @Test
    public void theDetailPopupShowsTheRoomCopiesItsIdAndInvites() {
        // The invite button only shows with this flag set, and the test turns it back off at its
        // end.
        service.getJoinRoomUIConfig().isInviteShow = true;
        ZegoInRoomActivity screen = join(roomId, 15, ZegoRoomKitRole.Host);
        screen.findViewById(R.id.roomkit_in_room_detail).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        // For example, 100002437 shows as "100-002-437".
        assertEquals(roomId.substring(0, 3) + "-" + roomId.substring(3, 6) + "-" + roomId.substring(6),
                ((TextView) content.findViewById(R.id.tv_room_detail_id_value)).getText().toString());
        // The host row names the joining user 15 under the name this test's config gives it.
        assertEquals("user15", ((TextView) content.findViewById(R.id.tv_room_detail_host_value)).getText().toString());
        assertFalse(((TextView) content.findViewById(R.id.tv_room_detail_start_time_value)).getText().toString().isEmpty());

        content.findViewById(R.id.tv_room_detail_copy).performClick();
        // Running posted work puts the clip and the toast in place before they are checked.
        ShadowLooper.idleMainLooper();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard gets the bare id, without the dashes that the popup shows.
        assertEquals(roomId, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(screen.getString(R.string.roomkit_copy_succeeded), ShadowToast.getTextOfLatestToast());

        content.findViewById(R.id.iv_room_detail_share).performClick();
        // The share button does nothing but hand an Invite button event to the listener.
        assertEquals(List.of("button:" + ZegoButtonEventType.ZegoButtonEventTypeInvite), events);
        service.getJoinRoomUIConfig().isInviteShow = false;
    }

    @Test
    public void membersComeCustomMessagesGoBothWaysAndAKickOutEndsTheRoom() throws Exception {
        // The host peer joins first so that the attendee's join finds the room.
        Peer host = new Peer(roomId, 17, 2);
        ZegoInRoomActivity screen = join(roomId, 16, ZegoRoomKitRole.Attendee);
        // A member arriving after the attendee is reported through onMemberJoinRoom.
        new Peer(roomId, 18, 1);
        await(() -> events.contains("join:18"));

        List<Integer> codes = new ArrayList<>();
        service.sendCustomMessage("to the host", new ArrayList<>(List.of("17")), codes::add);
        await(() -> !codes.isEmpty());
        // A code of 0 is what the send reports here on success.
        assertEquals(List.of(0), codes);
        // The host peer reads its notifications from the server and finds the message text among
        // them.
        assertTrue(host.post("/room/notify", null).toString().contains("to the host"));

        host.call("/room/send_custom_message", "message", "to the attendee", "users", List.of(16));
        await(() -> events.contains("message:to the attendee"));

        host.call("/room/kickout", "target_uid", 16);
        await(() -> events.contains("MEMBER_KICKED_OUT:" + roomId));
        assertTrue(screen.isFinishing());
        // A kick-out ends the room on this side, finishing the screen and releasing the video
        // view.
        assertNull(service.getCurrentVideoView());
    }

    /**
     * Joins through the service with the caller activity and blocks until the first result comes
     * back, returning that result as it is.
     */
    private ZegoRoomKitError joinResult(ZegoJoinRoomConfig config) {
        List<ZegoRoomKitError> results = new ArrayList<>();
        service.joinRoom(config, caller, results::add);
        await(() -> !results.isEmpty());
        return results.get(0);
    }

    /**
     * Requires a successful join, then builds the screen the join started.
     */
    private ZegoInRoomActivity join(String room, long uid, ZegoRoomKitRole role) {
        assertEquals(ZegoRoomKitError.SUCCESS, joinResult(config(room, uid, role)));
        return open().get();
    }

    /** The in-room screen the service last started, created as Android would. */
    private ActivityController<ZegoInRoomActivity> open() {
        // getNextStartedActivity removes the intent it returns, so each open() pairs with exactly
        // one screen start.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(ZegoInRoomActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ZegoInRoomActivity.class, intent).setup();
    }

    /**
     * Waits for MEMBER_LEFT on the field roomId, so it is called only while that room is the
     * current one; it then empties events for the steps that follow.
     */
    private void leave() {
        service.leaveRoom(new ZegoLeaveRoomCommand(ZegoLeaveRoomType.LEAVE), null);
        await(() -> events.contains("MEMBER_LEFT:" + roomId));
        events.clear();
    }

    /** Fingers on a line through (150, 150), the span apart. */
    private static MotionEvent touch(int action, int pointers, float span) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            // Pointer 0 goes at 150 − span / 2 and every other pointer at 150 + span / 2; with a
            // span of 200, that is x = 50 and 250.
            coords[i].x = 150 + (i == 0 ? -span : span) / 2;
            coords[i].y = 150;
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, and the precision values are 1 with all
        // other fields at 0.
        return MotionEvent.obtain(now, now, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Turns each listener callback into a string in events, except audio data, which it ignores.
     */
    private final class Recorder implements IZegoInRoomEventListener {
        @Override
        public void onInRoomEventNotify(ZegoRoomEvent event, String roomID) {
            events.add(event + ":" + roomID);
        }

        @Override
        public void onMemberJoinRoom(String roomID, long userID) {
            events.add("join:" + userID);
        }

        @Override
        public void onMemberLeaveRoom(String roomID, long userID) {
            events.add("leave:" + userID);
        }

        @Override
        public void onButtonEvent(Context context, ZegoButtonEventType eventType) {
            events.add("button:" + eventType);
        }

        @Override
        public void onMessageEventNotify(ZegoMessageEvent event, ZegoMessageInfo messageInfo) {
            events.add("im:" + event);
        }

        @Override
        public void onCapturedAudioData(ByteBuffer data, int dataLength) {
        }

        @Override
        public void onReceiveCustomMessage(String data) {
            events.add("message:" + data);
        }
    }
}
