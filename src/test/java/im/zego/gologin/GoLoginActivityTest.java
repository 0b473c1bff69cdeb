/*
 * Robolectric tests of the login activity against the support server. They cover stored logins by
 * age and server lookup, the privacy consent dialog, the fallback when the region service is
 * unreachable, the country picker, phone validation, the captcha-gated SMS code with its resend
 * countdown, and login by code. Each test builds a fresh activity through start(), and the
 * code-login tests reach the code form through requestCode. Time is advanced with ShadowLooper, so
 * countdowns and delayed entries run without real waiting.
 */
package im.zego.gologin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import im.zego.gologin.advertise.GoAdImageView;
import im.zego.gologin.country.CountryDialog;
import im.zego.gologin.login.GoWebViewActivity;
import im.zego.gologin.privacy.UserProtocolDialog;
import im.zego.gologin.slide.SlidingVerificationCode;
import im.zego.gologin.utils.DataCenterUtils;
import im.zego.gologin.utils.SharedPreferencesLoginUtil;
import im.zego.gologin.view.CountdownTextView;
import im.zego.gologin.view.LetterBar;
import im.zego.gologin.view.ProcessView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GoLoginActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, ahead of any activity start.
        LoginTestSupport.configure();
    }

    private GoLoginActivity start() {
        // setup() takes the activity through create, start and resume and makes it visible; settle
        // then runs before any assertion sees the result.
        GoLoginActivity activity = Robolectric.buildActivity(GoLoginActivity.class).setup().get();
        LoginTestSupport.settle();
        return activity;
    }

    /**
     * One day in milliseconds is 24 × 60 × 60 × 1000 = 86,400,000. The L suffix makes the
     * arithmetic long, so 30 * DAY (2,592,000,000) does not overflow int.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private void storeLogin(String phone, long loginTime) {
        // A privacy status of false is what agreeing leaves behind (see the agree test), so a
        // start with this stored login shows no consent dialog.
        SharedPreferencesLoginUtil.setPrivacyStatus(false);
        SharedPreferencesLoginUtil.setLoginPhone(phone);
        // The name is stored empty, so any name asserted afterwards must come from the server.
        SharedPreferencesLoginUtil.setLoginName("");
        SharedPreferencesLoginUtil.setLoginTime(loginTime);
    }

    private static void type(GoLoginActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static int visibility(GoLoginActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static void layOut(View view, int width) {
        // Gives the view an exact 1000px-high frame so the RecyclerView binds rows and the letter
        // bar has a size to map touches onto. The list is laid out again after each jump or scroll
        // so the new position takes effect.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, 1000);
    }

    /** Taps the code button and passes the captcha, as a user does. */
    private static void requestCode(GoLoginActivity activity) {
        // The tap opens the captcha overlay before any code is requested; the asserts fail the
        // calling test if it does not.
        activity.findViewById(R.id.code_verification).performClick();
        assertEquals(View.VISIBLE, visibility(activity, R.id.cl_webview));
        WebView captcha = activity.findViewById(R.id.mWebView);
        assertEquals(View.VISIBLE, captcha.getVisibility());
        ((SlidingVerificationCode.Bridge) shadowOf(captcha).getJavascriptInterface(SlidingVerificationCode.BRIDGE_NAME)).pass();
        // The bridge's result runs on the main looper, so the looper is idled first; settle then
        // lets the code request finish, after which the overlay is gone.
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
        // With no stored login, nothing is launched, the user is not treated as overseas, and no
        // ProcessView is added to the window's decor.
        assertNull(LoginTestSupport.nextStartedActivity());
        assertFalse(GoLoginManager.getInstance().isOverSeaUser());
        ViewGroup window = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < window.getChildCount(); i++) {
            assertFalse(window.getChildAt(i) instanceof ProcessView);
        }
    }

    @Test
    public void storedLoginEntersTheAppWithTheServersProfile() throws Exception {
        LoginTestSupport.registerUser("+8613800000001", "Amy");
        // Twenty-nine days old is still valid. Nothing starts at once, but one second of looper
        // time later the app entry starts and the name comes from the server.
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
        // Exactly thirty days is already too old, and together with the previous test this fixes
        // the boundary: the login is dropped and the account reads empty.
        storeLogin("+8613800000002", System.currentTimeMillis() - 30 * DAY);
        GoLoginActivity activity = start();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(LoginTestSupport.nextStartedActivity());
        assertFalse(activity.isFinishing());
        assertEquals("", GoLoginManager.getInstance().getLoginAccount());
    }

    @Test
    public void unknownStoredPhoneIsLoggedOut() {
        // The login time is fresh, but this phone is not registered on the server, so the stored
        // login is cleared.
        storeLogin("+8613800000003", System.currentTimeMillis());
        GoLoginActivity activity = start();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(LoginTestSupport.nextStartedActivity());
        assertFalse(activity.isFinishing());
        assertEquals("", GoLoginManager.getInstance().getLoginAccount());
    }

    @Test
    public void unreachableRegionServiceEntersAsAnOverseasGuest() throws Exception {
        // The ad banner's address is fixed when its class loads: load it first with the stand-in's, for the other tests.
        Class.forName(GoAdImageView.class.getName());
        // Points the server at an address that does not answer. The app should then enter at once
        // as an overseas guest with a generated 11-character account.
        System.setProperty(StubServer.URL_PROPERTY, "http://127.0.0.1:1");
        GoLoginActivity activity = start();
        assertEquals(LoginTestSupport.APP_ENTRY, LoginTestSupport.nextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(GoLoginManager.getInstance().isOverSeaUser());
        assertEquals(11, GoLoginManager.getInstance().getLoginAccount().length());
    }

    @Test
    public void privacyConsentAgreeStaysAndIsRemembered() {
        start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.agree).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(SharedPreferencesLoginUtil.getPrivacyStatus());
        // A second start after agreeing opens no new dialog, so the shown-dialog count stays the
        // same.
        int shown = ShadowDialog.getShownDialogs().size();
        start();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void privacyConsentDisagreeClosesTheLogin() {
        GoLoginActivity activity = start();
        // Disagreeing finishes the activity and stores a privacy status of true.
        ShadowDialog.getLatestDialog().findViewById(R.id.finish).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(SharedPreferencesLoginUtil.getPrivacyStatus());
    }

    @Test
    public void countryPickerSetsTheCodeAndItsPhoneRule() throws Exception {
        GoLoginActivity activity = start();
        // The country list loads off the main thread, so this polls every 5ms, for at most 2000
        // tries (10 seconds), until the list is non-empty.
        for (int i = 0; i < 2000 && DataCenterUtils.getInstance().getCountryList(false).isEmpty(); i++) {
            Thread.sleep(5);
        }
        activity.findViewById(R.id.tv_country_code).performClick();
        ShadowLooper.idleMainLooper();
        CountryDialog dialog = (CountryDialog) activity.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = dialog.getView().findViewById(R.id.rv_countrylist);
        layOut(list, 480);
        LetterBar letters = dialog.getView().findViewById(R.id.side_letter_bar);
        layOut(letters, 24);
        // A down event at x=12, the middle of the 24px bar, and y=10 near its top jumps the list
        // so that position 4 is the first visible row.
        letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 12, 10, 0));
        layOut(list, 480);
        assertEquals(4, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        list.scrollToPosition(0);
        layOut(list, 480);
        // After scrolling back to the top, the row at adapter position 1 shows the country's name
        // joined with its dial code.
        View unitedStates = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("United States+1", ((TextView) unitedStates.findViewById(R.id.tv_name_code)).getText().toString());
        unitedStates.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
        assertEquals("+1", ((TextView) activity.findViewById(R.id.tv_country_code)).getText().toString());
        // With +1 selected, five digits pass the check: no tip appears and the captcha opens,
        // whereas China needs eleven digits.
        type(activity, R.id.et_input_phone, "20255");
        activity.findViewById(R.id.code_verification).performClick();
        assertEquals(View.GONE, visibility(activity, R.id.tv_phone_tips));
        assertEquals(View.VISIBLE, visibility(activity, R.id.cl_webview));
    }

    @Test
    public void phoneNeedsElevenDigitsForChina() {
        GoLoginActivity activity = start();
        // Spaces and the dash are stripped as the text is typed, leaving 10 digits. That is one
        // short of China's 11, so the tap shows the tip and opens no captcha.
        type(activity, R.id.et_input_phone, "138 0000-000");
        assertEquals("1380000000", ((EditText) activity.findViewById(R.id.et_input_phone)).getText().toString());
        activity.findViewById(R.id.code_verification).performClick();
        assertEquals(View.VISIBLE, visibility(activity, R.id.tv_phone_tips));
        assertEquals(View.GONE, visibility(activity, R.id.cl_webview));
        // Typing a valid 11-digit number hides the tip at once, without another tap.
        type(activity, R.id.et_input_phone, "13800000000");
        assertEquals(View.GONE, visibility(activity, R.id.tv_phone_tips));
    }

    @Test
    public void codeIsTextedAfterTheCaptchaAndASecondTapSoonIsRefused() throws Exception {
        GoLoginActivity activity = start();
        type(activity, R.id.et_input_phone, "13800000004");
        requestCode(activity);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // The server keeps a 6-digit code for the phone. The button then counts down from 60, a
        // tap during the countdown is refused with a toast, and after 60 more seconds the button
        // is enabled again.
        assertEquals(6, LoginTestSupport.smsCode("+8613800000004").length());
        CountdownTextView button = activity.findViewById(R.id.code_verification);
        assertTrue(button.isHasGonging());
        assertFalse(button.isEnabled());
        assertEquals("60秒后重发", button.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("59秒后重发", button.getText().toString());
        button.performClick();
        assertEquals("请求频率过快", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertFalse(button.isHasGonging());
        assertTrue(button.isEnabled());
        assertEquals("重新发送", button.getText().toString());
    }

    @Test
    public void closingTheCaptchaGivesTheButtonBack() {
        GoLoginActivity activity = start();
        type(activity, R.id.et_input_phone, "13800000005");
        activity.findViewById(R.id.code_verification).performClick();
        // The button is disabled while the captcha is open, and closing the overlay gives it back
        // even though no code was sent.
        assertFalse(activity.findViewById(R.id.code_verification).isEnabled());
        activity.findViewById(R.id.iv_close_webview).performClick();
        assertEquals(View.GONE, visibility(activity, R.id.cl_webview));
        assertTrue(activity.findViewById(R.id.code_verification).isEnabled());
    }

    @Test
    public void rightCodeEntersTheApp() throws Exception {
        GoLoginActivity activity = start();
        type(activity, R.id.et_input_phone, "13800000006");
        requestCode(activity);
        type(activity, R.id.et_input_code, LoginTestSupport.smsCode("+8613800000006"));
        activity.findViewById(R.id.btn_login).performClick();
        // The right code is still refused until the privacy checkbox is ticked. The account is
        // then stored with its +86 prefix.
        assertEquals("请同意并勾选条款项", ShadowToast.getTextOfLatestToast());
        ((CheckBox) activity.findViewById(R.id.checkbox_privacy)).setChecked(true);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        activity.findViewById(R.id.btn_login).performClick();
        LoginTestSupport.settle();
        assertEquals(LoginTestSupport.APP_ENTRY, LoginTestSupport.nextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals("+8613800000006", GoLoginManager.getInstance().getLoginAccount());
    }

    @Test
    public void wrongCodeShowsTheErrorAndStays() throws Exception {
        GoLoginActivity activity = start();
        type(activity, R.id.et_input_phone, "13800000007");
        requestCode(activity);
        String code = LoginTestSupport.smsCode("+8613800000007");
        // Chooses a code that is certain to differ from the one the server sent.
        type(activity, R.id.et_input_code, code.equals("000000") ? "111111" : "000000");
        ((CheckBox) activity.findViewById(R.id.checkbox_privacy)).setChecked(true);
        activity.findViewById(R.id.btn_login).performClick();
        LoginTestSupport.settle();
        assertEquals("登录失败，请重试", ShadowToast.getTextOfLatestToast());
        // After the failure, the code tip shows, the login button stays clickable, no activity
        // starts and the account stays empty.
        assertEquals(View.VISIBLE, visibility(activity, R.id.tv_code_tips));
        assertTrue(activity.findViewById(R.id.btn_login).isClickable());
        assertNull(LoginTestSupport.nextStartedActivity());
        assertEquals("", GoLoginManager.getInstance().getLoginAccount());
    }

    @Test
    public void termsLinkOpensItsPage() {
        GoLoginActivity activity = start();
        TextView privacy = activity.findViewById(R.id.tv_privacy);
        ClickableSpan[] links = ((Spanned) privacy.getText()).getSpans(0, privacy.getText().length(), ClickableSpan.class);
        // The privacy text has exactly two links; the first opens GoWebViewActivity with the
        // user-protocol URL string as its extra.
        assertEquals(2, links.length);
        links[0].onClick(privacy);
        Intent page = LoginTestSupport.nextStartedActivity();
        assertEquals(GoWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(activity.getString(R.string.login_user_protocol_url), page.getStringExtra(GoWebViewActivity.URL));
    }
}
