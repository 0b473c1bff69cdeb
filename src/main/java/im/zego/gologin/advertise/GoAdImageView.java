/*
 * Shows an advertisement image whose data is held on the GoLoginManager singleton, and reports the
 * result through a display-completion callback. startImageLoad stores that callback and then does
 * one of two things. If adImageJsonObject is already set, it loads at once. Otherwise it puts
 * loadAdImageInfoCallback into the manager's request-callback field, so loading starts on that
 * callback's onSuccess, or ERROR_FAIL_NETWORK is reported on its onFailure. glideLoad loads the
 * image URL into this view, reports success or ERROR_FAIL_GLIDE_LOAD, and makes a tap open the
 * ad's href in GoWebViewActivity.
 */
package im.zego.gologin.advertise;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import im.zego.gologin.GoLoginManager;
import im.zego.gologin.login.GoWebViewActivity;

/**
 * 广告图片界面
 */
public class GoAdImageView extends AppCompatImageView {

    /**
     * 广告请求 url
     */
    public static final String ADVERTISE_INFO_URL = GoLoginManager.getInstance().getBizRequestUrl() + "/misc/get_advertisement";

    /**
     * 广告图片显示完成的回调
     */
    private IGoAdImageDisplayCompletionCallback adImageDisplayCompletionCallback;

    /**
     * 错误原因：网络未连接
     */
    public static final int ERROR_FAIL_NETWORK = 1001;

    /**
     * 错误原因：glide 加载失败
     */
    public static final int ERROR_FAIL_GLIDE_LOAD = 1002;

    /**
     * 错误原因：设置跳转链接，打开 webview 失败
     */
    public static final int ERROR_FAIL_SET_JUMP_WEBVIEW = 1003;

    /**
     * 错误原因：图片资源为空
     */
    public static final int ERROR_NULL_IMAGE_RESOURCE = 1004;
    
    Handler handler;

    public GoAdImageView(Context context) {
        super(context);
    }

    public GoAdImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoAdImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * 开始对广告信息的加载
     */
    public void startImageLoad(IGoAdImageDisplayCompletionCallback adImageDisplayCompletionCallback) {
        // 请求完成的回调
        this.adImageDisplayCompletionCallback = adImageDisplayCompletionCallback;
        // 判断 adImageJsonObject 是否有值，若已经有值，表示广告数据请求已经完成，直接开始加载
        // 若没有值，则设置请求广告数据的监听
        if (GoLoginManager.getInstance().adImageJsonObject != null) {
            glideLoad();
        } else {
            // The manager keeps a single callback field, so this assignment replaces any callback
            // stored there before, for example by another GoAdImageView.
            GoLoginManager.getInstance().reqAdImageInfoCallback = loadAdImageInfoCallback;
        }

    }

    /**
     * 使用 Glide 加载广告图片，并设置点击跳转
     */
    private void glideLoad() {

        try {
            // adImageJsonObject is read at call time; if it is null, the NullPointerException is
            // caught below and reported as ERROR_FAIL_GLIDE_LOAD, the same code used for an
            // asynchronous load failure.
            Glide.with(getContext()).load(GoLoginManager.getInstance().adImageJsonObject.getImageUrl())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            if (adImageDisplayCompletionCallback != null) {
                                adImageDisplayCompletionCallback.onFailure(ERROR_FAIL_GLIDE_LOAD);
                            }
                            // Returning false lets Glide go on with its default handling, so the
                            // target still receives its failure handling.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (adImageDisplayCompletionCallback != null) {
                                adImageDisplayCompletionCallback.onSuccess();
                            }
                            // Returning false lets Glide put the drawable into this view itself;
                            // the callback is told before the view shows it.
                            return false;
                        }
                    }).into(this);
        } catch (Exception exception) {
            // Any exception while building the request lands here, for example a missing image URL
            // or a context Glide rejects.
            if (adImageDisplayCompletionCallback != null) {
                adImageDisplayCompletionCallback.onFailure(ERROR_FAIL_GLIDE_LOAD);
            }
        }

        //打开 webView 的事件处理
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The href is read from the manager when the tap happens, not when loading began;
                // the listener is set even if the image failed to load.
                GoWebViewActivity.jumpActivity(getContext(), GoLoginManager.getInstance().adImageJsonObject.getHref(),  "Example Tech");
            }
        });
    }

    /**
     * 请求广告图片信息的回调监听，用于后续广告图片的加载
     */
    private GoLoginManager.IGoReqAdImageInfoCallback loadAdImageInfoCallback = new GoLoginManager.IGoReqAdImageInfoCallback() {
        // Runs the same load path that startImageLoad uses when the data was already present.
        @Override
        public void onSuccess() {
            glideLoad();

        }

        // Nothing is loaded when the ad request fails; the display callback hears of it.
        @Override
        public void onFailure() {
            if (adImageDisplayCompletionCallback != null) {
                adImageDisplayCompletionCallback.onFailure(ERROR_FAIL_NETWORK);
            }
        }
    };

    /**
     * 广告图片显示完成的回调
     */
    public interface IGoAdImageDisplayCompletionCallback {
        /**
         * Fires from Glide's onResourceReady, once the image resource is ready.
         */
        void onSuccess();

        /**
         * The shown code passes only ERROR_FAIL_NETWORK or ERROR_FAIL_GLIDE_LOAD here.
         */
        void onFailure(int errorCode);
    }
}
