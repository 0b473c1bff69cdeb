/*
 * Shows a dialog that back or an outside tap cannot dismiss. Its body is the protocol hint text,
 * with each name from the privacy_protocols array turned into a blue, non-underlined link. Tapping
 * a link picks a URL and title by matching the name against two raw strings, then opens them
 * through GoWebViewActivity.jumpActivity. All view lookup and span setup happen in onCreate, so
 * the content exists only once the dialog is first shown.
 */
package im.zego.gologin.privacy;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import im.zego.gologin.R;
import im.zego.gologin.login.GoWebViewActivity;

public class UserProtocolDialog extends Dialog {

    /**
     * Kept for string lookups and as the context that starts the web view activity from a link
     * tap.
     */
    private Context mContext;
    private TextView mTitle;
    private TextView mContent;
    private TextView mReject;
    private TextView mAgree;

    public UserProtocolDialog(@NonNull Context context) {
        // A theme id of 0 makes Dialog fall back to the context's default dialog theme.
        this(context, 0);
    }

    public UserProtocolDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(false);
        setContentView(R.layout.login_dialog_user_protocol);
        mTitle = findViewById(R.id.title);
        mContent = findViewById(R.id.content);
        mReject = findViewById(R.id.finish);
        mAgree = findViewById(R.id.agree);

        SpannableString spannableString = new SpannableString(mContext.getResources().getString(R.string.login_user_protocol_hint));
        String[] mUserProtocolNames = mContext.getResources().getStringArray(R.array.privacy_protocols);
        for (String protocolName : mUserProtocolNames) {
            // indexOf finds only the first occurrence, so a name repeated in the hint is linked
            // once, and a name missing from the hint gives -1 and gets no link. Example: a name of
            // length 10 found at index 25 is linked over characters 25 to 34.
            int index = mContext.getString(R.string.login_user_protocol_hint).indexOf(protocolName);
            if (index != -1) {
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        String url;
                        String title;
                        // Any name other than the two raw strings falls back to the privacy policy
                        // URL and title.
                        if (protocolName.equals(mContext.getResources().getString(R.string.login_user_protocol_raw))) {
                            url = mContext.getResources().getString(R.string.login_user_protocol_url);
                            title = mContext.getResources().getString(R.string.login_user_protocol);
                        } else if (protocolName.equals(mContext.getResources().getString(R.string.login_privacy_policy_raw))) {
                            url = mContext.getResources().getString(R.string.login_privacy_policy_url);
                            title = mContext.getResources().getString(R.string.login_privacy_policy);
                        } else {
                            //一般不会走到，为了以防万一
                            url = mContext.getResources().getString(R.string.login_privacy_policy_url);
                            title = mContext.getResources().getString(R.string.login_privacy_policy);
                        }
                        GoWebViewActivity.jumpActivity(mContext, url, title);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(0xff0072ff);
                        ds.setUnderlineText(false);
                    }
                }, index, index + protocolName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpans, so
        // the links would draw but not respond.
        mContent.setMovementMethod(LinkMovementMethod.getInstance());
        mContent.setText(spannableString);
    }
}
