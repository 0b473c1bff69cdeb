package im.zego.roomkitdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import im.zego.gologin.slide.SlidingVerificationCode;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** The stand-in server for the app's screens, and the launcher's login as a user goes through it. */
final class DemoTestSupport {
    private static StubServer server;

    /** Starts the stand-in server once and points the app's setting at it. */
    static StubServer startServer() throws Exception {
        if (server == null) {
            server = StubServer.start();
        }
        System.setProperty(StubServer.URL_PROPERTY, server.url());
        return server;
    }

    /** Runs the main looper until the condition holds (the app's requests answer on other threads). */
    static void await(BooleanSupplier condition) {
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
        ShadowLooper.idleMainLooper();
    }

    static JSONObject post(String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        String reply = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new JSONObject(reply.isEmpty() ? "{}" : reply);
    }

    /** Opens the manifest's launcher activity as the home screen's icon does. */
    static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, launch).setup().get();
    }

    /** On the login screen: agrees to the terms, asks for a code, passes the slide, types the texted code and logs in. */
    static Intent logIn(Activity login, String phone) throws Exception {
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(im.zego.gologin.R.id.agree).performClick();
        ((EditText) login.findViewById(im.zego.gologin.R.id.et_input_phone)).setText(phone);
        login.findViewById(im.zego.gologin.R.id.code_verification).performClick();
        WebView captcha = login.findViewById(im.zego.gologin.R.id.mWebView);
        ((SlidingVerificationCode.Bridge) shadowOf(captcha).getJavascriptInterface(SlidingVerificationCode.BRIDGE_NAME)).pass();
        String[] code = {""};
        await(() -> {
            try {
                code[0] = post("/stub/sms_inbox", new JSONObject().put("dest", "+86" + phone).toString()).optString("vcode");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return !code[0].isEmpty();
        });
        ((EditText) login.findViewById(im.zego.gologin.R.id.et_input_code)).setText(code[0]);
        ((CheckBox) login.findViewById(im.zego.gologin.R.id.checkbox_privacy)).setChecked(true);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        login.findViewById(im.zego.gologin.R.id.btn_login).performClick();
        Intent[] next = {null};
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(DemoMainActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }
}
