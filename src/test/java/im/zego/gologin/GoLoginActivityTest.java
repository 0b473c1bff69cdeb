package im.zego.gologin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import im.zego.gologin.privacy.UserProtocolDialog;
import im.zego.gologin.slide.SlidingVerificationCode;
import im.zego.gologin.utils.SharedPreferencesLoginUtil;
import im.zego.gologin.view.CountdownTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GoLoginActivityTest {

    @Before
    public void setUp() throws Exception {
        LoginTestSupport.configure();
    }

    private GoLoginActivity start() {
        GoLoginActivity activity = Robolectric.buildActivity(GoLoginActivity.class).setup().get();
        LoginTestSupport.settle();
        return activity;
    }

    private static final long DAY = 24L * 60 * 60 * 1000;

    private void storeLogin(String phone, long loginTime) {
        SharedPreferencesLoginUtil.setPrivacyStatus(false);
        SharedPreferencesLoginUtil.setLoginPhone(phone);
        SharedPreferencesLoginUtil.setLoginName("");
        SharedPreferencesLoginUtil.setLoginTime(loginTime);
    }

    private static void type(GoLoginActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static int visibility(GoLoginActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** Taps the code button and passes the captcha, as a user does. */
    private static void requestCode(GoLoginActivity activity) {
        activity.findViewById(R.id.code_verification).performClick();
        assertEquals(View.VISIBLE, visibility(activity, R.id.cl_webview));
        WebView captcha = activity.findViewById(R.id.mWebView);
        assertEquals(View.VISIBLE, captcha.getVisibility());
        ((SlidingVerificationCode.Bridge) shadowOf(captcha).getJavascriptInterface(SlidingVerificationCode.BRIDGE_NAME)).pass();
        ShadowLooper.idleMainLooper();
        LoginTestSupport.settle();
        assertEquals(View.GONE, visibility(activity, R.id.cl_webview));
    }

    @Test
    public void newUserGetsThePrivacyDialogOverTheForm() {
        GoLoginActivity activity = start();
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserProtocolDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        assertNull(LoginTestSupport.nextStartedActivity());
        assertFalse(GoLoginManager.getInstance().isOverSeaUser());
    }

    @Test
    public void storedLoginEntersTheAppWithTheServersProfile() throws Exception {
        LoginTestSupport.registerUser("+8613800000001", "Amy");
        storeLogin("+8613800000001", System.currentTimeMillis() - 29 * DAY);
        GoLoginActivity activity = start();
        assertNull(LoginTestSupport.nextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(LoginTestSupport.APP_ENTRY, LoginTestSupport.nextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("Amy", GoLoginManager.getInstance().getLoginName());
    }

    @Test
    public void loginOlderThanThirtyDaysIsDroppedAndTheFormShown() throws Exception {
        LoginTestSupport.registerUser("+8613800000002", "Bob");
        storeLogin("+8613800000002", System.currentTimeMillis() - 30 * DAY);
        GoLoginActivity activity = start();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(LoginTestSupport.nextStartedActivity());
        assertFalse(activity.isFinishing());
        assertEquals("", GoLoginManager.getInstance().getLoginAccount());
    }

    @Test
    public void unknownStoredPhoneIsLoggedOut() {
        storeLogin("+8613800000003", System.currentTimeMillis());
        GoLoginActivity activity = start();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(LoginTestSupport.nextStartedActivity());
        assertFalse(activity.isFinishing());
        assertEquals("", GoLoginManager.getInstance().getLoginAccount());
    }

    @Test
    public void privacyConsentAgreeStaysAndIsRemembered() {
        start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.agree).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(SharedPreferencesLoginUtil.getPrivacyStatus());
        int shown = ShadowDialog.getShownDialogs().size();
        start();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void privacyConsentDisagreeClosesTheLogin() {
        GoLoginActivity activity = start();
        ShadowDialog.getLatestDialog().findViewById(R.id.finish).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(SharedPreferencesLoginUtil.getPrivacyStatus());
    }
}
