/*
 * Stand-in for the slide captcha, part of a sign-in service that can't be had here. It shows a
 * plain page in the given WebView; the page's button passes, which reports ret 0 with a random
 * randstr and the ticket the login stand-in (stubs/server/LoginServer.java) accepts for it; a
 * script error on the page reports verifyError. Results are delivered on the main thread.
 */
package im.zego.gologin.slide;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.UUID;

public class SlidingVerificationCode {

    /** The name under which the page reaches {@link Bridge}. */
    public static final String BRIDGE_NAME = "captcha";

    private static final String PAGE = "<html><body><script>window.onerror = function () { captcha.fail(); };</script>"
            + "<button onclick=\"captcha.pass()\">拖动完成验证</button></body></html>";

    private static final SlidingVerificationCode instance = new SlidingVerificationCode();

    public static SlidingVerificationCode getInstance() {
        return instance;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void createVerificationCode(WebView webView, ConstraintLayout container, VerificationCallback callback) {
        container.setVisibility(View.VISIBLE);
        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Bridge(callback), BRIDGE_NAME);
        webView.loadDataWithBaseURL(null, PAGE, "text/html", "utf-8", null);
    }

    /** What the captcha page calls when the user passes it or the page fails. */
    public static class Bridge {
        private final VerificationCallback callback;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        Bridge(VerificationCallback callback) {
            this.callback = callback;
        }

        @JavascriptInterface
        public void pass() {
            String randstr = UUID.randomUUID().toString();
            mainHandler.post(() -> callback.verify(new VerificationResult(0, randstr, "passed:" + randstr)));
        }

        @JavascriptInterface
        public void fail() {
            mainHandler.post(callback::verifyError);
        }
    }
}
