package im.zego.roomkitcore;

import static im.zego.roomkitcore.RoomTestSupport.await;
import static im.zego.roomkitcore.RoomTestSupport.join;
import static im.zego.roomkitcore.RoomTestSupport.pull;
import static im.zego.roomkitcore.RoomTestSupport.result;
import static im.zego.roomkitcore.RoomTestSupport.users;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import im.zego.roomkitcore.RoomTestSupport.Peer;
import im.zego.roomkitcore.gateway.ZegoGatewaySDKWrapper;
import im.zego.roomkitcore.gateway.meeting.notify.NotifyInviteOnstage;
import im.zego.roomkitcore.gateway.meeting.notify.NotifyRespondInvite;
import im.zego.roomkitcore.gateway.room.GetSearchList;
import im.zego.roomkitcore.service.ZegoRoomKitRole;
import im.zego.roomkitcore.service.ZegoUserParameter;
import im.zego.roomkitcore.service.ZegoUserService;
import im.zego.roomkitcore.service.member.ZegoMemberModel;

import java.util.ArrayList;
import java.util.List;

import server.RoomServer;

@RunWith(RobolectricTestRunner.class)
public class MembersTest {
    private String roomId;
    private final List<String> events = new ArrayList<>();
    /**
     * Holds the notice objects as they arrive, plus a "refused by" string for each refusal.
     */
    private final List<Object> notifies = new ArrayList<>();
    /**
     * Only the user id and the new value are recorded; selfOperate is dropped, so a record does
     * not show who made the change.
     */
    private final ZegoUserService.IZegoUserCallback callback = new ZegoUserService.IZegoUserCallback() {
        private void add(String what, ZegoMemberModel user, boolean value) {
            events.add(what + " " + user.getUserID() + " " + value);
        }

        @Override
        public void onCameraChanged(ZegoMemberModel user, boolean enable, boolean selfOperate) {
            add("camera", user, enable);
        }

        @Override
        public void onMicChanged(ZegoMemberModel user, boolean enable, boolean selfOperate) {
            add("mic", user, enable);
        }

        @Override
        public void onShareChanged(ZegoMemberModel user, boolean enable, boolean selfOperate) {
            add("share", user, enable);
        }

        @Override
        public void onDrawChanged(ZegoMemberModel user, boolean enable, boolean selfOperate) {
            add("draw", user, enable);
        }

        @Override
        public void onChatChanged(ZegoMemberModel user, boolean enable, boolean selfOperate) {
            add("chat", user, enable);
        }

        @Override
        public void onRaiseHandChanged(ZegoMemberModel user, boolean enable, boolean selfOperate) {
            add("hand", user, enable);
        }

        @Override
        public void onStageChanged(ZegoMemberModel user, boolean enable, boolean selfOperate) {
            add("stage", user, enable);
        }

        @Override
        public void onCustomDataChanged(ZegoMemberModel user, long customData1, long customData2) {
            events.add("data " + user.getUserID() + " " + customData1 + " " + customData2);
        }

        @Override
        public void onUserLeave(ZegoMemberModel user) {
            events.add("leave " + user.getUserID());
        }

        @Override
        public void notifyInviteOnstage(NotifyInviteOnstage inviteOnstage) {
            notifies.add(inviteOnstage);
        }

        @Override
        public void notifyRespondInvite(NotifyRespondInvite respondInvite) {
            notifies.add(respondInvite);
        }

        @Override
        public void notifyRefuseInviteOnstage(String operaterId, String operaterName) {
            notifies.add("refused by " + operaterId + " " + operaterName);
        }
    };

    @Before
    public void setUp() throws Exception {
        roomId = RoomTestSupport.setUp();
        // The callback is registered once the room is set up, before any test step runs.
        users.addUserCallback(callback);
    }

    @After
    public void tearDown() {
        users.removeUserCallback(callback);
        RoomTestSupport.tearDown();
    }

    private void awaitEvent(String event) {
        await(() -> events.contains(event));
    }

    @Test
    public void membersAreListedSearchedAndKickedOut() throws Exception {
        // A join result of 0 means success.
        assertEquals(0, join(roomId, 61, ZegoRoomKitRole.Host));
        Peer first = new Peer(roomId, 62, 1);
        new Peer(roomId, 63, 1);
        pull();
        // Pulling brings the list up to the joining host plus both peers.
        assertEquals(3, users.getMemberList().size());
        assertEquals("peer62", users.getUserModel("62").getUserName());
        assertTrue(users.isSelf("61"));

        // result() runs the call and hands back whatever its callback gave.
        GetSearchList found = (GetSearchList) result(callback -> users.searchUsers("peer6", callback));
        assertEquals(2, found.getUsers().size());
        // The search hit maps back to the very member object the service holds, not to a copy of
        // it.
        assertSame(users.getUserModel("62"), found.getUsers().get(0).toOnLineMember());

        // An empty string is the success result of these calls, while a refused call gives a
        // number, as 10006 does in the last test.
        assertEquals("", result(callback -> users.kickOutUser("62", callback)));
        // The kicked peer gets an Express kick-out push that names the host as the operator.
        assertEquals(61, first.awaitPush("/express/kickout").get("operator_uid").getAsLong());
        awaitEvent("leave 62");
        assertNull(users.getUserModel("62"));
        assertEquals(2, users.getMemberList().size());

        // a member announced without the chat key may chat
        ZegoGatewaySDKWrapper.dispatchNotify("/room/notify_user_list_status",
                JsonParser.parseString("{\"online_num\": 3, \"users\": [{\"delta\": 1, \"uid\": \"64\", \"nick_name\": \"peer64\"}]}"));
        await(() -> users.getUserModel("64") != null);
        assertTrue(users.getUserModel("64").isChatEnable());
    }

    @Test
    public void aMembersStatesFollowTheHostAndTheServer() throws Exception {
        assertEquals(0, join(roomId, 71, ZegoRoomKitRole.Host));
        Peer peer = new Peer(roomId, 72, 1);
        pull();

        assertEquals("", result(callback -> users.setUserCamera("72", true, true, callback)));
        assertEquals("", result(callback -> users.setUserMic("72", true, true, callback)));
        assertEquals("", result(callback -> users.setUserShare("72", true, callback)));
        assertEquals("", result(callback -> users.setUserDraw("72", true, callback)));
        assertEquals("", result(callback -> users.setUserChat("72", false, callback)));
        assertEquals("", result(callback -> users.setUserCustomData("72", 5, 6, callback)));
        // Only the chat change is awaited, and the other records are then checked as already
        // present.
        awaitEvent("chat 72 false");
        ZegoMemberModel member = users.getUserModel("72");
        assertTrue(member.isCameraEnable() && member.isMicEnable() && member.isCanShare() && member.isCanDraw());
        assertFalse(member.isChatEnable());
        assertTrue(events.containsAll(List.of("camera 72 true", "mic 72 true", "share 72 true", "draw 72 true", "data 72 5 6")));
        // Entry 1 of the server's list is checked to be user 72.
        JsonObject onServer = peer.post("/room/get_attendee_list", null).getAsJsonObject("data").getAsJsonArray("attendee_list").get(1).getAsJsonObject();
        assertEquals(72, onServer.get("uid").getAsLong());
        // After the host's calls, the server row holds camera 2 and allow_chat 1, the values
        // paired here with camera on and chat off.
        assertEquals(2, onServer.get("camera").getAsInt());
        assertEquals(1, onServer.get("allow_chat").getAsInt());

        // The peer raises its own hand through the server, and the host sees it counted.
        peer.call("/room/raise_hand");
        awaitEvent("hand 72 true");
        assertEquals(1, users.getRaiseHandCount());
        assertEquals("", result(callback -> users.setUserHand("72", false, callback)));
        awaitEvent("hand 72 false");

        assertEquals("", result(callback -> users.inviteUserOnstage("72", callback)));
        JsonObject invite = peer.awaitPush("/room/notify_onstage_invite");
        // A response of 2 refuses the invite, which reaches the host as notifyRefuseInviteOnstage.
        peer.call("/room/response_onstage_invite", "inviter_uid", 71, "response", 2, "mic", 2, "camera", 2);
        await(() -> notifies.contains("refused by 72 peer72"));
        // A response of 1 accepts, using the inviter id taken from the push, and puts 72 on stage.
        peer.call("/room/response_onstage_invite", "inviter_uid", invite.get("inviter_uid"), "response", 1, "mic", 2, "camera", 2);
        awaitEvent("stage 72 true");
        assertTrue(users.getUserModel("72").isOnstage());
        assertEquals("", result(callback -> users.askLeaveStage("72", true, callback)));
        awaitEvent("stage 72 false");

        // The static invite passes the device type of 1 through to the peer's push, with no
        // callback.
        ZegoUserService.inviteOpen("72", 1, null);
        assertEquals(1, peer.awaitPush("/room/notify_invite_open").get("device_type").getAsInt());
        peer.call("/room/respond_invite", "inviter_uid", 71, "device_type", 1, "response", 1);
        // The peer's answer arrives as a NotifyRespondInvite that names 72 as its operator.
        await(() -> notifies.get(notifies.size() - 1) instanceof NotifyRespondInvite);
        assertEquals(72, ((NotifyRespondInvite) notifies.get(notifies.size() - 1)).getOperatorUid());
    }

    @Test
    public void anInvitedMemberAnswersAndTheLongAvatarUrlIsFetched() throws Exception {
        // The host peer joins first so that the attendee's join finds the room.
        Peer host = new Peer(roomId, 81, 2);
        assertEquals(0, join(roomId, 82, ZegoRoomKitRole.Attendee));
        pull();
        host.call("/room/invite_onstage", "target_uid", 82);
        await(() -> !notifies.isEmpty());
        NotifyInviteOnstage invite = (NotifyInviteOnstage) notifies.get(0);
        assertEquals(81, invite.getInviterUid());
        // Answering 1 accepts, putting this member on stage.
        assertEquals("", result(callback -> users.responseInviteOnStage(invite, 1, callback)));
        awaitEvent("stage 82 true");
        assertTrue(users.getCurrentUserModel().isOnstage());
        // an attendee may only raise a hand for itself
        assertEquals("", result(callback -> users.setUserHand("82", true, callback)));
        // The kick-out is refused with the code 10006 rather than the empty success string.
        assertEquals(10006, result(callback -> users.kickOutUser("81", callback)));

        RoomServer.addShortUrl("http://short/a", "http://long/avatar-a");
        List<String> urls = new ArrayList<>();
        // A known short url resolves to its long form, while an unknown one comes back unchanged;
        // the two answers can come in either order, hence containsAll.
        users.getImageLongUrl("http://short/a", urls::add);
        users.getImageLongUrl("http://short/unknown", urls::add);
        await(() -> urls.size() == 2);
        assertTrue(urls.containsAll(List.of("http://long/avatar-a", "http://short/unknown")));
        // Nothing waits here, so this answer must be in by the time the call returns, and it is
        // the long form from the first lookup.
        users.getImageLongUrl("http://short/a", urls::add);
        assertEquals("http://long/avatar-a", urls.get(2));

        // another member's new avatar and icon leave this member's own alone
        ZegoUserParameter own = users.getUserParameter();
        String avatar = own.avatarUrl;
        String icon = own.customIconUrl;
        ZegoGatewaySDKWrapper.dispatchNotify("/room/notify_user_status", JsonParser.parseString(
                "{\"type\": 10, \"operator_uid\": 81, \"users\": [{\"uid\": 81, \"avatar\": \"http://short/a\", \"icon\": \"http://short/icon81\"}]}"));
        // Only the avatar has a long form on the server, so the icon keeps its short url while the
        // avatar resolves.
        await(() -> users.getUserModel("81").getLongIcon().equals("http://short/icon81"));
        assertEquals("http://long/avatar-a", users.getUserModel("81").getLongAvatar());
        assertEquals(avatar, own.avatarUrl);
        assertEquals(icon, own.customIconUrl);
    }
}
