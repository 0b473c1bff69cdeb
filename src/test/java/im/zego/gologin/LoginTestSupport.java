/*
 * Holds the shared setup for the login tests. configure starts one StubServer per JVM, publishes
 * its address in a system property, and puts the module's singletons back into a first-launch
 * state. settle waits for OkHttp calls and the main looper to go quiet. The post overloads talk to
 * the server directly over HTTP, and registerUser and smsCode build on them. configure must run
 * first, because post(path, body) reads the static server field, which is null until then.
 */
package im.zego.gologin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import im.zego.gologin.protocol.APILoginBase;
import im.zego.gologin.utils.CheckDoubleClick;
import im.zego.gologin.utils.GoLoginConfig;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import okhttp3.Dispatcher;
import server.StubServer;

/** Starts the server stand-in and configures the login module as the app's Application does. */
final class LoginTestSupport {
    static final String APP_ENTRY = "im.zego.roomkitdemo.DemoMainActivity";
    /**
     * Static, so one server is started and reused by every test in the JVM. Its state therefore
     * carries over between tests unless it is reset.
     */
    private static StubServer server;

    static Application configure() throws Exception {
        if (server == null) {
            server = StubServer.start();
        }
        // Set on every call, so the property always names the server that is running.
        System.setProperty(StubServer.URL_PROPERTY, server.url());
        Application app = RuntimeEnvironment.getApplication();
        GoLoginConfig config = new GoLoginConfig().setApplication(app)
                .setLoadingBlack(false)
                .setNeedInformation(false)
                .setAppFrom(3)
                .setAlphaEnv(false);
        GoLoginManager manager = GoLoginManager.getInstance();
        manager.initIntent(new Intent().setClassName(app, APP_ENTRY)).setLoginConfig(config);
        // The module's singletons outlive a test: start each one from the app's first launch.
        manager.adImageJsonObject = null;
        manager.reqAdImageInfoCallback = null;
        manager.setOverSeaUser(false);
        // The static lastClickTimes map of CheckDoubleClick is reached by reflection and cleared.
        // Otherwise entries left by an earlier test would still be present.
        Field taps = CheckDoubleClick.class.getDeclaredField("lastClickTimes");
        taps.setAccessible(true);
        ((Map<?, ?>) taps.get(null)).clear();
        // Posting an empty body resets the server's ad. The failed-ad test uses the same body to
        // make the server answer with no ad.
        post("/stub/set_advertisement", "");
        return app;
    }

    /** Waits until the module's requests have answered and their callbacks have run. */
    static void settle() {
        Dispatcher dispatcher = APILoginBase.OkHttpInstance.getInstance().dispatcher();
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            // Idleness is sampled before idling the looper and checked again after it. Callbacks
            // run on the looper can start new calls, so the method returns only when no call was
            // running either time.
            boolean quiet = dispatcher.runningCallsCount() == 0;
            ShadowLooper.idleMainLooper();
            if (quiet && dispatcher.runningCallsCount() == 0) {
                return;
            }
            try {
                // A short pause lets OkHttp's background threads progress. After 10 seconds
                // without quiet, the test fails.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("requests still running");
    }

    static JSONObject post(String path, String body) throws Exception {
        return post(server.url(), path, body);
    }

    static JSONObject post(String serverUrl, String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + path).openConnection();
        // Enabling output makes HttpURLConnection send a POST. If the server answers with an error
        // status, getInputStream throws.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        String reply = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // An empty reply becomes an empty JSONObject, so callers can use opt accessors without a
        // null check.
        return new JSONObject(reply.isEmpty() ? "{}" : reply);
    }

    static void registerUser(String phone, String nickName) throws Exception {
        post("/misc/edit_misc_user_info", new JSONObject().put("op_type", 2).put("telephone", phone).put("nick_name", nickName).toString());
    }

    /** The code the stand-in texted to the phone. */
    static String smsCode(String phone) throws Exception {
        // optString gives an empty string when the reply carries no vcode.
        return post("/stub/sms_inbox", new JSONObject().put("dest", phone).toString()).optString("vcode");
    }

    /**
     * Each call takes one intent off the application's queue of started activities. It returns
     * null when none is left.
     */
    static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
