/*
 * Robolectric tests of the room core's stream, SEI, speaker and permission handling, with the core
 * logged in as one member and a second engine or a Peer acting as another. Camera and mic changes
 * and received SEI text reach the events list as short strings through the user and room callbacks
 * registered in setUp, and the tests poll that list with await. The first test walks one stream
 * lifecycle: publish and play, SEI both ways, speaker volume, then stopping. The second drives the
 * permission requests through a fragment. tearDown must run, since the join flags it restores are
 * reached through a static accessor and the callbacks it removes sit on shared services.
 */
package im.zego.roomkitcore;

import static im.zego.roomkitcore.RoomTestSupport.await;
import static im.zego.roomkitcore.RoomTestSupport.engineState;
import static im.zego.roomkitcore.RoomTestSupport.join;
import static im.zego.roomkitcore.RoomTestSupport.pull;
import static im.zego.roomkitcore.RoomTestSupport.result;
import static im.zego.roomkitcore.RoomTestSupport.rooms;
import static im.zego.roomkitcore.RoomTestSupport.users;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import im.zego.roomkitcore.RoomTestSupport.Peer;
import im.zego.roomkitcore.file.PermissionState;
import im.zego.roomkitcore.file.TextCodec;
import im.zego.roomkitcore.permissions.api.PermissionBuilder;
import im.zego.roomkitcore.permissions.api.ZegoPermission;
import im.zego.roomkitcore.service.ZegoRoomKitRole;
import im.zego.roomkitcore.service.ZegoRoomService;
import im.zego.roomkitcore.service.ZegoStreamService;
import im.zego.roomkitcore.service.ZegoUserService;
import im.zego.roomkitcore.service.member.ZegoMemberModel;
import im.zego.roomkitcore.service.stream.BaseVideoView;
import im.zego.roomkitcore.service.stream.ZegoStreamType;
import im.zego.roomkitcore.streammanager.StreamManager;
import im.zego.roomkitcore.streammanager.ZLSDK;
import im.zego.roomkitcore.streammanager.room.ZLRunningRoom;
import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.callback.IZegoEventHandler;
import im.zego.zegoexpress.constants.ZegoPublishChannel;
import im.zego.zegoexpress.constants.ZegoUpdateType;
import im.zego.zegoexpress.entity.ZegoStream;
import im.zego.zegoexpress.entity.ZegoUser;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StreamsTest {
    private String roomId;
    /**
     * Holds strings of the forms "camera <userID> <enable>", "mic <userID> <enable>" and "sei
     * <userID> <message>", e.g. "camera 92 true". The awaits match them exactly, so a change of
     * format here must be made there too.
     */
    private final List<String> events = new ArrayList<>();
    private final ZegoUserService.IZegoUserCallback userCallback = new ZegoUserService.IZegoUserCallback() {
        @Override
        public void onCameraChanged(ZegoMemberModel user, boolean enable, boolean selfOperate) {
            events.add("camera " + user.getUserID() + " " + enable);
        }

        @Override
        public void onMicChanged(ZegoMemberModel user, boolean enable, boolean selfOperate) {
            events.add("mic " + user.getUserID() + " " + enable);
        }
    };
    private final ZegoRoomService.IRoomCallback roomCallback = new ZegoRoomService.IRoomCallback() {
        @Override
        public void onReceiveSEIMessage(String userID, String message) {
            events.add("sei " + userID + " " + message);
        }
    };

    @Before
    public void setUp() throws Exception {
        // The room ID handed back here is used by every join, Peer and stream ID in the tests.
        roomId = RoomTestSupport.setUp();
        // Joins with camera and mic off, for the changes the tests make.
        ZegoRoomService.getRoomSettings().setIsCameraOnWhenJoiningRoom(false);
        ZegoRoomService.getRoomSettings().setIsMicrophoneOnWhenJoiningRoom(false);
        // Registered before any join, so changes made while joining are recorded too.
        users.addUserCallback(userCallback);
        rooms.addRoomCallback(roomCallback);
    }

    @After
    public void tearDown() {
        users.removeUserCallback(userCallback);
        rooms.removeRoomCallback(roomCallback);
        // Puts both join flags back on. They are held by a static settings object, so leaving them
        // off would carry into later tests.
        ZegoRoomService.getRoomSettings().setIsCameraOnWhenJoiningRoom(true);
        ZegoRoomService.getRoomSettings().setIsMicrophoneOnWhenJoiningRoom(true);
        RoomTestSupport.tearDown();
    }

    @Test
    public void streamsArePublishedPlayedAndCarrySei() throws Exception {
        // The core joins as host user 91 and must report 0.
        assertEquals(0, join(roomId, 91, ZegoRoomKitRole.Host));
        // A second member, 92, in the same room.
        Peer peer = new Peer(roomId, 92, 1);
        pull();
        rooms.startRoom();
        // The peer changes member 92's mic and camera through the server call set_user_info. The
        // await then waits until the room has begun and the core has reported that camera as on.
        peer.call("/room/set_user_info", "target_uid", 92, "mic", 2, "type", 3);
        peer.call("/room/set_user_info", "target_uid", 92, "camera", 2, "type", 2);
        await(() -> rooms.isRoomBegin() && events.contains("camera 92 true"));

        // the other member's engine publishes its main stream; the core plays it
        List<String> heard = new ArrayList<>();
        // A second engine in the same process acts as member 92's device. Its handler records each
        // SEI payload as text and each stream update as "<type> <stream ID>", e.g. "ADD
        // a_main_91_<room>", keeping only the first stream of a list.
        ZegoExpressEngine other = ZegoExpressEngine.createEngine(1, (Application) RuntimeEnvironment.getApplication(), new IZegoEventHandler() {
            @Override
            public void onPlayerRecvSEI(String streamID, byte[] data) {
                heard.add(new String(data));
            }

            @Override
            public void onRoomStreamUpdate(String roomID, ZegoUpdateType updateType, ArrayList<ZegoStream> streamList, JSONObject extendedData) {
                heard.add(updateType + " " + streamList.get(0).streamID);
            }
        });
        other.loginRoom(roomId, new ZegoUser("92", "peer92"));
        // Stream IDs follow "a_main_<userID>_<roomID>", so in room "R" the peer's main stream is
        // "a_main_92_R". The host's own ID below is built the same way.
        String peerStream = "a_main_92_" + roomId;
        other.startPublishingStream(peerStream, ZegoPublishChannel.MAIN);
        StreamManager streams = ZLSDK.getStreamManager();
        // Polls until the core's stream manager has recorded the peer's stream; until then
        // getStreamInfo is null.
        await(() -> streams.getStreamInfo(peerStream) != null);
        BaseVideoView view = new BaseVideoView(RuntimeEnvironment.getApplication());
        // The view asks for member 92's main video. startRenderView must find that stream and hand
        // the view's TextureView to the engine as the play canvas, which the assertion reads back
        // from the engine's canvas map keyed by stream ID.
        view.setStream("92", ZegoStreamType.mainStreamVideo, null, null);
        streams.startRenderView(view);
        assertSame(view.getTextureView(), ((im.zego.zegoexpress.entity.ZegoCanvas) engineState("playCanvases").get(peerStream)).view);

        // a web stream is pulled again when playing restarts
        String webStream = "web_external_s_" + roomId;
        other.startPublishingStream(webStream, ZegoPublishChannel.AUX);
        await(() -> streams.getStreamInfo(webStream) != null);
        streams.restartPlayAllStreams();
        assertTrue(engineState("playerStates").containsKey(webStream));

        // the host's camera goes on: the main stream is published
        assertEquals("", result(callback -> users.setUserCamera("91", true, true, callback)));
        String ownStream = "a_main_91_" + roomId;
        // All three must hold: the core publishes on the main channel, it knows its own stream,
        // and the other engine has seen that stream added.
        await(() -> streams.isPublishingMainChannel() && streams.getStreamInfo(ownStream) != null && heard.contains("ADD " + ownStream));

        // The other engine plays the host's stream so that SEI sent on it reaches that engine's
        // handler.
        other.startPlayingStream(ownStream, null, null);
        // Non-ASCII text checks the encoding round trip.
        assertEquals("", result(callback -> rooms.sendSEIMessage("héllo wörld", callback)));
        await(() -> heard.stream().anyMatch(text -> text.startsWith("RoomKit_SEI:")));
        // The payload is "RoomKit_SEI:" followed by the text as TextCodec encodes it. Decoding the
        // rest with the same charset must give back the sent text exactly.
        String sei = heard.stream().filter(text -> text.startsWith("RoomKit_SEI:")).findFirst().get();
        assertEquals("héllo wörld", TextCodec.decode(sei.substring("RoomKit_SEI:".length()), "utf-8"));

        List<Integer> shareStates = new ArrayList<>();
        streams.addServiceCallback(new ZegoStreamService.IStreamServiceCallback() {
            @Override
            public void onStateUpdate(int state) {
                shareStates.add(state);
            }
        });
        // Two SEI messages go out from member 92. The room callback must report the prefixed one
        // as "sei 92 back", with the sender taken from the stream. The JSON one's
        // data.share_media.state of 3 must reach onStateUpdate.
        other.sendSEI(("RoomKit_SEI:" + TextCodec.encode("back", "utf-8")).getBytes(), ZegoPublishChannel.MAIN);
        other.sendSEI("{\"data\":{\"share_media\":{\"state\":3,\"current_time\":1.5}}}".getBytes(), ZegoPublishChannel.MAIN);
        await(() -> events.contains("sei 92 back") && shareStates.contains(3));

        // speaker: the room's volume goes to every played stream
        ZLRunningRoom room = ZLSDK.getInstance().getRunningRoom();
        room.setRoomSpeakerEnable(false);
        assertFalse(room.isRoomSpeakerEnable());
        assertEquals(0, playVolume(peerStream));
        room.setRoomSpeakerEnable(true);
        assertEquals(100, playVolume(peerStream));
        room.enableSpeakerDevice(peerStream, false);
        assertEquals(0, playVolume(peerStream));

        // camera off again: publishing stops; the other member's stream goes away
        assertEquals("", result(callback -> users.setUserCamera("91", false, true, callback)));
        await(() -> !streams.isPublishingMainChannel() && streams.getStreamInfo(ownStream) == null);
        // Stopping the peer's publish must remove its stream info before the other engine leaves
        // the room.
        other.stopPublishingStream(ZegoPublishChannel.MAIN);
        await(() -> streams.getStreamInfo(peerStream) == null);
        other.logoutRoom();

        // outside a publish, SEI is refused
        assertEquals(-200001, result(callback -> rooms.sendSEIMessage("late", callback)));
    }

    /** The play volume the engine stand-in holds for a stream. */
    private static int playVolume(String streamID) throws Exception {
        // The type witness lets the map's value unbox to int. A stream with no entry gives null,
        // and the unboxing throws a NullPointerException.
        return RoomTestSupport.<Integer>engineState("playVolumes").get(streamID);
    }

    @Test
    public void cameraAndMicPermissionsAreCheckedAndRequested() {
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions start denied, so both has-checks must report false.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        assertFalse(ZegoPermission.hasCameraPermission());
        assertFalse(ZegoPermission.hasAudioPermission());
        assertEquals(0, join(roomId, 95, ZegoRoomKitRole.Host));
        pull();
        // The requests need a fragment attached to a live activity. commitNow adds it at once, so
        // its child fragment manager can be used right away.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "room").commitNow();

        // Collects whatever reaches the callback: success data or an error code.
        List<Object> failures = new ArrayList<>();
        im.zego.roomkitcore.service.callback.IExecuteCallback<String> callback = new im.zego.roomkitcore.service.callback.IExecuteCallback<String>() {
            @Override
            public void onSuccess(String data) {
                failures.add(data);
            }

            @Override
            public void onFailed(int errorCode) {
                failures.add(errorCode);
            }
        };
        // Drops the events from the join, so the events checked next come from the requests.
        events.clear();
        // The request adds a child fragment under RequestFragment.TAG. The test then delivers a
        // denied RECORD_AUDIO result to it with the matching request code, as the system would
        // after a refusal.
        ZegoPermission.requestAudioPermissionInner(fragment, 1, callback);
        Fragment request = fragment.getChildFragmentManager().findFragmentByTag(PermissionBuilder.RequestFragment.TAG);
        request.onRequestPermissionsResult(PermissionBuilder.RequestFragment.REQUEST_CODE,
                new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        // The denial must turn member 95's mic off and clear the first-request flag.
        await(() -> events.contains("mic 95 false"));
        assertFalse(PermissionState.isFirstAudioRequest());
        // A second audio request after that denial must report ERROR_START_SETTING_UI. The list
        // holding only that value shows the first request reached neither callback method.
        ZegoPermission.requestAudioPermissionInner(fragment, 1, callback);
        assertEquals(List.of(ZegoPermission.ERROR_START_SETTING_UI), failures);

        // With camera now granted, the camera request completes with no result delivered and must
        // turn member 95's camera on.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(ZegoPermission.hasCameraPermission());
        ZegoPermission.requestCameraPermissionInner(fragment, 2, callback);
        await(() -> events.contains("camera 95 true"));
        assertTrue(users.getCurrentUserModel().isCameraEnable());
    }
}
