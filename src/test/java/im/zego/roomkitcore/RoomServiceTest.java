/*
 * Robolectric tests of the room service's lifecycle against the local server. They cover join
 * validation and the room details stored on success, pulling data, and ending or leaving a room as
 * other members see it. They also cover a lost connection being reported, followed by a reconnect.
 * Each test gets a fresh room name from RoomTestSupport.setUp, and results from asynchronous
 * callbacks are collected into lists and awaited while the main looper runs.
 */
package im.zego.roomkitcore;

import static im.zego.roomkitcore.RoomTestSupport.await;
import static im.zego.roomkitcore.RoomTestSupport.join;
import static im.zego.roomkitcore.RoomTestSupport.pull;
import static im.zego.roomkitcore.RoomTestSupport.rooms;
import static im.zego.roomkitcore.RoomTestSupport.settle;
import static im.zego.roomkitcore.RoomTestSupport.users;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import im.zego.roomkitcore.RoomTestSupport.Peer;
import im.zego.roomkitcore.gateway.ZegoGatewaySDKWrapper;
import im.zego.roomkitcore.gateway.meeting.api.ZegoUIOSSConfig;
import im.zego.roomkitcore.gateway.room.notify.NotifyKickOut;
import im.zego.roomkitcore.service.ZegoLeaveRoomCommand;
import im.zego.roomkitcore.service.ZegoLeaveRoomType;
import im.zego.roomkitcore.service.ZegoRoomDetailInfo;
import im.zego.roomkitcore.service.ZegoRoomKitError;
import im.zego.roomkitcore.service.ZegoRoomKitRole;
import im.zego.roomkitcore.service.ZegoRoomParameter;
import im.zego.roomkitcore.service.ZegoRoomService;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RoomServiceTest {
    private String roomId;

    @Before
    public void setUp() throws Exception {
        roomId = RoomTestSupport.setUp();
    }

    @After
    public void tearDown() {
        // The service is shared by every test, so a parameter installed by one test would
        // otherwise stay on it and change later joins.
        rooms.setRoomParameter(null);
        RoomTestSupport.tearDown();
    }

    @Test
    public void joinRefusesAWrongKeyOrTokenThenJoinsAndReportsTheRoom() {
        ZegoRoomParameter parameter = new ZegoRoomParameter();
        // This short key must be refused. settle, not await, is used so that a second callback
        // arriving within its fixed window would also show up in codes and fail the single-element
        // check.
        parameter.streamEncryptKey = "short";
        rooms.setRoomParameter(parameter);
        List<Integer> codes = new ArrayList<>();
        rooms.joinRoom(RoomTestSupport.config(roomId, 11, ZegoRoomKitRole.Host), (code, config) -> codes.add(code));
        settle();
        assertEquals(List.of(ZegoRoomKitError.ENCRYPT_KEY_ERROR.value()), codes);
        assertFalse(rooms.isRunning());

        // A 16-character key passes the key check. duration is set so the room details can later
        // report it as scheduleDuration.
        parameter.streamEncryptKey = "0123456789abcdef";
        parameter.duration = 45;
        im.zego.roomkitcore.service.ZegoJoinRoomConfig noToken = RoomTestSupport.config(roomId, 11, ZegoRoomKitRole.Host);
        // With a valid key and an empty token, only the token check can fail. The reported code is
        // mapped back to the enum through getErrorMap.
        noToken.sdkToken = "";
        List<ZegoUIOSSConfig> configs = new ArrayList<>();
        codes.clear();
        rooms.joinRoom(noToken, (code, config) -> codes.add(code));
        await(() -> !codes.isEmpty());
        assertEquals(ZegoRoomKitError.TOKEN_ERROR, ZegoRoomKitError.getErrorMap(codes.get(0)));
        assertFalse(rooms.isRunning());

        codes.clear();
        // A valid key and a fetched token, so this join succeeds and also hands over the config
        // that comes with the code.
        rooms.joinRoom(RoomTestSupport.config(roomId, 11, ZegoRoomKitRole.Host), (code, config) -> {
            codes.add(code);
            configs.add(config);
        });
        await(() -> !codes.isEmpty());
        assertEquals(List.of(0), codes);
        assertEquals(2, configs.get(0).allowUseCamera);
        assertTrue(rooms.isRunning());
        // roomInfo is read as a field. The host id is the uid as a string, the name is the
        // config's "user" plus uid, and productID 1 comes from RoomTestSupport.config.
        ZegoRoomDetailInfo info = rooms.roomInfo;
        assertEquals(roomId, info.roomID);
        assertEquals("11", info.host.memberID);
        assertEquals("user11", info.host.memberName);
        assertEquals(1, info.productID);
        assertEquals(45, info.scheduleDuration);
        // Joining alone leaves the room not begun, while camera use is still allowed for this
        // host.
        assertFalse(rooms.isRoomBegin());
        assertTrue(rooms.isAllowTurnOnCamera());
        assertTrue(users.getCurrentUserModel().isHost());
        assertEquals(11, users.getCreatorID());
    }

    @Test
    public void pullLeaveAndEndReachTheServerAndTheOtherMembers() throws Exception {
        assertEquals(0, join(roomId, 21, ZegoRoomKitRole.Host));
        Peer peer = new Peer(roomId, 22, 1);
        // Pulling after the peer attends loads both members into the user service's list and
        // count.
        pull();
        assertEquals(2, users.getMemberList().size());
        assertEquals(2, users.getUserCount());
        assertNotNull(users.getUserModel("22"));
        // pulling sends the member's own camera and mic state, camera and mic being granted
        assertEquals(21, peer.awaitPush("/room/notify_user_status").get("operator_uid").getAsLong());

        List<ZegoRoomKitError> results = new ArrayList<>();
        List<Boolean> leaving = new ArrayList<>();
        // Records the flag passed to onLeaveRoom, so the END leave below can be checked to report
        // true.
        rooms.addRoomCallback(new ZegoRoomService.IRoomCallback() {
            @Override
            public void onLeaveRoom(boolean isEndRoom) {
                leaving.add(isEndRoom);
            }
        });
        // An END leave must report SUCCESS, stop the service and push a kick-out to the peer on
        // /express/kickout. That push is parsed into NotifyKickOut with Gson and its reason
        // compared as a raw code.
        rooms.leaveRoom(new ZegoLeaveRoomCommand(ZegoLeaveRoomType.END), results::add);
        await(() -> !results.isEmpty());
        assertEquals(List.of(ZegoRoomKitError.SUCCESS), results);
        assertEquals(List.of(true), leaving);
        assertFalse(rooms.isRunning());
        NotifyKickOut ended = new com.google.gson.Gson().fromJson(peer.awaitPush("/express/kickout"), NotifyKickOut.class);
        assertEquals(201, ended.getReason());

        // a member who leaves is gone from the room for the others
        String second = roomId + "b";
        Peer host = new Peer(second, 23, 2);
        assertEquals(0, join(second, 24, ZegoRoomKitRole.Attendee));
        results.clear();
        rooms.leaveRoom(new ZegoLeaveRoomCommand(ZegoLeaveRoomType.LEAVE), results::add);
        await(() -> !results.isEmpty());
        assertEquals(List.of(ZegoRoomKitError.SUCCESS), results);
        // The host peer's pushes are read in arrival order: first delta 1 after the service user
        // joins, then delta -1 after it leaves.
        assertEquals(1, host.awaitPush("/room/notify_user_list_status").getAsJsonArray("users").get(0).getAsJsonObject().get("delta").getAsInt());
        assertEquals(-1, host.awaitPush("/room/notify_user_list_status").getAsJsonArray("users").get(0).getAsJsonObject().get("delta").getAsInt());
        // The server counts one online member once the service user has left.
        assertEquals(1, host.post("/room/get_attendee_list", null).getAsJsonObject("data").get("online_num").getAsInt());
    }

    @Test
    public void aLostConnectionIsReportedAndReconnectJoinsAgain() {
        assertEquals(0, join(roomId, 31, ZegoRoomKitRole.Host));
        List<String> events = new ArrayList<>();
        rooms.addRoomCallback(new ZegoRoomService.IRoomCallback() {
            @Override
            public void onTempDisconnect() {
                events.add("temp");
            }

            @Override
            public void onDisconnect() {
                events.add("lost");
            }
        });
        // Pointing the gateway URL property at port 1 on localhost makes every request fail,
        // driving the service to a temporary and then a lasting disconnect. The old value is
        // restored in finally, so the reconnect and later tests reach the running server again.
        String url = System.getProperty(ZegoGatewaySDKWrapper.URL_PROPERTY);
        System.setProperty(ZegoGatewaySDKWrapper.URL_PROPERTY, "http://127.0.0.1:1");
        try {
            await(() -> events.contains("lost"));
        } finally {
            System.setProperty(ZegoGatewaySDKWrapper.URL_PROPERTY, url);
        }
        // The temporary disconnect must be reported before the lasting one, and each exactly once.
        assertEquals(List.of("temp", "lost"), events);

        List<Integer> codes = new ArrayList<>();
        // Reconnect reports through the same code callback as joinRoom, with 0 for success.
        rooms.reconnect((code, config) -> codes.add(code));
        await(() -> !codes.isEmpty());
        assertEquals(List.of(0), codes);
        assertTrue(rooms.isRunning());
        assertEquals(2, im.zego.roomkitcore.params.GlobalParams.attendConferenceSetting.getReconnect());
        pull();
        // After reconnecting and pulling, the service user is the only member listed.
        assertEquals(1, users.getMemberList().size());
    }
}
