/*
 * Posts JSON to the login server and to a full advertisement URL, and reports each outcome on the
 * main thread through IAsyncPostCallback. asyncPost adds the base URL from GoLoginManager and an
 * x-client-type header. It expects "code", "message" and an optional "data" object at the top
 * level of the reply, not inside "ret" as APIInfoBase does. asyncAdvertisementPost sends to the
 * given URL as is and parses the whole reply with Gson. Both use one lazily built OkHttp client,
 * which APIInfoBase also uses, so every request from these classes shares its connection pool and
 * timeouts.
 */
package im.zego.gologin.protocol;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;

import im.zego.gologin.GoLoginManager;
import im.zego.gologin.advertise.GoAdImageView;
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

public class APILoginBase {

    private static final String TAG = "APILoginBase";

    /**
     * Shared across OkHttp callback threads; one Gson instance can be used by several threads at
     * once.
     */
    private static Gson mGson = new Gson();
    private static final Handler okHandler = new Handler(Looper.getMainLooper());

    public static JsonBuilder builder() {
        return new JsonBuilder();
    }
    public static Gson getGson() {
        return mGson;
    }

    /**
     * Holds the single OkHttpClient with a 15 s connect timeout and 20 s read and write timeouts,
     * created on first use under double-checked locking, with volatile so an unlocked read sees a
     * finished instance.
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
                synchronized (APILoginBase.OkHttpInstance.class) {
                    if (instance == null) {
                        instance = new APILoginBase.OkHttpInstance();
                    }
                }
            }
            return instance.mOkHttpClient;
        }
    }

    public static <T> void asyncPost(String path, String reqJson, Class<T> classType, final IAsyncPostCallback<T> reqCallback){

        // Base URL plus path, for example the login base followed by /v1/vcode/send_code.
        String api = GoLoginManager.getInstance().getLoginRequestUrl();
        final MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.Companion.create(reqJson, mediaType);
        Request request = new Request.Builder()
                .url(api + path)
                .addHeader("x-client-type", "android")
                .post(requestBody)
                .build();
        OkHttpClient okHttpClient = OkHttpInstance.getInstance();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // Stays empty if the body cannot be read, so the JSONObject parse below throws and
                // the caller gets -1.
                String respJson = "";
                try {
                    respJson = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // request and response bodies carry verification codes and login data, so only the api is logged
                Log.d(TAG, "onResponse: api: " + call.request().url().toString());

                try {
                    JSONObject json = new JSONObject(respJson);
                    // A reply without "code" or "message" throws here and is reported as -1 with a
                    // null bean.
                    final int retcode = json.getInt("code");
                    final String retmsg = json.getString("message");
                    String data = "";
                    // No "data" object, or one of another type, leaves an empty string, which Gson
                    // maps to null; the caller then gets the server code with a null bean.
                    try {
                        data = json.getJSONObject("data").toString();
                    }catch (Exception e){
                        data = "";
                    }
                    if (reqCallback != null) {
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
                // Connection errors and timeouts land here and are reported as -2.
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

    /**
     * The URL is used whole, with no base prefix or client-type header, and the reply is parsed
     * without any code/message envelope.
     */
    public static <T> void asyncAdvertisementPost(String url, String reqJson, Class<T> classType, final IAsyncPostCallback<T> reqCallback){

        final MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.Companion.create(reqJson, mediaType);
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        OkHttpClient okHttpClient = OkHttpInstance.getInstance();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                String respJson = "";
                try {
                    respJson = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Code 0 is reported whenever Gson does not throw, whatever the HTTP status; an
                // empty body parses to null, giving 0 with a null bean.
                try {
                    if (reqCallback != null) {
                        T bean = mGson.fromJson(respJson, classType);
                        okHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                reqCallback.onResponse(0, "", bean);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Malformed JSON makes Gson throw, which is reported as -1.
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
                // Unlike asyncPost, a network failure here reports
                // GoAdImageView.ERROR_FAIL_NETWORK rather than -2.
                Log.d(TAG, "onFailure: " + e.getMessage());
                if (reqCallback != null) {
                    okHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            //ad request failed, code 1001
                            reqCallback.onResponse(GoAdImageView.ERROR_FAIL_NETWORK, "", null);
                        }
                    });
                }
            }
        });
    }
}
