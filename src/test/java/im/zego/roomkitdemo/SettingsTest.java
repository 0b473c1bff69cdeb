/*
 * Runs the settings activity and each screen it opens under Robolectric, against the demo server
 * and the log server. Effects are checked in the shared config singletons, in the intents started
 * and in the uploads the log server records. openSettings sets the login flag before building the
 * screen, because that flag decides which sections are shown. Screens opened by a tap are picked
 * up through DemoTestSupport.open, and dialogs through ShadowDialog's latest one. The environment
 * test writes the stored environment type back at its end, so later tests keep the initial
 * environment.
 */
package im.zego.roomkitdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import im.zego.gologin.GoLoginActivity;
import im.zego.gologin.utils.SharedPreferencesLoginUtil;
import im.zego.roomkit.service.ZegoRoomKit;
import im.zego.roomkitcore.service.ZegoRoomKitCoreManager;
import im.zego.roomkitdemo.webview.JsWebView;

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
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import server.LogServer;

/** The settings screen and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Replaced each time openSettings builds a new screen.
     */
    private DemoSettingActivity settings;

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

    private void openSettings(boolean loggedIn) {
        // Must be set before the activity is built, because the visible sections are chosen when
        // the screen is created.
        RoomKitConfig.INSTANCE.setLogin(loggedIn);
        settings = Robolectric.buildActivity(DemoSettingActivity.class).setup().get();
    }

    private void tap(int id) {
        // performClick returns true only if a click listener handled the tap, so this also proves
        // that the row is wired up.
        assertTrue(settings.findViewById(id).performClick());
    }

    /**
     * Takes a root view rather than the activity, so it also reads text inside dialogs' decor
     * views.
     */
    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void roomAndCustomUiSwitchesChangeTheNextJoin() throws Exception {
        openSettings(true);
        assertEquals("2.3.0.684", text(settings.getWindow().getDecorView(), R.id.version));
        // The room-settings screen mutes the mic and hides the join and leave messages. Its back
        // icon finishes it.
        tap(R.id.meeting_setting_layout);
        DemoMeetingSettingActivity room = DemoTestSupport.open(DemoMeetingSettingActivity.class).get();
        room.findViewById(R.id.mute_mic_switch).performClick();
        room.findViewById(R.id.in_out_room_message_hidden).performClick();
        room.findViewById(R.id.left_icon).performClick();
        assertTrue(room.isFinishing());
        // The custom-UI screen hides the chat button. All of these switches are stored and only
        // take effect on the next join.
        tap(R.id.custom_ui_layout);
        DemoCustomUISettingActivity custom = DemoTestSupport.open(DemoCustomUISettingActivity.class).get();
        custom.findViewById(R.id.chat_btn_hide_switch).performClick();

        // This user schedules and joins a room through the list, so the join picks up the stored
        // switches.
        RoomKitConfig.INSTANCE.setUserID(8001);
        DemoTestSupport.scheduleRoom(8001, "Maths", 2);
        DemoMeetingListActivity list = Robolectric.buildActivity(DemoMeetingListActivity.class).setup().get();
        DemoTestSupport.await(() -> list.mMeetingListAdapter.getMMeetingList().size() == 1);
        DemoTestSupport.row(list, 0).findViewById(R.id.join_btn).performClick();
        DemoTestSupport.await(() -> ZegoRoomKit.getInRoomService().getCurrentRoomInfo() != null);
        assertTrue(ZegoRoomKit.getInRoomService().getJoinRoomUIConfig().isChatHidden);
        // The single message switch sets both the join-message and leave-message flags.
        assertTrue(ZegoRoomKit.getInRoomService().getJoinRoomUIConfig().isMemberJoinRoomMessageHidden);
        assertTrue(ZegoRoomKit.getInRoomService().getJoinRoomUIConfig().isMemberLeaveRoomMessageHidden);
        // The join turned the camera on, not the muted mic.
        assertTrue(ZegoRoomKitCoreManager.userService.getCurrentUserModel().isCameraEnable());
        assertFalse(ZegoRoomKitCoreManager.userService.getCurrentUserModel().isMicEnable());
    }

    @Test
    public void environmentPopupSwitchesTheRegion() {
        openSettings(true);
        // The environment starts as domestic.
        assertEquals(settings.getString(R.string.roomkit_quick_join_domestic_env), text(settings.getWindow().getDecorView(), R.id.roomkit_environment_name));
        tap(R.id.roomkit_environment_layout);
        // Picks the overseas entry in the popup by its label text.
        DemoTestSupport.tapText(DemoTestSupport.popup(), settings.getString(R.string.roomkit_quick_join_overseas_env));
        assertFalse(RoomKitConfig.INSTANCE.isRegionChina());
        assertEquals(settings.getString(R.string.roomkit_quick_join_overseas_env), text(settings.getWindow().getDecorView(), R.id.roomkit_environment_name));
        // Switching the region also switches the product ID to the overseas small-room one.
        assertEquals(RoomKitConfig.INSTANCE.getProductID_smallRoom_out_china(), DemoMainActivity.Companion.getProductID());
    }

    @Test
    public void testSettingsKeepTheChosenEnvironmentAndRestart() {
        openSettings(true);
        // The test-settings entry is hidden while the room session flag is on and shown when it is
        // off.
        assertEquals(View.GONE, settings.findViewById(R.id.test_setting_layout).getVisibility());
        openSettings(false);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.test_setting_layout).getVisibility());
        tap(R.id.test_setting_layout);
        DemoTestSettingActivity test = DemoTestSupport.open(DemoTestSettingActivity.class).get();
        // The release environment starts out checked.
        assertTrue(((android.widget.RadioButton) test.findViewById(R.id.release_env)).isChecked());
        test.findViewById(R.id.test_env).performClick();
        // Picking the test environment stores type 1 at once, before leaving the screen.
        assertEquals(1, Config.INSTANCE.getEnvType(test));
        test.findViewById(R.id.left_icon).performClick();
        // Once the environment has changed, going back doesn't finish the screen. It asks first
        // with a dialog.
        assertFalse(test.isFinishing());
        // button3 is the dialog's neutral button, the one that restarts the app here.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button3).performClick();
        ShadowLooper.idleMainLooper();
        Intent restart = DemoTestSupport.nextStarted();
        assertEquals(DemoMainActivity.class.getName(), restart.getComponent().getClassName());
        // The restart clears the task and starts the home screen fresh, and the process is then
        // killed so the new environment applies on launch.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // Writes the stored type back to 0 so the tests after this one don't inherit the test
        // environment.
        Config.INSTANCE.setEnvType(test, 0);
    }

    @Test
    public void feedbackPageUploadsTheLogThroughItsModuleAndCloses() {
        openSettings(true);
        tap(R.id.feedback_btn);
        DemoFeedbackActivity feedback = DemoTestSupport.open(DemoFeedbackActivity.class).get();
        // The page URL carries the log file name with a .zip suffix, and the upload must use the
        // same name.
        String name = DemoFeedbackActivity.Companion.getSLogFileName();
        WebView page = feedback.findViewById(R.id.webview);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("&log_filename=" + name + ".zip"));
        // The page reaches native code through the interface registered as "feedback". Calling it
        // directly acts as the page would.
        JsWebView.IJsModuleInterface module = (JsWebView.IJsModuleInterface) shadowOf(page).getJavascriptInterface("feedback");
        // The upload count is taken first, so the wait only passes on this test's upload and the
        // entry at that index is the new one.
        int uploads = LogServer.uploads.size();
        module.uploadLog();
        DemoTestSupport.await(() -> LogServer.uploads.size() > uploads);
        JsonObject upload = LogServer.uploads.get(uploads);
        assertEquals(name, upload.get("name").getAsString());
        assertEquals(ZegoRoomKit.getDeviceID(), upload.get("device_id").getAsString());
        // A callback of "1" closes the feedback page.
        module.callback("1");
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void uploadLogsShowsTheResult() {
        openSettings(true);
        int uploads = LogServer.uploads.size();
        tap(R.id.upload_log_btn);
        // The loading dialog shows while the upload runs and closes when it ends, and a result
        // toast follows.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        DemoTestSupport.await(() -> !loading.isShowing());
        assertEquals(settings.getString(R.string.roomkit_setting_upload_log_succeeded), DemoTestSupport.toast());
        assertEquals(uploads + 1, LogServer.uploads.size());
    }

    @Test
    public void leavingTheRoomSessionRestartsTheHomeScreen() {
        openSettings(true);
        // The account section is hidden during a room session. Here only the leave-session row
        // shows.
        assertEquals(View.GONE, settings.findViewById(R.id.cl_logout).getVisibility());
        tap(R.id.logout_room);
        assertFalse(RoomKitConfig.INSTANCE.isLogin());
        // The home screen is started after a delay, so 300 ms of main-looper time are run before
        // looking for it.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Intent home = DemoTestSupport.nextStarted();
        assertEquals(DemoMainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void logoutAndCancelAccountAskFirstThenGoBackToTheLogin() throws Exception {
        // Registers a phone account on the server and stores it as the logged-in phone, so this
        // screen shows the account section.
        String phone = "+8613900000099";
        DemoTestSupport.post("/misc/edit_misc_user_info", new JSONObject().put("op_type", 2).put("telephone", phone).put("nick_name", "Amy").toString());
        SharedPreferencesLoginUtil.setLoginPhone(phone);
        openSettings(false);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.cl_logout).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.logout_room).getVisibility());

        tap(R.id.logout_btn);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.setting_logout_title), text(ask.getWindow().getDecorView(), im.zego.gologin.R.id.title));
        // Cancelling only closes the dialog: nothing is started and the stored phone stays.
        ask.findViewById(im.zego.gologin.R.id.cancel).performClick();
        assertFalse(ask.isShowing());
        assertNull(DemoTestSupport.nextStarted());
        assertEquals(phone, SharedPreferencesLoginUtil.getLoginPhone());
        tap(R.id.logout_btn);
        ShadowDialog.getLatestDialog().findViewById(im.zego.gologin.R.id.confirm).performClick();
        assertBackAtLogin();

        // Logging out cleared the stored phone, so it is set again before the account is
        // cancelled.
        SharedPreferencesLoginUtil.setLoginPhone(phone);
        tap(R.id.cancel_account);
        ask = ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.setting_delete_account_title), text(ask.getWindow().getDecorView(), im.zego.gologin.R.id.title));
        ask.findViewById(im.zego.gologin.R.id.confirm).performClick();
        assertEquals(settings.getString(R.string.setting_cancel_account_success), ShadowToast.getTextOfLatestToast());
        assertBackAtLogin();
    }

    private static void assertBackAtLogin() {
        // A single-element array lets the lambda store the started intent, because captured locals
        // must be effectively final.
        Intent[] login = {null};
        DemoTestSupport.await(() -> (login[0] = DemoTestSupport.nextStarted()) != null);
        assertEquals(GoLoginActivity.class.getName(), login[0].getComponent().getClassName());
        // Leaving the account clears the stored phone to an empty string.
        assertEquals("", SharedPreferencesLoginUtil.getLoginPhone());
    }
}
