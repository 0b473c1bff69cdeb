/*
 * Runs a phone-number and SMS-code login screen, and before showing it can decide whether the user
 * needs to log in at all. onCreate builds the views and listeners; when the manager asks for
 * loading or marks the user as overseas, requestLoadingIfNeeds checks the client region. Overseas
 * clients and failed lookups go straight to the app entry, while domestic clients go through
 * requestLoginByNationalUser, which either shows the form or prechecks a stored phone and decides
 * the route one second later. On the form, the code button runs a sliding captcha in a WebView,
 * then sendCode and a countdown; the login button runs login and then getUserInfo, saves the
 * profile and leaves for the nickname screen or the app entry. areaCode, curStage and the
 * GoLoginManager singleton are the state these paths share.
 */
package im.zego.gologin;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;

import im.zego.gologin.advertise.jsonobject.AdImageJsonObject;
import im.zego.gologin.bean.UserInfo;
import im.zego.gologin.country.CountryDialog;
import im.zego.gologin.login.GoLoginNameActivity;
import im.zego.gologin.login.GoWebViewActivity;
import im.zego.gologin.privacy.UserProtocolDialog;
import im.zego.gologin.protocol.BizAPI;
import im.zego.gologin.protocol.LoginAPI;
import im.zego.gologin.protocol.callback.IAdImageListener;
import im.zego.gologin.protocol.callback.IUserCallback;
import im.zego.gologin.slide.SlidingVerificationCode;
import im.zego.gologin.slide.VerificationCallback;
import im.zego.gologin.slide.VerificationResult;
import im.zego.gologin.utils.CheckDoubleClick;
import im.zego.gologin.utils.DataCenterUtils;
import im.zego.gologin.utils.SafetyHandler;
import im.zego.gologin.utils.ScreenAdaptationUtil;
import im.zego.gologin.utils.SharedPreferencesLoginUtil;
import im.zego.gologin.utils.TextInputUtils;
import im.zego.gologin.utils.TimeUtil;
import im.zego.gologin.utils.ToastUtil;
import im.zego.gologin.utils.UserProfileUtils;
import im.zego.gologin.view.AfterTextChangeWatcher;
import im.zego.gologin.view.CountdownTextView;
import im.zego.gologin.view.ProcessView;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements View.OnClickListener only for the country-code label and arrow; every other click is
 * handled by a lambda.
 */
public class GoLoginActivity extends AppCompatActivity implements View.OnClickListener {
    private String TAG = "GoLoginActivity";

    /**
     * Dial code without the plus sign. "86" selects the exact-11-digit rule in verifyPhone and the
     * phone watcher, and any other value accepts 5 or more digits. Only the country dialog changes
     * it.
     */
    private String areaCode = "86";

    private TextView mTvPrivacy;
    private EditText mEtInputPhone;
    private EditText mEtInputCode;
    private LinearLayout mLlInputPhone;
    private RelativeLayout mRlInputCode;
    private TextView nBtnLogin;
    private CountdownTextView mCodeVerification;
    private AppCompatCheckBox mCheckboxPrivacy;
    private TextView mTvCountryCode;
    private ImageView mIvCountryCode;
    private TextView mTvPhoneTips;
    private TextView mTvCodeTips;

    private WebView mWebView;
    private ConstraintLayout mClWebview;

    private ProcessView mProcessView;
    private UserProtocolDialog userProtocolDialog;
    private TextInputUtils textInputUtils;

    private SafetyHandler safetyHandler;

    /**
     * Stage values rise in flow order, and queryUserInfoAtFirst relies on that: it ignores its
     * reply once curStage is above STAGE_PRECHECK_LOADING.
     */
    private int STAGE_PRECHECK_LOADING = 1; // 代表loading预处理阶段
    private int STAGE_LOGIN = 2; // 代表登录的阶段
    private int STAGE_FIRST_SET_NICKNAME = 3; // 代表第一次设置昵称的阶段
    private int STAGE_FINISH = 4; // 代表流程结束的阶段
    /**
     * Starts at 0, below every stage, and stays there when onCreate never runs the region
     * precheck.
     */
    private int curStage = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ScreenAdaptationUtil.init(getApplicationContext(), 375);
        setContentView(R.layout.gologin_activity);
        initView();
        initListener();
        initPrivacy();
        // The region check and the stored-login precheck run only under these flags; otherwise the
        // form shows directly and no terms dialog is opened from here.
        if (GoLoginManager.getInstance().isShowLoading() || GoLoginManager.getInstance().isOverSeaUser()) {
            requestLoadingIfNeeds();
        }
    }

    private void initUserProtocolDialog() {
        userProtocolDialog = new UserProtocolDialog(this, R.style.BottomLoginSheetDialog);
        userProtocolDialog.show();
    }

    public void disagreeProtocol(View view) {
        // Declining the terms closes both the dialog and the login screen.
        userProtocolDialog.dismiss();
        finish();
    }

    public void agreeProtocol(View view) {
        userProtocolDialog.dismiss();
        // false is the value for which requestLoginByNationalUser skips opening the terms dialog.
        SharedPreferencesLoginUtil.setPrivacyStatus(false);
    }


    private void initView() {
        DataCenterUtils.getInstance().init(this);

        // The handler is tied to this activity and shut down in onDestroy; delayRunnable is posted
        // on it.
        safetyHandler = SafetyHandler.with(this);

        mTvPrivacy = findViewById(R.id.tv_privacy);
        mLlInputPhone = findViewById(R.id.ll_input_phone);
        mRlInputCode = findViewById(R.id.rl_input_code);
        mEtInputPhone = findViewById(R.id.et_input_phone);
        mEtInputCode = findViewById(R.id.et_input_code);
        nBtnLogin = findViewById(R.id.btn_login);
        mCodeVerification = findViewById(R.id.code_verification);
        mCheckboxPrivacy = findViewById(R.id.checkbox_privacy);
        mTvCountryCode = findViewById(R.id.tv_country_code);
        mIvCountryCode = findViewById(R.id.iv_country_code);
        mTvPhoneTips = findViewById(R.id.tv_phone_tips);
        mTvCodeTips = findViewById(R.id.tv_code_tips);

        mClWebview = findViewById(R.id.cl_webview);
        mWebView = findViewById(R.id.mWebView);
        // The captcha WebView stays hidden until the code button opens its container.
        mWebView.setVisibility(View.GONE);

        mTvCountryCode.setOnClickListener(this);
        mIvCountryCode.setOnClickListener(this);
        // Closing the captcha without finishing it re-enables the code button, which its click
        // handler had disabled.
        findViewById(R.id.iv_close_webview).setOnClickListener(v -> {
            setCodeVerification(true, 0xff0072FF);
            mWebView.setVisibility(View.GONE);
            mClWebview.setVisibility(View.GONE);
        });
        // Both fields share one filter that keeps digits only.
        mEtInputPhone.setFilters(new InputFilter[]{typeFilter});
        mEtInputCode.setFilters(new InputFilter[]{typeFilter});
        // The code button starts disabled; the phone watcher enables it once the phone field has
        // text.
        setCodeVerification(false, 0x660072FF);
    }

    private void initListener() {
        // The login button's look follows condition, which needs both fields non-empty.
        // loginBtnStatus only swaps the background, so the click handler below still runs its own
        // checks.
        textInputUtils = new TextInputUtils(nBtnLogin)
                .bindConditionView(mEtInputPhone, condition)
                .bindConditionView(mEtInputCode, condition)
                .setIBtnOnClickListener(enable -> loginBtnStatus(enable))
                .handleCondition();
        nBtnLogin.setOnClickListener(v -> {
            // Taps within 1500 ms of a previous one are dropped silently.
            if (CheckDoubleClick.isFastDoubleClick(1500)) {
                return;
            }
            if (!verifyPhone()) {
                setPhoneError("", false);
            } else {
                closeSoftKeyboard();
                if (mCheckboxPrivacy.isChecked()) {
                    // A visible phone tip means an error is still shown, and login waits until it
                    // is cleared.
                    if (mTvPhoneTips.getVisibility() == View.GONE) {
                        requestLogin();
                    }
                } else {
                    ToastUtil.showNormalToast(this, "请同意并勾选条款项");
                }
            }
        });

        mEtInputPhone.addTextChangedListener(new AfterTextChangeWatcher(s -> {
            // Same length rule as verifyPhone. With areaCode "86", ten digits are invalid and
            // eleven are valid; with any other code, five digits are enough.
            int length = s.length();
            boolean isValidLength;
            if (areaCode.equals("86")) {
                isValidLength = length == 11;
            } else {
                isValidLength = length >= 5;
            }
            // While the countdown runs, the code button's state is left to the countdown listener.
            if (!mCodeVerification.isHasGonging()) {
                setCodeVerification(!TextUtils.isEmpty(s), !TextUtils.isEmpty(s) ? 0xff0072FF : 0x660072FF);
            }
            // The watcher only clears an existing error, once the length becomes valid or the
            // field is emptied; it never raises a new one while typing.
            if (mTvPhoneTips.getVisibility() == View.VISIBLE) {
                setPhoneError("", isValidLength || TextUtils.isEmpty(s));
            }
        }));

        mEtInputCode.addTextChangedListener(new AfterTextChangeWatcher(s -> {
            // Editing the code removes any code error left by a failed login.
            if (mTvCodeTips.getVisibility() == View.VISIBLE) {
                setCodeError("", true);
            }
        }));

        // Any focus change on the code field, gained or lost, re-runs the phone check, so moving
        // from phone to code shows a length error early.
        mEtInputCode.setOnFocusChangeListener((v, hasFocus) -> {
            setPhoneError("", verifyPhone());
        });

        // The countdown is started only by requestVerificationCode, after the server accepts the
        // send.
        mCodeVerification.setIntervalTime(1)
                .setEndTime(60)
                .setListener(new CountdownTextView.Listener() {
                    @Override
                    public void progressTime(int time, int endTime) {
                        // The button stays disabled on every tick.
                        setCodeVerification(false, 0x660072FF);
                        // The label shows endTime minus time/1000. For example, endTime 60 and
                        // time 15000 give 45.
                        mCodeVerification.setText(String.format(Locale.getDefault(), getString(R.string.login_code_send), endTime - time / 1000));
                    }

                    @Override
                    public void endTime() {
                        // When the countdown ends, the button is enabled again for a resend.
                        setCodeVerification(true, 0xff0072FF);
                        mCodeVerification.setText("重新发送");
                    }
                })
                .setOnClickListener(v -> {
                    // Taps within 2000 ms are refused with a toast rather than dropped silently.
                    if (CheckDoubleClick.isFastDoubleClick(2000)) {
                        ToastUtil.showNormalToast(this, "请求频率过快");
                        return;
                    }
                    if (!verifyPhone()) {
                        setPhoneError("", false);
                    } else {
                        // The button is disabled before the captcha opens. It is re-enabled on
                        // each path that ends without a sent code: closing the captcha, captcha
                        // failure, load error or send error.
                        setCodeVerification(false, 0x660072FF);
                        mClWebview.setVisibility(View.VISIBLE);
                        if (!mCodeVerification.isHasGonging()) {
                            closeSoftKeyboard();
                            SlidingVerificationCode.getInstance()
                                    .createVerificationCode(mWebView, mClWebview, new VerificationCallback() {
                                        @Override
                                        public void verify(VerificationResult result) {
                                            // Handling goes through runOnUiThread because it
                                            // changes views.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mWebView.setVisibility(View.GONE);
                                                    mClWebview.setVisibility(View.GONE);
                                                    // Only ret 0 goes on to request the code, passing
                                                    // along the captcha's randstr and ticket.
                                                    if (result.getRet() == 0) {
                                                        requestVerificationCode(result);
                                                    } else {
                                                        setCodeVerification(true, 0xff0072FF);
                                                    }
                                                }
                                            });
                                        }

                                        @Override
                                        public void verifyError() {
                                            setCodeVerification(true, 0xff0072FF);
                                            mWebView.setVisibility(View.GONE);
                                            mClWebview.setVisibility(View.GONE);
                                            ToastUtil.showNormalToast(GoLoginActivity.this, "网络异常，请检查网络");
                                        }
                                    });
                        }
                    }
                });
    }

    private void requestLogin() {
        // The number sent is the country label's text joined to the typed digits. After picking
        // dial code 44 and typing 12345, it is "+4412345"; the same string is used for getUserInfo
        // and the nickname screen.
        String phoneNumber = mTvCountryCode.getText() + mEtInputPhone.getText().toString();
        String code = mEtInputCode.getText().toString();
        // Turning off clicks keeps only one login in flight. Every failure path turns clicking
        // back on, while success leaves it off because the activity finishes.
        nBtnLogin.setClickable(false);
        LoginAPI.login(phoneNumber, code, (errorCode, loginInfo) -> {
            if (errorCode == 0) {
                BizAPI.getUserInfo(phoneNumber, new IUserCallback<UserInfo>() {
                    @Override
                    public void onUserInfo(int errorCode, UserInfo userInfo) {
                        // Any reply that will not leave the screen restores clicking before the
                        // specific message is chosen.
                        if (errorCode != 0 || userInfo == null) {
                            nBtnLogin.setClickable(true);
                        }

                        if (errorCode == -2) {
                            Log.e(TAG, String.format("BizAPI getUserInfo, error:%d", errorCode));
                            ToastUtil.showNormalToast(GoLoginActivity.this, "网络异常，请检查网络");
                        } else if (errorCode == 0 && userInfo != null) {
                            // The saved time is what requestLoginByNationalUser later compares
                            // against to expire the stored login.
                            SharedPreferencesLoginUtil.setLoginTime(System.currentTimeMillis());
                            SharedPreferencesLoginUtil.setLoginName(userInfo.getNickName());
                            SharedPreferencesLoginUtil.setLoginPhone(userInfo.getTelephone());

                            // When the manager requires profile information and the account has no
                            // nickname, the user is sent to set one; otherwise the user goes
                            // straight to the app entry.
                            if (GoLoginManager.getInstance().isNeedInformation()
                                    && TextUtils.isEmpty(userInfo.getNickName())) {
                                curStage = STAGE_FIRST_SET_NICKNAME;
                                GoLoginNameActivity.jumpActivity(GoLoginActivity.this, phoneNumber);
                                finish();
                            } else {
                                curStage = STAGE_FINISH;
                                jumpToAppOriginEntry();
                            }
                        } else {
                            Log.e(TAG, String.format("BizAPI getUserInfo, error:%d", errorCode));
                            ToastUtil.showNormalToast(GoLoginActivity.this, "登录失败，请重试");
                        }
                    }
                });
            } else {
                Log.e(TAG, String.format("LoginAPI login, error:%d", errorCode));
                nBtnLogin.setClickable(true);
                if (errorCode == -2) {
                    ToastUtil.showNormalToast(this, "网络异常，请检查网络");
                } else {
                    ToastUtil.showNormalToast(this, "登录失败，请重试");
                    // 1404 also marks the code field as wrong, and the code watcher clears that
                    // mark on the next edit.
                    if (errorCode == 1404) {
                        setCodeError("", false);
                    }
                }
            }
        });
    }

    private void requestVerificationCode(VerificationResult result) {
        String phoneNumber = mTvCountryCode.getText() + mEtInputPhone.getText().toString();
        LoginAPI.sendCode(phoneNumber, 60, result.getRandstr(), result.getTicket(), (errorCode, resData) -> {
            if (errorCode == 0) {
                // Starting the countdown here keeps the button disabled until the countdown ends.
                mCodeVerification.start();
                ToastUtil.showNormalToast(this, "验证码已发送");
            } else {
                setCodeVerification(true, 0xff0072FF);
                Log.e(TAG, String.format("LoginAPI sendCode, error:%d", errorCode));
                if (errorCode == -2) {
                    ToastUtil.showNormalToast(this, "网络异常，请检查网络");
                } else if (errorCode == 1402) {
                    ToastUtil.showNormalToast(this, "发送频率过快～验证码发送失败，请稍后一分钟重试");
                } else if (errorCode == 1403) {
                    ToastUtil.showNormalToast(this, "发送次数过多～验证码发送失败，请稍后重试");
                } else if (errorCode == 1405) {
                    ToastUtil.showNormalToast(this, "captcha验证失败～验证码发送失败，请稍后重试");
                } else {
                    // Any failure code not listed above is shown as an error on the phone field.
                    setPhoneError("", false);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The label and the arrow both open the country picker.
        if (view.getId() == R.id.tv_country_code || view.getId() == R.id.iv_country_code) {
            CountryDialog pop = new CountryDialog();
            pop.setAreaCode(areaCode);
            pop.setOnCityClickListener((name, dialCode) -> {
                // areaCode takes dialCode, and dialCode is also what the label shows. verifyPhone
                // and the phone watcher compare areaCode with "86", so this value decides the
                // length rule.
                areaCode = dialCode;
                mTvCountryCode.setText("+" + dialCode);
                // Re-checking right away shows or clears the phone error under the new length
                // rule.
                setPhoneError("", verifyPhone());
            });
            pop.show(getSupportFragmentManager(), pop.getTag());
        }
    }

    private void loginBtnStatus(boolean isCheck) {
        // Only the background changes; clickability is not touched here.
        nBtnLogin.setBackgroundResource(isCheck ? R.drawable.shape_0072ff_4 : R.drawable.shape_660072ff_4);
    }

    /**
     * The flag sets both enabled and selected. Callers pass the 0xff-alpha color when enabling and
     * the 0x66-alpha one when disabling.
     */
    private void setCodeVerification(boolean isClick, int textColor) {
        mCodeVerification.setEnabled(isClick);
        mCodeVerification.setSelected(isClick);
        mCodeVerification.setTextColor(textColor);
    }


    /**
     * isShow is true for a valid field, which gets the normal background with the tip hidden;
     * false shows the error background and the tip. An empty text keeps the tip's current wording,
     * and every caller here passes an empty text.
     */
    private void setPhoneError(String text, boolean isShow) {
        mLlInputPhone.setBackgroundResource(isShow ? R.drawable.shape_aab1b9_4 : R.drawable.shape_ff4112_4);
        mTvPhoneTips.setVisibility(isShow ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(text)) {
            mTvPhoneTips.setText(text);
        }
    }

    /**
     * Same convention as setPhoneError, applied to the code row.
     */
    private void setCodeError(String text, boolean isShow) {
        mRlInputCode.setBackgroundResource(isShow ? R.drawable.shape_aab1b9_4 : R.drawable.shape_ff4112_4);
        mTvCodeTips.setVisibility(isShow ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(text)) {
            mTvCodeTips.setText(text);
        }
    }

    private void initPrivacy() {
        // Each protocol name from the array is searched for in the hint and made a link. Only its
        // first occurrence is linked, and names not found in the hint are skipped.
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.login_privacy_hint));
        String[] privacyArray = getResources().getStringArray(R.array.login_privacy_protocols);
        for (String protocolName : privacyArray) {
            int start = getString(R.string.login_privacy_hint).indexOf(protocolName);
            if (start != -1) {
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        String url, title;
                        // Names that match neither the user protocol nor the privacy policy fall
                        // back to the privacy policy page.
                        if (protocolName.equals(getResources().getString(R.string.login_user_protocol))) {
                            url = getResources().getString(R.string.login_user_protocol_url);
                            title = getResources().getString(R.string.login_user_protocol);
                        } else if (protocolName.equals(getResources().getString(R.string.login_privacy_policy))) {
                            url = getResources().getString(R.string.login_privacy_policy_url);
                            title = getResources().getString(R.string.login_privacy_policy);
                        } else {
                            url = getResources().getString(R.string.login_privacy_policy_url);
                            title = getResources().getString(R.string.login_privacy_policy);
                        }
                        GoWebViewActivity.jumpActivity(GoLoginActivity.this, url, title);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        // Links are drawn in the same color the enabled code button uses, with no
                        // underline.
                        ds.setColor(0xff0072FF);
                        ds.setUnderlineText(false);
                    }
                }, start, start + protocolName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        // Without LinkMovementMethod, the TextView would not pass taps to the ClickableSpans.
        mTvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        mTvPrivacy.setText(spannableString);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Shuts down the countdown, the input binding, the loading overlay and the handler that
        // carries delayRunnable. mProcessView is null when loading was never shown, hence the
        // checks.
        if (mCodeVerification != null) {
            mCodeVerification.setResend();
        }
        if (textInputUtils != null) {
            textInputUtils.release();
        }

        if (mProcessView != null) {
            mProcessView.dismiss();
        }

        if (safetyHandler != null) {
            safetyHandler.onDestroy();
        }
    }

    /**
     * 获取是否需要Loading
     * 获取广告信息。
     */
    private void requestLoadingIfNeeds() {
        // 如果当前不存在广告，则拉取一次广告信息
        if (GoLoginManager.getInstance().adImageJsonObject == null) {
            // The ad fetch runs only when no ad is cached on the manager, and it is not awaited.
            // Its result and the manager's callbacks are independent of the region check below.
            BizAPI.getAdvertiseInfo(new IAdImageListener<AdImageJsonObject>() {
                @Override
                public void onAdImageInfoLoaded(int errorCode, AdImageJsonObject object) {
                    if (object != null) {
                        // A null object counts as failure whatever the errorCode.
                        GoLoginManager.getInstance().adImageJsonObject = object;
                        if (GoLoginManager.getInstance().reqAdImageInfoCallback != null) {
                            GoLoginManager.getInstance().reqAdImageInfoCallback.onSuccess();
                        }
                    } else {
                        if (GoLoginManager.getInstance().reqAdImageInfoCallback != null) {
                            GoLoginManager.getInstance().reqAdImageInfoCallback.onFailure();
                        }
                    }
                }
            });
        }

        // The overlay stays up during the region lookup; afterwards it is either dismissed or the
        // activity leaves.
        showLoading();
        BizAPI.getClientRegionData((errorCode, clientRegionData) -> {
            // A failed region lookup is treated the same as an overseas client: a stored phone is
            // kept, and the activity leaves without showing the login form.
            if (errorCode != 0 || clientRegionData == null) {
                GoLoginManager.getInstance().setOverSeaUser(true);
                if (TextUtils.isEmpty(SharedPreferencesLoginUtil.getLoginPhone())) {
                    randomLoginInfoForOverSeaUser();
                }
                jumpToAppOriginEntry();
                finish();
            } else if (clientRegionData.isOverSea()) {
                // Overseas clients never see the form: an existing stored phone is kept, otherwise
                // a random profile is saved, and then the app entry is opened.
                GoLoginManager.getInstance().setOverSeaUser(true);
                if (!TextUtils.isEmpty(SharedPreferencesLoginUtil.getLoginPhone())) {
                    // 已经登录，则不需要随机登录
                } else {
                    randomLoginInfoForOverSeaUser();
                }
                jumpToAppOriginEntry();
                finish();
            } else {
                GoLoginManager.getInstance().setOverSeaUser(false);
                // Only domestic clients reach the login precheck.
                requestLoginByNationalUser();
            }
        });
    }

    /**
     * Generate some Information when overSea user enter the app without login.
     */
    private void randomLoginInfoForOverSeaUser() {
        // Writes the same three fields a real login saves, so a stored phone exists afterwards and
        // the random step is skipped next time.
        SharedPreferencesLoginUtil.setLoginTime(System.currentTimeMillis());
        SharedPreferencesLoginUtil.setLoginName(UserProfileUtils.randomName());
        SharedPreferencesLoginUtil.setLoginPhone(UserProfileUtils.randomTelphone());
    }

    private void requestLoginByNationalUser() {

        // A stored login whose age, in TimeUtil's units, reaches 30 is wiped before anything reads
        // it; the phone check below then finds nothing and shows the form.
        if (TimeUtil.getTimeExpend(SharedPreferencesLoginUtil.getLoginTime(), System.currentTimeMillis()) >= 30) {
            SharedPreferencesLoginUtil.clearInfo();// 登录信息超过时限则自动清除
        }

        // A true privacy status opens the terms dialog, and agreeProtocol sets it to false.
        if (SharedPreferencesLoginUtil.getPrivacyStatus()) {
            initUserProtocolDialog();
        }

        // With no stored phone, the form is shown: the stage becomes login and the overlay is
        // removed.
        if (TextUtils.isEmpty(SharedPreferencesLoginUtil.getLoginPhone())) {
            curStage = STAGE_LOGIN;
            dismissLoading();
            return;
        }
        showLoading();

        // 先去请求用户信息
        curStage = STAGE_PRECHECK_LOADING;
        // The user-info request and the delayed decision run side by side, and whatever the prefs
        // hold after one second decides the route.
        queryUserInfoAtFirst(SharedPreferencesLoginUtil.getLoginPhone());
        if (safetyHandler != null) {
            // Removing first keeps only one pending decision if this method is entered again.
            safetyHandler.removeCallbacks(delayRunnable);
            safetyHandler.postDelayed(delayRunnable, 1000);
        }
    }

    /**
     * Reads the stored phone and name at the moment it fires, so a getUserInfo reply that arrived
     * within the second has already refreshed or cleared them. Every branch sets curStage above
     * STAGE_PRECHECK_LOADING, which makes any later reply a no-op.
     */
    private final Runnable delayRunnable = () -> {
        String phone = SharedPreferencesLoginUtil.getLoginPhone();
        String name = SharedPreferencesLoginUtil.getLoginName();
        if (TextUtils.isEmpty(phone)) {
            // 用户信息为空，说明还没登录过，请登录
            curStage = STAGE_LOGIN;
            if (mProcessView != null) {
                mProcessView.dismiss();
            }
        } else if (GoLoginManager.getInstance().isNeedInformation() && TextUtils.isEmpty(name)) {
            // 用户信息不为空，但是没有设置昵称，请设置用户昵称
            curStage = STAGE_FIRST_SET_NICKNAME;
            GoLoginNameActivity.jumpActivity(GoLoginActivity.this, phone);
            finish();
        } else {
            // 用户信息不为空，正常流程，跳转返回原来的Activity
            curStage = STAGE_FINISH;
            jumpToAppOriginEntry();
        }
    };

    private void queryUserInfoAtFirst(String phone) {
        BizAPI.getUserInfo(phone, new IUserCallback<UserInfo>() {
            @Override
            public void onUserInfo(int errorCode, UserInfo userInfo) {
                // A reply after delayRunnable has run would change prefs for a route already
                // taken, so it is ignored.
                if (curStage > STAGE_PRECHECK_LOADING) {
                    // 此时存在两个请求回调，一个延时创建的跳转，和这里的用户信息返回，如果先超过预拉取时间，那么这里的回调就不会造成影响。
                    return;
                }

                // A network error keeps the stored login, so delayRunnable still lets the user in
                // with it.
                if (errorCode == -2) {
                    Log.e(TAG, String.format("BizAPI getUserInfo, error:%d", errorCode));
                    ToastUtil.showNormalToast(GoLoginActivity.this, "网络异常，请检查网络");
                } else if (errorCode == 0 && userInfo != null) {
                    SharedPreferencesLoginUtil.setLoginName(userInfo.getNickName());
                    SharedPreferencesLoginUtil.setLoginPhone(userInfo.getTelephone());
                } else {
                    Log.e(TAG, String.format("BizAPI getUserInfo, error:%d", errorCode));
                    // Any other outcome, including a success with a null user, clears the stored
                    // login so that delayRunnable shows the form.
                    SharedPreferencesLoginUtil.clearInfo();
                }
            }
        });
    }


    public void jumpToAppOriginEntry() {
        // The manager opens the app's entry screen, and then this screen closes.
        GoLoginManager.getInstance().jumpToAppOriginEntry(this);
        finish();
    }

    private void showLoading() {
        // One ProcessView is created lazily and reused across calls.
        if (mProcessView == null) {
            mProcessView = new ProcessView(GoLoginActivity.this);
        }
        // The overlay is shaded and not cancelable, and it is drawn over the root view reached
        // through the login button. Dark mode follows the manager's background setting.
        mProcessView.setIsShowShade(true).setCancelable(false).setIsDark(GoLoginManager.getInstance().isBackgroundBlack()).show((ViewGroup) nBtnLogin.getRootView());
    }

    private void dismissLoading() {
        if (mProcessView != null) {
            mProcessView.dismiss();
        }
    }

    private void closeSoftKeyboard() {
        // Hiding the keyboard needs the focused view's window token; with nothing focused, nothing
        // is done.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private boolean verifyPhone() {
        int length = mEtInputPhone.getText().length();
        if (areaCode.equals("86")) {
            return length == 11;
        } else {
            return length >= 5;
        }
    }

    /**
     * Ignores its text argument and reads both fields directly, so either binding re-evaluates the
     * pair. For example, phone "123" with an empty code gives false.
     */
    private TextInputUtils.Condition condition = text -> {
        String telephone = mEtInputPhone.getText().toString();
        String code = mEtInputCode.getText().toString();
        if (!TextUtils.isEmpty(telephone) && !TextUtils.isEmpty(code)) {
            return true;
        }
        return false;
    };

    /**
     * 输入限制，只能是数字
     */
    private InputFilter typeFilter = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Removes every non-digit from inserted text, so pasting "12-34" inserts "1234" and
            // pasting letters inserts nothing. Returning a value, even an unchanged one, replaces
            // what was typed.
            Pattern pattern = Pattern.compile("[^0-9]");
            Matcher matcher = pattern.matcher(source);
            return matcher.replaceAll("").trim();
        }
    };
}
