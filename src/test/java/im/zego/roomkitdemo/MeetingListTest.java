/*
 * Runs the meeting-list activity under Robolectric against a demo server that is started once for
 * the class, signing each test in as a user ID of its own. Rooms come either from the list's own
 * schedule popup or straight from the server. The tests then wait on the adapter's room count
 * before they join, delete, refresh or minimise. Results are checked both in the list's views and
 * in the server's stored rooms. The minimise helper replays the activity lifecycle in a fixed
 * order, so the enter-room bar and float window show up as they would on a device. tearDown leaves
 * any joined room so the next test starts outside one.
 */
package im.zego.roomkitdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import im.zego.gologin.GoLoginManager;
import im.zego.roomkit.service.ZegoInRoomActivity;
import im.zego.roomkit.service.ZegoInRoomService;
import im.zego.roomkit.service.ZegoRoomKit;
import im.zego.roomkitcore.service.ZegoRoomKitCoreManager;
import im.zego.roomkitcore.service.ZegoRoomType;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import server.DemoServer;

/** The meeting list: today's rooms, scheduling, joining, deleting, the minimised room and the ad. */
@RunWith(RobolectricTestRunner.class)
public class MeetingListTest {
    /**
     * Shared counter that hands out user IDs starting at 7001. JUnit builds a new instance for
     * each test, so every test gets the next ID, and rooms one test scheduled never appear in
     * another test's list, even though the server keeps them.
     */
    private static long nextUser = 7001;
    private final long user = nextUser++;
    /**
     * Kept so minimise can pause, stop and restart the list around the room screen.
     */
    private ActivityController<DemoMeetingListActivity> controller;
    private DemoMeetingListActivity list;

    @BeforeClass
    public static void startServer() throws Exception {
        DemoTestSupport.startServer();
    }

    @Before
    public void setUp() throws Exception {
        // Runs before the login flag, user ID and name are set, so those values are what the list
        // sees when it opens.
        DemoTestSupport.setUp();
        RoomKitConfig.INSTANCE.setLogin(true);
        RoomKitConfig.INSTANCE.setUserID(user);
        // This name is what the 1v1 room's default title is formatted with in the scheduling test.
        RoomKitConfig.INSTANCE.setUserName("Amy");
    }

    @After
    public void tearDown() {
        // Leaves any room a test joined, so the in-room service doesn't carry a session into the
        // next test.
        DemoTestSupport.leaveRoom();
    }

    private void openList(int rooms) {
        // setup() takes the activity through create, start and resume. The list loads its rooms
        // asynchronously, so openList then waits until exactly the expected count has arrived.
        controller = Robolectric.buildActivity(DemoMeetingListActivity.class).setup();
        list = controller.get();
        awaitRooms(rooms);
    }

    private void awaitRooms(int rooms) {
        // Exact equality: a list holding more rooms than expected never satisfies the wait.
        DemoTestSupport.await(() -> list.mMeetingListAdapter.getMMeetingList().size() == rooms);
    }

    private View row(int position) {
        return DemoTestSupport.row(list, position);
    }

    private int bottomColour() {
        // The bottom bar's background is a plain colour, which switches between the empty-list and
        // the non-empty-list colours.
        return ((ColorDrawable) list.findViewById(R.id.bottom_layout).getBackground()).getColor();
    }

    /** Pulls the list down: the layout calls its refresh listener once the spinner has settled (its animation needs frames Robolectric doesn't draw). */
    private void pull() {
        SwipeRefreshLayout layout = list.findViewById(R.id.swipeRefreshLayout);
        // The private listener field is read by reflection and called directly, skipping the
        // spinner entirely.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
        // The spinner was never started, so the layout should report that it isn't refreshing.
        assertFalse(layout.isRefreshing());
    }

    @Test
    public void schedulesEachRoomTypeForTodayAndPullToRefreshLoadsNewRooms() throws Exception {
        // A fresh user ID means the server has no rooms for this user yet.
        openList(0);
        // With no rooms, the first row has no subject view.
        assertTrue(row(0).findViewById(R.id.meeting_subject) == null);
        assertEquals(ContextCompat.getColor(list, R.color.roomkit_demo_meeting_list_empty_background), bottomColour());
        // Parallel arrays indexed by the loop counter: the popup item to tap, the room type the
        // server should store, and the toast that should follow.
        int[] items = {R.id.course_select_first_item, R.id.course_select_second_item, R.id.course_select_third_item};
        ZegoRoomType[] types = {ZegoRoomType.ZegoRoomTypeOne2One, ZegoRoomType.NORMAL, ZegoRoomType.ZegoRoomTypeLargeRoom};
        int[] toasts = {R.string.roomkit_schedule_1v1_succeeded, R.string.roomkit_schedule_small_class_succeeded, R.string.roomkit_schedule_large_class_succeeded};
        for (int i = 0; i < 3; i++) {
            ((TextView) list.findViewById(R.id.right_text)).performClick();
            // The toast count is taken before the tap, so the wait below only passes on the new
            // toast and not on an earlier one.
            int shown = ShadowToast.shownToastCount();
            DemoTestSupport.popup().findViewById(items[i]).performClick();
            DemoTestSupport.await(() -> ShadowToast.shownToastCount() > shown);
            assertEquals(list.getString(toasts[i]), DemoTestSupport.toast());
            // Each schedule adds one row: after the first pass 1 room, after the third pass 3.
            awaitRooms(i + 1);
            // Reading index i relies on the list keeping rooms in the order they were scheduled.
            String roomId = list.mMeetingListAdapter.getMMeetingList().get(i).roomID;
            assertEquals(types[i].value(), DemoServer.room(roomId).roomType);
            assertEquals(user, DemoServer.room(roomId).creatorId);
        }
        // Once rooms exist, the bottom bar takes the normal background colour.
        assertEquals(ContextCompat.getColor(list, R.color.roomkit_demo_meeting_list_background), bottomColour());
        TextView subject = row(0).findViewById(R.id.meeting_subject);
        assertEquals(list.getString(R.string.roomkit_schedule_1v1_default_title_placeholder, "Amy"), subject.getText().toString());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.join_btn).getVisibility());

        // Created directly on the server, so the open list doesn't know about it until it is
        // refreshed.
        String later = DemoTestSupport.scheduleRoom(user, "Physics", 2);
        pull();
        awaitRooms(4);
        // The refreshed room comes fourth, after the three scheduled through the popup.
        assertEquals(later, list.mMeetingListAdapter.getMMeetingList().get(3).roomID);
    }

    @Test
    public void joinsAListedRoomAsItsHostAndMinimisingShowsTheBarAndFloatWindowThatLeadBack() throws Exception {
        // Scheduled before the list opens, so the first load already holds this one room.
        String roomId = DemoTestSupport.scheduleRoom(user, "Maths", 2);
        openList(1);
        row(0).findViewById(R.id.join_btn).performClick();
        // The loading dialog appears at once. The join finishes asynchronously and closes it.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        ZegoInRoomService service = ZegoRoomKit.getInRoomService();
        DemoTestSupport.await(() -> !loading.isShowing());
        assertEquals(roomId, service.getCurrentRoomInfo().roomID);
        // The room's creator joins as host.
        assertTrue(ZegoRoomKitCoreManager.userService.getCurrentUserModel().isHost());

        // Overlay permission granted, so minimising can attach the float window.
        ShadowSettings.setCanDrawOverlays(true);
        minimise(DemoTestSupport.open(ZegoInRoomActivity.class));
        assertEquals(View.VISIBLE, list.findViewById(R.id.enter_room_bar).getVisibility());
        // The bar shows the room's subject in brackets, followed by the fixed status text.
        assertEquals("[Maths] 正在进行", ((TextView) list.findViewById(R.id.room_name)).getText().toString());
        // The float window is taken to be whatever view holds the room's video view.
        View floatWindow = (View) service.getCurrentVideoView().getParent();
        assertTrue(floatWindow.isAttachedToWindow());
        assertTrue(floatWindow.performClick());
        // Runs the work the click posted before detachment is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(floatWindow.isAttachedToWindow());
        assertFalse(service.isMinimized());

        minimise(DemoTestSupport.open(ZegoInRoomActivity.class));
        // Read again, because this minimise attaches the video view anew.
        floatWindow = (View) service.getCurrentVideoView().getParent();
        list.findViewById(R.id.click_enter_room_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, list.findViewById(R.id.enter_room_bar).getVisibility());
        assertFalse(floatWindow.isAttachedToWindow());

        // Without overlay permission no float window is attached. Instead a dialog offers the
        // permission screen.
        ShadowSettings.setCanDrawOverlays(false);
        minimise(DemoTestSupport.open(ZegoInRoomActivity.class));
        assertNull(service.getCurrentVideoView().getParent());
        // button1 is the dialog's positive button. Tapping it should start the system
        // overlay-permission settings.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, DemoTestSupport.nextStarted().getAction());
    }

    /** Taps Minimize in the room: the list comes back to the front as the room's screen goes. */
    private void minimise(ActivityController<ZegoInRoomActivity> room) {
        // The list is stopped first, as it would be while the room screen is in front.
        controller.pause().stop();
        room.get().findViewById(R.id.roomkit_in_room_minimize).performClick();
        // The order follows Android's when a top activity finishes: the room pauses, the list
        // below comes back, and only then is the room stopped and destroyed. The list's bar is
        // updated in its resume path in this order.
        room.pause();
        controller.restart().resume();
        room.stop().destroy();
        // Runs the UI work posted while the lifecycle changed.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void deletesAListedRoomAndSaysSoWhenTheServerRefuses() throws Exception {
        String first = DemoTestSupport.scheduleRoom(user, "Maths", 2);
        String second = DemoTestSupport.scheduleRoom(user, "Art", 2);
        openList(2);
        // Row 0 is the first room scheduled, since the rows keep scheduling order.
        row(0).findViewById(R.id.cancel_btn).performClick();
        awaitRooms(1);
        assertEquals(list.getString(R.string.roomkit_room_delete_succeeded), DemoTestSupport.toast());
        assertNull(DemoServer.room(first));
        // Only the second room remains, and it has moved up to row 0.
        assertEquals(second, list.mMeetingListAdapter.getMMeetingList().get(0).roomID);

        // Deletes the room on the server behind the list's back through the first environment's
        // demo delete endpoint. The row stays, and the next delete through the list fails.
        DemoTestSupport.post(Config.ENV_PATHS[0] + "/demo/delete_room", new JSONObject().put("uid", user).put("room_id", second).toString());
        int shown = ShadowToast.shownToastCount();
        row(0).findViewById(R.id.cancel_btn).performClick();
        DemoTestSupport.await(() -> ShadowToast.shownToastCount() > shown);
        assertEquals(list.getString(R.string.roomkit_room_delete_failed), DemoTestSupport.toast());
    }

    @Test
    public void theAdBannerShowsTheAdTheLoginScreenFetched() throws Exception {
        // Only the banner's click handling is checked here, not any loaded image.
        DemoTestSupport.setAdvertisement(new JSONObject().put("imageUrl", "http://127.0.0.1:1/ad.png").put("href", "http://127.0.0.1:1/ad-page").toString());
        // Launching runs the login screen, which fetches the ad into GoLoginManager. The list
        // reads it from there, so the list opens only after the ad has arrived.
        DemoTestSupport.launch();
        DemoTestSupport.await(() -> GoLoginManager.getInstance().adImageJsonObject != null);
        openList(0);
        assertTrue(list.findViewById(R.id.go_ad_imageview).hasOnClickListeners());
    }
}
