/*
 * Helpers shared by the demo app's Robolectric tests. A StubServer kept in a static field answers
 * the app's requests and a few test-only paths, which post reaches over HTTP. setUp resets static
 * app state between tests, and the screen helpers find views, popups, toasts and started intents.
 * await drives the main looper while replies arrive on other threads. post and scheduleRoom build
 * their URLs from the server field, so they fail with a NullPointerException before startServer
 * has run.
 */
package im.zego.roomkitdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.CheckBox;
import android.widget.EditText;

import im.zego.gologin.GoLoginManager;
import im.zego.gologin.advertise.GoAdImageView;
import im.zego.gologin.slide.SlidingVerificationCode;
import im.zego.gologin.utils.CheckDoubleClick;
import im.zego.roomkit.service.ZegoInRoomService;
import im.zego.roomkit.service.ZegoJoinRoomUIConfig;
import im.zego.roomkit.service.ZegoRoomKit;
import im.zego.roomkitcore.service.ZegoLeaveRoomCommand;
import im.zego.roomkitcore.service.ZegoLeaveRoomType;
import im.zego.roomkitcore.service.ZegoRoomKitError;
import im.zego.roomkitcore.service.ZegoRoomKitRole;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** The stand-in server for the app's screens, and the launcher's login as a user goes through it. */
final class DemoTestSupport {
    /**
     * Set by the first startServer call and reused after that.
     */
    private static StubServer server;

    /** Starts the stand-in server once and points the app's setting at it. */
    static StubServer startServer() throws Exception {
        if (server == null) {
            server = StubServer.start();
        }
        // Set on every call, not only the first, so the property holds the server's URL even when
        // the server was started earlier.
        System.setProperty(StubServer.URL_PROPERTY, server.url());
        return server;
    }

    /** Each test starts from a fresh launch: logged out, in China, no room, the token fetched at start-up. */
    static Application setUp() throws Exception {
        // Resets the static state the demo screens read, so one test's choices do not leak into
        // the next. For example, a test that picks a region outside China is undone by
        // setRegionChina(true) here.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        RoomKitConfig config = RoomKitConfig.INSTANCE;
        config.setLogin(false);
        config.setRegionChina(true);
        config.setSIsUseStreamL3Setting(false);
        config.setEnableHandwriting(false);
        config.setFixInOutRoomMessage(false);
        config.setHiddenInOutRoomMessage(false);
        config.setShowIMAvatar(false);
        ZegoRoomKit.getRoomSettings().setIsMicrophoneOnWhenJoiningRoom(true);
        ZegoRoomKit.getRoomSettings().setIsCameraOnWhenJoiningRoom(true);
        // The home screen's choices live in its companion object, so they are reset here rather
        // than by a new activity: small room, attendee, first room type, and empty meeting ID and
        // name.
        DemoMainActivity.Companion.setProductID(config.getProductID_smallRoom());
        DemoMainActivity.Companion.setRoleType(ZegoRoomKitRole.Attendee);
        DemoMainActivity.Companion.setRoomTypePosition(0);
        DemoMainActivity.Companion.setQuickMeetingID("");
        DemoMainActivity.Companion.setQuickUserName("");
        DemoMainActivity.Companion.setJoinRoomUIConfig(new ZegoJoinRoomUIConfig());
        // Cleared so that an ad fetched, or a callback registered, by an earlier test is not
        // reused.
        GoLoginManager.getInstance().adImageJsonObject = null;
        GoLoginManager.getInstance().reqAdImageInfoCallback = null;
        GoLoginManager.getInstance().setOverSeaUser(false);
        // lastClickTimes is a private static map, so it is read through reflection with a null
        // receiver. Clearing it forgets every tap an earlier test made.
        Field taps = CheckDoubleClick.class.getDeclaredField("lastClickTimes");
        taps.setAccessible(true);
        ((Map<?, ?>) taps.get(null)).clear();
        // Posts an empty body to the ad setter, replacing any ad an earlier test set.
        setAdvertisement("");
        // Waits, within await's ten seconds, for the app's start-up token fetch to finish.
        await(() -> DemoApplication.Companion.getSSDKToken() != null);
        return app;
    }

    /** Leaves the room a test joined. */
    static void leaveRoom() {
        // Leaves only when the service reports a current room. Whatever value the callback gets
        // ends the wait.
        ZegoInRoomService service = ZegoRoomKit.getInRoomService();
        if (service.getCurrentRoomInfo() != null) {
            List<ZegoRoomKitError> left = new ArrayList<>();
            service.leaveRoom(new ZegoLeaveRoomCommand(ZegoLeaveRoomType.LEAVE), left::add);
            await(() -> !left.isEmpty());
        }
    }

    /** A room the demo server schedules now for its host, as another device of that user would: its ID. */
    static String scheduleRoom(long hostUid, String subject, int roomType) throws Exception {
        // begin_timestamp is the current time in milliseconds, so the room is scheduled to begin
        // now.
        JSONObject request = new JSONObject().put("uid", hostUid).put("subject", subject).put("room_type", roomType)
                .put("begin_timestamp", System.currentTimeMillis()).put("duration", 30).put("pid", 1001)
                .put("host", new JSONObject().put("uid", hostUid).put("name", "host"));
        // ENV_PATHS[0] is a path that post appends to the server URL. A reply without data.room_id
        // throws a JSONException.
        return post(Config.ENV_PATHS[0] + "/demo/create_room", request.toString()).getJSONObject("data").getString("room_id");
    }

    /**
     * Takes the next started intent off Robolectric's queue, so a second call returns the one
     * after it, or null when none is left.
     */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The screen the app started last, created as Android would. */
    static <A extends Activity> ActivityController<A> open(Class<A> type) {
        // Peeks first, which leaves the intent queued, then takes it. An intent for another class
        // fails the assertion after it has been consumed.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible in turn, as Android does for
        // a launched screen.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The text of the app's last toast (a custom view). */
    static String toast() {
        // Reads the custom view's toast_tv. A toast without a view, or no toast at all, ends in a
        // NullPointerException.
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv);
        return text.getText().toString();
    }

    /** Taps the view under root that shows that text. */
    static void tapText(View root, String text) {
        // A TextView matches only on its whole text. performClick must return true, which it does
        // only when a click listener ran.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            assertTrue(root.performClick());
            return;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // Descends into the first child, in index order, whose subtree holds the text; later
            // matches are never tapped.
            for (int i = 0; i < group.getChildCount(); i++) {
                if (found(group.getChildAt(i), text)) {
                    tapText(group.getChildAt(i), text);
                    return;
                }
            }
        }
        // Reached when the root is a non-matching leaf or no child holds the text. The failure
        // names the missing text.
        fail("no " + text);
    }

    private static boolean found(View view, String text) {
        // Buttons and EditTexts are TextViews too, so they match on their text as well.
        if (view instanceof TextView) return text.equals(((TextView) view).getText().toString());
        if (!(view instanceof ViewGroup)) return false;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            if (found(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** A row of the meeting list, laid out as on the screen. */
    static View row(Activity list, int position) {
        RecyclerView rows = list.findViewById(R.id.meeting_listview);
        // A RecyclerView creates view holders only during layout, so it is measured and laid out
        // at 720 by 1200 pixels first. A position still off that area gives a null holder and a
        // NullPointerException.
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 720, 1200);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The content of the popup window the app showed last. */
    static View popup() {
        // Fails if the latest popup was already dismissed. Its content is what tapText searches.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        return window.getContentView();
    }

    /** Runs the main looper until the condition holds (the app's requests answer on other threads). */
    static void await(BooleanSupplier condition) {
        // The deadline is ten seconds from now. With a 5 ms sleep each round, the condition is
        // checked at most about two thousand times, and each round idles the main looper so
        // callbacks posted from other threads run.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle after success runs the work the last callback posted, so the caller sees
        // its effects.
        ShadowLooper.idleMainLooper();
    }

    /** Sets the ad the stand-in answers where the banner asks (its address is fixed when its class first loads). */
    static void setAdvertisement(String ad) throws Exception {
        // The ad setter's URL is the getter's URL with its path swapped: one ending in
        // /misc/get_advertisement ends in /stub/set_advertisement instead, on the same host and
        // port.
        post(new URL(GoAdImageView.ADVERTISE_INFO_URL.replace("/misc/get_advertisement", "/stub/set_advertisement")), ad);
    }

    static JSONObject post(String path, String body) throws Exception {
        // path is appended to the server's base URL, e.g. "/stub/sms_inbox".
        return post(new URL(server.url() + path), body);
    }

    private static JSONObject post(URL url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Setting doOutput makes HttpURLConnection send the request as a POST, with the body
        // written below.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws an IOException for an error status, so a failing request ends the
        // test. An empty reply is read as an empty JSON object.
        String reply = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new JSONObject(reply.isEmpty() ? "{}" : reply);
    }

    /** Opens the manifest's launcher activity as the home screen's icon does. */
    static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The package manager resolves the activity the manifest marks as the launcher. asSubclass
        // throws a ClassCastException if that class is not an Activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, launch).setup().get();
    }

    /** On the login screen: agrees to the terms, asks for a code, passes the slide, types the texted code and logs in. */
    static Intent logIn(Activity login, String phone) throws Exception {
        // The terms dialog appears after the login screen starts, so its agree button is tapped
        // once the dialog exists.
        await(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(im.zego.gologin.R.id.agree).performClick();
        ((EditText) login.findViewById(im.zego.gologin.R.id.et_input_phone)).setText(phone);
        login.findViewById(im.zego.gologin.R.id.code_verification).performClick();
        WebView captcha = login.findViewById(im.zego.gologin.R.id.mWebView);
        ((SlidingVerificationCode.Bridge) shadowOf(captcha).getJavascriptInterface(SlidingVerificationCode.BRIDGE_NAME)).pass();
        // One-element arrays let the lambdas below assign results, since a captured local must be
        // effectively final.
        String[] code = {""};
        await(() -> {
            try {
                // Polls the server's SMS inbox for the code sent to the phone with "+86" in front,
                // e.g. "+8613900000001". optString gives an empty string until a code arrives,
                // which keeps the loop going.
                code[0] = post("/stub/sms_inbox", new JSONObject().put("dest", "+86" + phone).toString()).optString("vcode");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return !code[0].isEmpty();
        });
        ((EditText) login.findViewById(im.zego.gologin.R.id.et_input_code)).setText(code[0]);
        ((CheckBox) login.findViewById(im.zego.gologin.R.id.checkbox_privacy)).setChecked(true);
        // Runs the main-looper tasks due within the next two seconds of looper time before the
        // login tap.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        login.findViewById(im.zego.gologin.R.id.btn_login).performClick();
        Intent[] next = {null};
        // Each round takes the next started intent off the queue; the first one seen must start
        // the home screen.
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(DemoMainActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }
}
