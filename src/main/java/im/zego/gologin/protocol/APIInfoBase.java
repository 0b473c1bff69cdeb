/*
 * Posts a JSON body to the business server, whose base URL comes from GoLoginManager, and hands
 * the outcome back on the main thread through IAsyncPostCallback. The reply must be an object with
 * a "ret" object holding "code" and "message"; an optional "data" object is turned by Gson into
 * the caller's class. A reply that cannot be read this way yields code -1, and a network failure
 * yields -2, both with an empty message and a null bean. The request goes through the OkHttp
 * client shared with APILoginBase.
 */
package im.zego.gologin.protocol;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;

import im.zego.gologin.GoLoginManager;
import im.zego.gologin.protocol.callback.IAsyncPostCallback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class APIInfoBase {

    private static final String TAG = "APIInfoBase";

    /**
     * Platform code sent as the "platform" field of advertisement requests.
     */
    public static final int PLATFORM_ANDROID = 3;

    public static int app_local;

    private static Gson mGson = new Gson();
    /**
     * OkHttp runs callbacks on its own threads; posting through this main-looper handler lets
     * callers touch views in onResponse.
     */
    private static final Handler okHandler = new Handler(Looper.getMainLooper());

    public static JsonBuilder builder() {
        return new JsonBuilder();
    }


    public static Gson getGson() {
        return mGson;
    }

    /**
     * Lazily creates one OkHttpClient with a 15 s connect timeout and 20 s read and write
     * timeouts, using double-checked locking; volatile makes a thread that skips the lock see a
     * fully built instance.
     */
    public static class OkHttpInstance {
        private OkHttpClient mOkHttpClient;
        private volatile static OkHttpInstance instance;
        private OkHttpInstance() {
            mOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .build();
        }
        public static OkHttpClient getInstance() {
            if (instance == null) {
                synchronized (OkHttpInstance.class) {
                    if (instance == null) {
                        instance = new OkHttpInstance();
                    }
                }
            }
            return instance.mOkHttpClient;
        }
    }


    public static <T> void asyncPost(String path, String reqJson, Class<T> classType, final IAsyncPostCallback<T> reqCallback){
        // The URL is the base plus the path, so callers pass paths that start with a slash, such
        // as /misc/get_misc_user_info.
        String api = GoLoginManager.getInstance().getBizRequestUrl();
        final MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.Companion.create(reqJson, mediaType);
        Request request = new Request.Builder()
                .url(api + path)
                .post(requestBody)
                .build();
        OkHttpClient okHttpClient = APILoginBase.OkHttpInstance.getInstance();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // If reading the body fails it stays empty, and new JSONObject("") then throws,
                // which ends in the -1 callback.
                String respJson = "";
                try {
                    respJson = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                Log.d(TAG, "onResponse: api: " + call.request().url().toString());

                Log.d(TAG, "onResponse: reqJson: " + reqJson);
                Log.d(TAG, "onResponse: respJson: " + respJson);

                try {
                    JSONObject json = new JSONObject(respJson);
                    JSONObject ret = json.getJSONObject("ret");
                    final int retcode = ret.getInt("code");
                    final String retmsg = ret.getString("message");
                    String data = "";
                    // A missing or non-object "data" leaves an empty string, which Gson turns into
                    // a null bean, so the caller still gets the code and message.
                    try {
                        data = json.getJSONObject("data").toString();
                    }catch (Exception e){
                        data = "";
                    }
                    if (reqCallback != null) {
                        // Parsing happens on the OkHttp thread; only the callback call is posted
                        // to the main thread.
                        T bean = mGson.fromJson(data, classType);
                        okHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                reqCallback.onResponse(retcode, retmsg, bean);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (reqCallback != null) {
                        okHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                reqCallback.onResponse(-1 , "", null);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "onFailure: " + e.getMessage());
                if (reqCallback != null) {
                    okHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            reqCallback.onResponse(-2, "", null);
                        }
                    });
                }
            }
        });
    }

}
