/*
 * Drives the login module's screens under Robolectric against the StubServer that LoginTestSupport
 * starts: the nickname screen, the web page screen, the advertising banner, the confirm dialog,
 * and the logout and cancel-account paths. Each test builds an activity or view and acts on it
 * through its widgets. Where a network reply is involved, it calls LoginTestSupport.settle before
 * checking started intents, saved preferences and what the server reports back. State shared
 * through GoLoginManager's singleton and the server is reset in setUp, so tests do not depend on
 * their order.
 */
package im.zego.gologin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import im.zego.gologin.advertise.GoAdImageView;
import im.zego.gologin.custom.dialog.CommonDialog;
import im.zego.gologin.login.GoLoginNameActivity;
import im.zego.gologin.login.GoWebViewActivity;
import im.zego.gologin.utils.SharedPreferencesLoginUtil;
import im.zego.roomkitcore.RoomTestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    /**
     * configure runs before every test. It clears the manager's ad fields and the server's ad, so
     * an ad fetched in one test cannot satisfy another test's checks.
     */
    @Before
    public void setUp() throws Exception {
        LoginTestSupport.configure();
    }

    /**
     * Queries the server's record for a phone. Callers read data.nick_name or ret.code from the
     * reply, so the server's view is checked and not only the local preferences.
     */
    private static JSONObject userInfo(String phone) throws Exception {
        return LoginTestSupport.post("/misc/get_misc_user_info", new JSONObject().put("telephone", phone).toString());
    }

    @Test
    public void nicknameIsSavedAndEntersTheApp() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoLoginNameActivity.class)
                .putExtra(GoLoginNameActivity.LoginPhone, "+8613800000010");
        GoLoginNameActivity activity = Robolectric.buildActivity(GoLoginNameActivity.class, intent).setup().get();
        EditText name = activity.findViewById(R.id.et_input_code);
        View button = activity.findViewById(R.id.btn_name);
        // Three texts probe the name check. One letter leaves the button off, and so does an
        // embedded space. Four letters and digits turn it on.
        name.setText("A");
        assertFalse(button.isEnabled());
        name.setText("Amy 1");
        assertFalse(button.isEnabled());
        name.setText("Amy1");
        assertTrue(button.isEnabled());
        // The click leads to a request. Without settle, the reply's callback would not have run,
        // and the intent queue would still be empty.
        button.performClick();
        LoginTestSupport.settle();
        // APP_ENTRY is the class of the intent handed to initIntent in configure. Reaching it
        // means the module passed control on to the app.
        assertEquals(LoginTestSupport.APP_ENTRY, LoginTestSupport.nextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("Amy1", SharedPreferencesLoginUtil.getLoginName());
        assertEquals("Amy1", userInfo("+8613800000010").getJSONObject("data").getString("nick_name"));
    }

    @Test
    public void webPageShowsItsUrlAndTitleAndGoesBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoWebViewActivity.class)
                .putExtra(GoWebViewActivity.URL, "file:///android_asset/login_user_protocol.html")
                .putExtra(GoWebViewActivity.TITLE, "用户协议")
                .putExtra(GoWebViewActivity.STYLE, GoWebViewActivity.BLACK_COLOR_STYLE);
        GoWebViewActivity activity = Robolectric.buildActivity(GoWebViewActivity.class, intent).setup().get();
        WebView page = activity.findViewById(R.id.webView);
        // The shadow records the last URL given to the WebView, so this checks what the activity
        // loaded without rendering it.
        assertEquals("file:///android_asset/login_user_protocol.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
        // With BLACK_COLOR_STYLE, the default title bar is hidden and the title text goes to the
        // black-style bar.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_title_default).getVisibility());
        assertEquals("用户协议", ((TextView) activity.findViewById(R.id.tv_title_black_style)).getText().toString());
        activity.findViewById(R.id.left_icon_black_style).performClick();
        assertTrue(activity.isFinishing());

        // With no URL extra, the activity is already finishing once setup returns.
        Intent noUrl = new Intent(RuntimeEnvironment.getApplication(), GoWebViewActivity.class);
        assertTrue(Robolectric.buildActivity(GoWebViewActivity.class, noUrl).setup().get().isFinishing());
    }

    @Test
    public void adBannerShowsTheFetchedAdAndOpensItsPage() throws Exception {
        // Port 1 on the loopback address accepts no connections, so the image load is certain to
        // fail. The page address is only compared as a string.
        String href = "http://127.0.0.1:1/ad-page";
        // The banner's address is fixed when its class first loads: tell that server the ad.
        String adServer = GoAdImageView.ADVERTISE_INFO_URL.replace("/misc/get_advertisement", "");
        // Stripping the endpoint path from ADVERTISE_INFO_URL leaves the base of whatever server
        // the banner was bound to. The stub's control path is posted there, even if that differs
        // from the server configure set.
        LoginTestSupport.post(adServer, "/stub/set_advertisement", new JSONObject().put("imageUrl", "http://127.0.0.1:1/ad.png").put("href", href).toString());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GoAdImageView banner = new GoAdImageView(host);
        host.setContentView(banner, new ViewGroup.LayoutParams(300, 100));
        List<Integer> failures = new ArrayList<>();
        // The callback is registered before any ad info exists, and at this point the banner has
        // no click listener.
        banner.startImageLoad(displayCallback(failures));
        assertFalse(banner.hasOnClickListeners());

        // The ad info reaches the manager only after GoLoginActivity is built and the requests
        // settle.
        Robolectric.buildActivity(GoLoginActivity.class).setup();
        LoginTestSupport.settle();
        assertEquals(href, GoLoginManager.getInstance().adImageJsonObject.getHref());
        // The image's address refuses the connection.
        RoomTestSupport.await(() -> !failures.isEmpty());
        assertEquals(List.of(GoAdImageView.ERROR_FAIL_GLIDE_LOAD), failures);
        // performClick returns true only if a listener ran, so this also proves the banner gained
        // one once the ad arrived.
        assertTrue(banner.performClick());
        // The page is started from the host activity, so it is read from that activity's shadow
        // and not from the application's.
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(GoWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(href, page.getStringExtra(GoWebViewActivity.URL));
    }

    @Test
    public void aFailedAdRequestIsReportedToTheBanner() throws Exception {
        // The banner's server answers no ad.
        LoginTestSupport.post(GoAdImageView.ADVERTISE_INFO_URL.replace("/misc/get_advertisement", ""), "/stub/set_advertisement", "");
        GoAdImageView banner = new GoAdImageView(Robolectric.buildActivity(Activity.class).setup().get());
        List<Integer> failures = new ArrayList<>();
        banner.startImageLoad(displayCallback(failures));
        Robolectric.buildActivity(GoLoginActivity.class).setup();
        LoginTestSupport.settle();
        // Exactly one report reaches the callback: the network failure, with no success entry
        // recorded.
        assertEquals(List.of(GoAdImageView.ERROR_FAIL_NETWORK), failures);
    }

    /**
     * Records success as 0 and each failure as its code, in call order. The list therefore shows
     * both the outcome and how many times the callback fired.
     */
    private static GoAdImageView.IGoAdImageDisplayCompletionCallback displayCallback(List<Integer> failures) {
        return new GoAdImageView.IGoAdImageDisplayCompletionCallback() {
            @Override
            public void onSuccess() {
                failures.add(0);
            }

            @Override
            public void onFailure(int errorCode) {
                failures.add(errorCode);
            }
        };
    }

    @Test
    public void confirmDialogShowsItsTextsAndReportsTheChoice() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> choices = new ArrayList<>();
        CommonDialog dialog = new CommonDialog(host);
        dialog.setTitleMsg("退出登录？");
        dialog.setSureContent("退出");
        dialog.setCancelContent("取消");
        dialog.setSureListener(v -> choices.add("sure"));
        dialog.setCancelListener(v -> {
            choices.add("cancel");
            // Only the cancel listener dismisses, so the final isShowing check depends on it.
            dialog.dismiss();
        });
        // No show() is called here, so the dialog must already be showing after construction and
        // the setters.
        assertTrue(dialog.isShowing());
        assertEquals("退出登录？", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("退出", ((TextView) dialog.findViewById(R.id.confirm)).getText().toString());
        dialog.findViewById(R.id.confirm).performClick();
        dialog.findViewById(R.id.cancel).performClick();
        assertEquals(List.of("sure", "cancel"), choices);
        assertFalse(dialog.isShowing());
    }

    private static void assertBackAtLogin() {
        Intent login = LoginTestSupport.nextStartedActivity();
        assertEquals(GoLoginActivity.class.getName(), login.getComponent().getClassName());
        // A bit test, because other flags may also be set on the intent.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", GoLoginManager.getInstance().getLoginAccount());
    }

    @Test
    public void logoutAndCancelAccountReturnToTheLogin() throws Exception {
        // Seeds the account on the server so that its record can be checked after logout.
        LoginTestSupport.registerUser("+8613800000011", "Bob");
        SharedPreferencesLoginUtil.setLoginPhone("+8613800000011");
        SharedPreferencesLoginUtil.setLoginName("Bob");
        // assertBackAtLogin follows without settle, so logout must start the login activity
        // without waiting on any request.
        GoLoginManager.getInstance().logout(RuntimeEnvironment.getApplication());
        assertBackAtLogin();
        // A ret code of 0 shows that the account still exists after a plain logout.
        assertEquals(0, userInfo("+8613800000011").getJSONObject("ret").getInt("code"));

        // The login records are set again because the logout cleared them (the account came back
        // as "").
        SharedPreferencesLoginUtil.setLoginPhone("+8613800000011");
        SharedPreferencesLoginUtil.setLoginName("Bob");
        GoLoginManager.getInstance().cancelAccount(RuntimeEnvironment.getApplication());
        // cancelAccount goes through the server, so the restart is only seen once the requests
        // settle.
        LoginTestSupport.settle();
        assertBackAtLogin();
        // After cancelling, the same query returns 80026 instead of 0.
        assertEquals(80026, userInfo("+8613800000011").getJSONObject("ret").getInt("code"));
    }
}
