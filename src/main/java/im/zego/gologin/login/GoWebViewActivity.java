/*
 * Shows a URL in a WebView under one of two title bars. The jumpActivity overloads put the url,
 * the title, and optionally a style and a scrollable flag into the intent. onCreate reads these
 * with DEFAULT_COLOR_STYLE and true as defaults, and finishes at once when the url is empty.
 * Otherwise it sets up the title bar and then loads the page. When scrolling is turned off on
 * Android M or later, every scroll is undone by jumping back to the top-left corner.
 */
package im.zego.gologin.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import im.zego.gologin.R;

public class GoWebViewActivity extends AppCompatActivity {

    private WebView webView;
    private String mWebViewUrl;
    private String title;
    private boolean isScrollEnabled = true;

    private ConstraintLayout llTitleDefault;
    private ImageView leftIconDefault;
    private ConstraintLayout llTitleBackStyle;
    private ImageView leftIconBlackStyle;
    private TextView tvTitleDefault;
    private TextView tvTitleBlackStyle;

    public static final String URL = "url";
    public static final String TITLE = "title";
    public static final String STYLE = "style";
    public static final String SCROLLABLE = "scrollable";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_webview);

        llTitleDefault = findViewById(R.id.ll_title_default);
        webView = findViewById(R.id.webView);
        mWebViewUrl = getIntent().getStringExtra(URL);
        title = getIntent().getStringExtra(TITLE);
        isScrollEnabled = getIntent().getBooleanExtra(SCROLLABLE, true);
        // DEFAULT_COLOR_STYLE is a compile-time constant, so using it here before its declaration
        // is valid.
        int style = getIntent().getIntExtra(STYLE, DEFAULT_COLOR_STYLE);

        // A null or empty url closes the screen; the return stops the style and WebView setup from
        // running.
        if (TextUtils.isEmpty(mWebViewUrl)) {
            finish();
            return;
        }

        initDifferStyle(style);
        initWebViewLoad();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebViewLoad() {

        webView.loadUrl(mWebViewUrl);

        // 如果是禁止滑动，则缩回原点
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isScrollEnabled) {
            webView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Resets to the origin on every scroll change, so the content appears fixed in
                    // place.
                    webView.scrollTo(0, 0);
                }
            });
        }

        WebSettings webSettings = webView.getSettings();
        // Turns on JavaScript, lets scripts open windows without a user gesture, and enables DOM
        // storage for the loaded page.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
    }

    public static final int BLACK_COLOR_STYLE = 1;
    public static final int DEFAULT_COLOR_STYLE = 0;

    private void initDifferStyle(int style) {
        // Any style other than 1 gets the default bar, including unknown values; only the black
        // style changes visibility, and the default branch leaves the layout's own visibility as
        // it is.
        if (style == BLACK_COLOR_STYLE) {
            llTitleBackStyle = findViewById(R.id.ll_title_back_style);
            llTitleDefault.setVisibility(View.GONE);
            llTitleBackStyle.setVisibility(View.VISIBLE);

            leftIconBlackStyle = findViewById(R.id.left_icon_black_style);
            tvTitleBlackStyle = findViewById(R.id.tv_title_black_style);
            // A null title from the intent shows as empty text.
            tvTitleBlackStyle.setText(title);
            leftIconBlackStyle.setOnClickListener(v -> GoWebViewActivity.this.finish());

        } else {
            leftIconDefault = findViewById(R.id.left_icon_default);
            tvTitleDefault = findViewById(R.id.tv_title_default);
            tvTitleDefault.setText(title);
            leftIconDefault.setOnClickListener(v -> GoWebViewActivity.this.finish());
        }
    }


    /**
     * Only this overload sets scrollable, so it is the only way to get a fixed page.
     */
    public static void jumpActivity(Context context, String url, String title, int style, boolean scrollable) {
        Intent intent = new Intent(context, GoWebViewActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(TITLE, title);
        intent.putExtra(STYLE, style);
        intent.putExtra(SCROLLABLE, scrollable);
        context.startActivity(intent);
    }

    /**
     * Without the scrollable extra, onCreate treats the page as scrollable.
     */
    public static void jumpActivity(Context context, String url, String title, int style) {
        Intent intent = new Intent(context, GoWebViewActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(TITLE, title);
        intent.putExtra(STYLE, style);
        context.startActivity(intent);
    }

    /**
     * Without the style or scrollable extras, the default title bar is used and the page scrolls.
     */
    public static void jumpActivity(Context context, String url, String title) {
        Intent intent = new Intent(context, GoWebViewActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(TITLE, title);
        context.startActivity(intent);
    }
}
