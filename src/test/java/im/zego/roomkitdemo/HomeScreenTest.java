/*
 * Robolectric tests of the demo home screen, DemoMainActivity, against the stub server started
 * once for the class. Each test starts from the state DemoTestSupport.setUp resets, and tearDown
 * leaves any joined room so a test's room does not carry into the next. Most tests build the home
 * screen directly with openHome, keeping the controller so a test can pause and resume it. One
 * test reaches the home screen through the launcher's login instead.
 */
package im.zego.roomkitdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import im.zego.gologin.GoLoginActivity;
import im.zego.roomkit.service.ZegoInRoomActivity;
import im.zego.roomkit.service.ZegoRoomKit;
import im.zego.roomkitcore.service.ZegoRoomKitRole;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The home screen, as the login leads to it. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Kept so that a test can drive the home screen's lifecycle after it is built.
     */
    private ActivityController<DemoMainActivity> controller;
    private DemoMainActivity home;

    @BeforeClass
    public static void startServer() throws Exception {
        DemoTestSupport.startServer();
    }

    @Before
    public void setUp() throws Exception {
        DemoTestSupport.setUp();
    }

    @After
    public void tearDown() {
        DemoTestSupport.leaveRoom();
    }

    private void openHome() {
        controller = Robolectric.buildActivity(DemoMainActivity.class).setup();
        home = controller.get();
    }

    private TextView text(int id) {
        return home.findViewById(id);
    }

    @Test
    public void loginFromTheLauncherLeadsToTheHomeScreen() throws Exception {
        GoLoginActivity login = (GoLoginActivity) DemoTestSupport.launch();
        // The intent logIn returns starts the home screen, which must stay open while the login
        // screen finishes.
        home = Robolectric.buildActivity(DemoMainActivity.class, DemoTestSupport.logIn(login, "13900000002")).setup().get();
        assertTrue(login.isFinishing());
        assertFalse(home.isFinishing());
        assertEquals(View.VISIBLE, home.findViewById(R.id.quick_login_layout).getVisibility());
    }

    @Test
    public void theSdkTokenIsGrantedUnderALocaleWithOtherDigits() {
        Locale before = Locale.getDefault();
        // The token request must still succeed under the "ar" locale. The old default is restored
        // in finally, even if the wait times out.
        Locale.setDefault(Locale.forLanguageTag("ar"));
        List<Object> answers = new ArrayList<>();
        try {
            // Success adds the token object and failure adds the Integer error code, so the first
            // answer being a String tells success from failure.
            DemoRoomManager.INSTANCE.getSDKToken(RoomKitConfig.INSTANCE.getGetTokenUrl(), new DemoApplication.ExecuteCallback() {
                @Override
                public void onSuccess(Object obj) {
                    answers.add(obj);
                }

                @Override
                public void onFailure(int errorCode, Object obj) {
                    answers.add(errorCode);
                }
            });
            DemoTestSupport.await(() -> !answers.isEmpty());
        } finally {
            Locale.setDefault(before);
        }
        assertTrue(answers.get(0) instanceof String);
    }

    @Test
    public void panelsSwitchAndSettingsAndTheEnvironmentNoteOpen() {
        openHome();
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(1).select();
        assertEquals(View.GONE, home.findViewById(R.id.quick_login_layout).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.test_login_layout).getVisibility());
        text(R.id.tv_quick_join).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.quick_login_layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.test_login_layout).getVisibility());

        text(R.id.right_text).performClick();
        // nextStarted consumes the settings intent, so it does not linger for later checks.
        assertEquals(DemoSettingActivity.class.getName(), DemoTestSupport.nextStarted().getComponent().getClassName());

        text(R.id.env_textview).performClick();
        // The env note's selected state follows its popup: set while the popup is shown, cleared
        // on dismiss.
        PopupWindow note = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(note instanceof NotePopupWindow);
        assertTrue(note.isShowing());
        assertEquals(home.getString(R.string.roomkit_quick_join_env_note), ((TextView) note.getContentView()).getText().toString());
        assertTrue(text(R.id.env_textview).isSelected());
        note.dismiss();
        assertFalse(text(R.id.env_textview).isSelected());
    }

    @Test
    public void roomTypeRoleAndRegionPickTheProductAndRole() {
        openHome();
        RoomKitConfig config = RoomKitConfig.INSTANCE;
        // The product ID follows both room type and region. Large in China gives the large-room
        // ID, switching region gives its out-of-China variant, and a later 1v1 pick in that region
        // gives the 1v1 out-of-China ID.
        text(R.id.roomkit_room_type).performClick();
        DemoTestSupport.tapText(DemoTestSupport.popup(), home.getString(R.string.roomkit_quick_join_select_room_type_large));
        assertEquals(home.getString(R.string.roomkit_quick_join_select_room_type_large), text(R.id.roomkit_room_type).getText().toString());
        assertEquals(config.getProductID_largeRoom(), DemoMainActivity.Companion.getProductID());
        home.findViewById(R.id.region_out_china).performClick();
        assertFalse(config.isRegionChina());
        assertEquals(config.getProductID_largeRoom_out_china(), DemoMainActivity.Companion.getProductID());
        text(R.id.roomkit_room_type).performClick();
        DemoTestSupport.tapText(DemoTestSupport.popup(), home.getString(R.string.roomkit_quick_join_select_room_type_1v1));
        assertEquals(config.getProductID_1v1_out_china(), DemoMainActivity.Companion.getProductID());

        // Picking a role in the popup sets both the companion's role and the label text.
        text(R.id.roomkit_role_type).performClick();
        DemoTestSupport.tapText(DemoTestSupport.popup(), home.getString(R.string.roomkit_quick_join_select_role_host));
        assertEquals(ZegoRoomKitRole.Host, DemoMainActivity.Companion.getRoleType());
        assertEquals(home.getString(R.string.roomkit_quick_join_select_role_host), text(R.id.roomkit_role_type).getText().toString());
    }

    @Test
    public void quickJoinRefusesAnEmptyRoomIdThenJoinsAndTheHomeScreenReturnsToTheLiveRoom() throws Exception {
        // A room that the server schedules for host 501 to begin now; its ID is used after the
        // refused attempts.
        String roomId = DemoTestSupport.scheduleRoom(501, "Maths", 2);
        openHome();
        ((EditText) home.findViewById(R.id.quick_join_name_edit)).setText("Amy");
        text(R.id.roomkit_room_type).performClick();
        DemoTestSupport.tapText(DemoTestSupport.popup(), home.getString(R.string.roomkit_quick_join_select_room_type_small));
        text(R.id.roomkit_role_type).performClick();
        DemoTestSupport.tapText(DemoTestSupport.popup(), home.getString(R.string.roomkit_quick_join_select_role_attendee));
        // The room ID field is still empty, so the tap is refused with a toast and no room is
        // joined.
        text(R.id.quick_login_btn).performClick();
        assertEquals(home.getString(R.string.roomkit_quick_join_failed_id_nickname_empty), DemoTestSupport.toast());
        assertEquals(null, ZegoRoomKit.getInRoomService().getCurrentRoomInfo());

        // Lets a wall-clock second pass before the same button is tapped again. setUp clears the
        // click times CheckDoubleClick records only once per test.
        Thread.sleep(1000);
        ((EditText) home.findViewById(R.id.quick_join_room_id_edit)).setText("999999999");
        // The reply arrives on another thread, so the toast count from before the tap is the
        // baseline to wait past.
        int shown = ShadowToast.shownToastCount();
        text(R.id.quick_login_btn).performClick();
        DemoTestSupport.await(() -> ShadowToast.shownToastCount() > shown);
        // An ID the test never scheduled must be refused with the toast text asserted.
        assertEquals("房间不存在", DemoTestSupport.toast());

        Thread.sleep(1000);
        ((EditText) home.findViewById(R.id.quick_join_room_id_edit)).setText(roomId);
        text(R.id.quick_login_btn).performClick();
        // The scheduled ID joins, and open consumes the intent that started the in-room screen.
        DemoTestSupport.await(() -> ZegoRoomKit.getInRoomService().getCurrentRoomInfo() != null);
        assertEquals(roomId, ZegoRoomKit.getInRoomService().getCurrentRoomInfo().roomID);
        DemoTestSupport.open(ZegoInRoomActivity.class);

        // Resuming the home screen while in a room must start the in-room screen again.
        controller.pause().resume();
        assertEquals(ZegoInRoomActivity.class.getName(), DemoTestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void testLoginNeedsBothFieldsAndEntersTheMeetingListAsThatUser() throws Exception {
        openHome();
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(1).select();
        ((EditText) home.findViewById(R.id.test_login_user_name_edit)).setText("");
        // An empty name must be refused with the nickname toast before any screen starts.
        text(R.id.test_login_btn).performClick();
        assertEquals(home.getString(R.string.roomkit_quick_join_failed_nickname_empty), DemoTestSupport.toast());
        Thread.sleep(1000);
        ((EditText) home.findViewById(R.id.test_login_user_name_edit)).setText("TestUser");
        text(R.id.test_login_btn).performClick();
        // A filled name opens the meeting list and logs in as that user, with the user ID
        // asserted.
        DemoTestSupport.open(DemoMeetingListActivity.class);
        assertEquals(123456789012L, RoomKitConfig.INSTANCE.getUserID());
        assertEquals("TestUser", RoomKitConfig.INSTANCE.getUserName());
        assertTrue(RoomKitConfig.INSTANCE.isLogin());
    }

    @Test
    public void manageRoomsEntersTheMeetingListAsThisDevice() {
        openHome();
        // Manage rooms logs in as this device. The user name must be the user ID in decimal, and
        // the ID must be below 1 << 24, that is 16,777,216.
        text(R.id.create_room).performClick();
        DemoTestSupport.open(DemoMeetingListActivity.class);
        assertTrue(home.isFinishing());
        assertTrue(RoomKitConfig.INSTANCE.isLogin());
        assertEquals(String.valueOf(RoomKitConfig.INSTANCE.getUserID()), RoomKitConfig.INSTANCE.getUserName());
        assertTrue(RoomKitConfig.INSTANCE.getUserID() < 1 << 24);
    }
}
