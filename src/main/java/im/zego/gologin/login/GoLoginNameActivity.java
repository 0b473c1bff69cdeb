/*
 * Lets a user choose a nickname after phone login. The phone number arrives as an intent extra
 * from jumpActivity. The confirm button stays disabled until the text passes isLegalName, and
 * pressing it sends the nickname with BizAPI.setUserInfo. On error 0 it shows a toast, enters the
 * app's original entry through GoLoginManager, saves the name locally and finishes. Other errors
 * are logged and shown as a toast, with -2 reported as a network problem. The head image is loaded
 * only when a phone number was passed.
 */
package im.zego.gologin.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import im.zego.gologin.GoLoginManager;
import im.zego.gologin.R;
import im.zego.gologin.bean.CommonInfo;
import im.zego.gologin.protocol.BizAPI;
import im.zego.gologin.protocol.callback.ICommonCallback;
import im.zego.gologin.utils.SharedPreferencesLoginUtil;
import im.zego.gologin.utils.ToastUtil;
import im.zego.gologin.view.AfterTextChangeWatcher;

import java.util.regex.Pattern;

public class GoLoginNameActivity extends AppCompatActivity {

    private String TAG = "GoLoginNameActivity";

    private ImageView mIvHead;
    private EditText mEtInputCode;
    private TextView mBtnName;
    private String phone;

    public static final String LoginPhone = "login_phone";

    public static void jumpActivity(Context context, String phone) {
        Intent intent = new Intent(context, GoLoginNameActivity.class);
        intent.putExtra(LoginPhone, phone);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_name);
        initView();
        initListener();
        initHead();
    }

    private void initView() {
        // Null when the activity is started without the extra; initHead then skips the image, and
        // setUserInfo receives null.
        phone = getIntent().getStringExtra(LoginPhone);
        mIvHead = findViewById(R.id.iv_head);
        mEtInputCode = findViewById(R.id.et_input_code);
        mBtnName = findViewById(R.id.btn_name);

        // Starts disabled because an empty field cannot match the name pattern.
        mBtnName.setEnabled(false);
        mBtnName.setSelected(false);
    }

    private void initListener() {
        // Re-checks the whole text after every edit and turns the button on or off.
        mEtInputCode.addTextChangedListener(new AfterTextChangeWatcher(editable -> nameBtnStatus(isLegalName(editable.toString()))));

        mBtnName.setOnClickListener(view -> {

            // Read at tap time; the watcher keeps the button enabled only while this text matches
            // the pattern.
            String nickName = mEtInputCode.getText().toString();
            BizAPI.setUserInfo(BizAPI.OPERATION_UPDATE_OR_ADD_USER, phone, nickName, new ICommonCallback<CommonInfo>() {
                @Override
                public void onCommon(int error, CommonInfo commonInfo) {
                    if (error == 0) {

                        ToastUtil.showNormalToast(GoLoginNameActivity.this, "设置成功");
                        //正常进入应用首页
                        GoLoginManager.getInstance().jumpToAppOriginEntry(GoLoginNameActivity.this);
                        // Saved after the jump to the entry is started and before this screen
                        // finishes.
                        SharedPreferencesLoginUtil.setLoginName(nickName);

                        finish();
                    } else {
                        Log.e(TAG, String.format("BizAPI setUserInfo, error:%d", error));

                        if (error == -2) {
                            ToastUtil.showNormalToast(GoLoginNameActivity.this, "网络异常，请检查网络");
                        } else {
                            ToastUtil.showNormalToast(GoLoginNameActivity.this, "设置失败，请重试");
                        }
                    }
                }
            });
        });
    }

    private void initHead() {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        String headUrl = GoLoginManager.getInstance().getLoginHead();
        // The default head shows while loading and again on failure, including when headUrl is
        // null.
        Glide.with(this)
                .load(headUrl)
                .dontAnimate()
                .placeholder(R.mipmap.login_default_head)
                .error(R.mipmap.login_default_head)
                .circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(mIvHead);
    }

    private void nameBtnStatus(boolean canEnter) {
        mBtnName.setEnabled(canEnter);
        mBtnName.setSelected(canEnter);
        // The background changes along with the enabled state, so a disabled button shows the
        // lighter shape.
        mBtnName.setBackgroundResource(canEnter ? R.drawable.shape_0072ff_4 : R.drawable.shape_660072ff_4);
    }

    private boolean isLegalName(String name) {
        // matches() must cover the whole string: 2 to 20 characters, each an ASCII letter, a digit
        // or a CJK ideograph from U+4E00 to U+9FA5; "ab1" passes, while "a" and "a b" fail.
        if (!Pattern.compile("^[a-zA-Z0-9\u4e00-\u9fa5]{2,20}").matcher(name).matches()) {
            return false;
        }

        return true;
    }

}
