/*
 * Robolectric tests that drive the shared room and user services against a local server. Every
 * callback the core fires is recorded into one ordered list of tagged strings, so a test can
 * compare the exact sequence of events. setUp gets a fresh room name from RoomTestSupport and
 * registers both listeners before any join. tearDown unregisters them before leaving, so no
 * listener outlives its test. One test checks that host settings reach both the local status model
 * and the server, as seen by a second member over HTTP; the other checks custom messages, members
 * arriving and leaving, and being kicked out.
 */
package im.zego.roomkitcore;

import static im.zego.roomkitcore.RoomTestSupport.await;
import static im.zego.roomkitcore.RoomTestSupport.join;
import static im.zego.roomkitcore.RoomTestSupport.pull;
import static im.zego.roomkitcore.RoomTestSupport.result;
import static im.zego.roomkitcore.RoomTestSupport.rooms;
import static im.zego.roomkitcore.RoomTestSupport.users;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import im.zego.roomkitcore.RoomTestSupport.Peer;
import im.zego.roomkitcore.gateway.meeting.api.ZegoRoomStatusModel;
import im.zego.roomkitcore.gateway.meeting.notify.NotifyRoomStatus;
import im.zego.roomkitcore.gateway.room.notify.NotifyKickOut;
import im.zego.roomkitcore.service.ZegoRoomKitRole;
import im.zego.roomkitcore.service.ZegoRoomService;
import im.zego.roomkitcore.service.ZegoUserService;
import im.zego.roomkitcore.message.ZegoMessageInfo;
import im.zego.roomkitcore.service.member.ZegoMemberModel;
import im.zego.roomkitcore.streammanager.ZLSDK;
import im.zego.roomkitcore.streammanager.room.ZLRunningRoom;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RoomControlsTest {
    private String roomId;
    /**
     * Written by every listener in this class. Each entry is a short tagged string, so a whole run
     * can be checked with one List equality. JUnit builds a new instance for each test method, so
     * the list starts empty in every test.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Only the three overridden methods record anything. The other room callbacks are not
     * overridden here, so they add nothing to events.
     */
    private final ZegoRoomService.IRoomCallback roomCallback = new ZegoRoomService.IRoomCallback() {
        @Override
        public void onRoomStateChange(NotifyRoomStatus status) {
            // The raw type number from the notification is recorded, so the asserted list pins
            // both which notifications came and their arrival order.
            events.add("state " + status.getType());
        }

        @Override
        public void onReceiveCustomCommand(String content) {
            events.add("message " + content);
        }

        @Override
        public void onKickOut(NotifyKickOut notify) {
            // Putting the operator uid and the reason into one string lets a single contains check
            // confirm both who kicked and the reported reason code.
            events.add("kicked by " + notify.getOperatorUid() + " reason " + notify.getReason());
        }
    };
    private final ZegoUserService.IZegoUserCallback userCallback = new ZegoUserService.IZegoUserCallback() {
        @Override
        public void onUserEnter(ZegoMemberModel user) {
            events.add("enter " + user.getUserID());
        }

        @Override
        public void onUserLeave(ZegoMemberModel user) {
            events.add("leave " + user.getUserID());
        }
    };

    @Before
    public void setUp() throws Exception {
        roomId = RoomTestSupport.setUp();
        // Both listeners are registered after the core has been initialised and before any join,
        // so everything from the join onward is captured.
        rooms.addRoomCallback(roomCallback);
        users.addUserCallback(userCallback);
    }

    @After
    public void tearDown() {
        // Removed before RoomTestSupport.tearDown leaves the room. Leave-time callbacks then never
        // land in a finished test's list, and the shared services carry no listener into the next
        // test.
        rooms.removeRoomCallback(roomCallback);
        users.removeUserCallback(userCallback);
        RoomTestSupport.tearDown();
    }

    @Test
    public void hostControlsChangeTheRoomForEveryMember() throws Exception {
        // join returns the first code the service reports, and 0 is the success result.
        assertEquals(0, join(roomId, 41, ZegoRoomKitRole.Host));
        Peer attendee = new Peer(roomId, 42, 1);
        // result turns a null success payload into the empty string, so each of these six lines
        // asserts that the setting call succeeded without data.
        assertEquals("", result(callback -> rooms.setAllowRaiseHand(false, callback)));
        assertEquals("", result(callback -> rooms.setEnableChat(false, callback)));
        assertEquals("", result(callback -> rooms.setRoomAllCameraClosed(false, callback)));
        assertEquals("", result(callback -> rooms.setRoomAllMicEnable(false, false, callback)));
        assertEquals("", result(callback -> rooms.setRoomLock(true, callback)));
        assertEquals("", result(callback -> rooms.setRoomShareMode(true, callback)));
        rooms.startRoom();
        // The six settings plus startRoom yield seven state notifications, and the peer's arrival
        // adds one enter event, so waiting for eight entries waits for all of them.
        await(() -> rooms.isRoomBegin() && events.size() == 8);
        // The asserted order is fixed, so any change in how or when the core delivers these
        // notifications fails here.
        assertEquals(List.of("enter 42", "state 7", "state 4", "state 2", "state 3", "state 5", "state 6", "state 1"), events);

        ZegoRoomStatusModel status = rooms.getRoomStatus();
        assertFalse(status.isAllowTurnOnCamera());
        assertFalse(status.isAllowTurnOnMic());
        assertEquals(2, status.getRoomMode());
        // This value is read through the model's Gson JSON form, by its serialized field name,
        // because the check is on what the model carries under that key.
        assertEquals(1, new com.google.gson.Gson().toJsonTree(status).getAsJsonObject().get("allow_raise_hand").getAsInt());
        assertTrue(rooms.isAllowTurnOnCamera()); // the host may still
        // The peer reads the room info straight from the server, showing that the settings were
        // stored there and not only in the local model.
        JsonObject server = attendee.post("/room/get_room_info", null).getAsJsonObject("data");
        assertEquals(2, server.get("status").getAsInt());
        assertEquals(1, server.get("allow_raise_hand").getAsInt());
        assertEquals(1, server.get("allow_turn_on_camera").getAsInt());
        // awaitPush polls the peer's own notify queue and removes the push it returns.
        assertEquals(7, attendee.awaitPush("/room/notify_room_status").get("type").getAsInt());
        // a locked room takes no new attendee
        RoomTestSupport.tearDown();
        assertEquals(10007, join(roomId, 43, ZegoRoomKitRole.Attendee));
    }

    @Test
    public void messagesAndRoomEventsReachTheListeners() throws Exception {
        // The other member is played over HTTP with role 2, while the service joins as attendee
        // 52, so the service's own permission checks are on the attendee side.
        Peer host = new Peer(roomId, 51, 2);
        assertEquals(0, join(roomId, 52, ZegoRoomKitRole.Attendee));
        // pull fails the test unless pullAllData reports success.
        pull();
        // Registered on the running room that ZLSDK holds after the join. Only joins, leaves and
        // meeting events are recorded; the other methods are left empty because this test checks
        // none of them.
        ZLSDK.getInstance().getRunningRoom().addMeetingListener(new ZLRunningRoom.IRunningMeetingListener() {
            @Override
            public void onMyMeetingEventNotify(String roomId, ZLRunningRoom.ZLMeetingEvent event) {
                // The event's string form is recorded, and the kick-out check at the end matches
                // it by name.
                events.add("meeting " + event);
            }

            @Override
            public void onMemberJoinMeeting(String roomId, long userId) {
                events.add("meeting join " + userId);
            }

            @Override
            public void onMemberLeaveMeeting(String roomId, long userId) {
                events.add("meeting leave " + userId);
            }

            @Override
            public void onNotifyCustomMessage(String message) {
            }

            @Override
            public void onButtonClicked(Context ctx, ZLRunningRoom.ZLButtonEvent completion) {
            }

            @Override
            public void onMessageEventNotify(ZLRunningRoom.ZLIMEvent type, ZegoMessageInfo info) {
            }

            @Override
            public void onHostVideoSizeChanged(int width, int height) {
            }

            @Override
            public void onCapturedAudioData(ByteBuffer data, int dataLength) {
            }
        });

        List<Integer> sent = new ArrayList<>();
        // List.of is copied into an ArrayList, giving the call a mutable list that holds only uid
        // 51.
        ArrayList<Long> to = new ArrayList<>(List.of(51L));
        // The send result code arrives through the callback. sent collects it so the test can wait
        // for it and then compare it with 0.
        rooms.sendCustomCommand("to the host", to, sent::add);
        await(() -> !sent.isEmpty());
        assertEquals(List.of(0), sent);
        // The host peer polls for the custom message push, proving that the message reached the
        // chosen recipient.
        assertEquals("to the host", host.awaitPush("/room/custom_message").get("message").getAsString());
        // The users array is empty, and the wait below checks that the service's own user still
        // receives the message through onReceiveCustomCommand.
        host.call("/room/send_custom_message", "message", "to all", "users", new long[0]);
        await(() -> events.contains("message to all"));

        // an attendee may not change the room
        assertEquals(10006, result(callback -> rooms.setRoomLock(true, callback)));

        // A third member attending and then quitting over HTTP drives the enter and leave
        // callbacks. The member list afterwards holds only the two remaining members.
        Peer other = new Peer(roomId, 53, 1);
        await(() -> events.contains("enter 53"));
        // The name comes from the nick_name that Peer sends when it attends.
        assertEquals("peer53", users.getUserModel("53").getUserName());
        other.call("/room/quit");
        await(() -> events.contains("leave 53"));
        assertEquals(2, users.getMemberList().size());

        // a listener may remove itself when kicked out
        rooms.addRoomCallback(new ZegoRoomService.IRoomCallback() {
            @Override
            public void onKickOut(NotifyKickOut notify) {
                // The listener removes itself while the kick-out is being dispatched. The
                // recording listener must still receive the same kick-out, as the wait below
                // checks.
                rooms.removeRoomCallback(this);
            }
        });
        // The host peer kicks out uid 52, which is the service's own user.
        host.call("/room/kickout", "target_uid", 52, "message", "Kick out");
        await(() -> events.contains("kicked by 51 reason 0"));
        // The running room's meeting listener must also have seen member 53 join and leave and the
        // kick-out event.
        assertTrue(events.containsAll(List.of("meeting join 53", "meeting leave 53", "meeting ZLIsKickOuted")));
        assertFalse(rooms.isRunning());
        // After the kick-out the service has stopped running, and the server counts one online
        // member.
        assertEquals(1, host.post("/room/get_attendee_list", null).getAsJsonObject("data").get("online_num").getAsInt());
    }
}
