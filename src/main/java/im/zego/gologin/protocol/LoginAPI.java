/*
 * Sends the two SMS login requests to the login server through APILoginBase.asyncPost: one asks
 * for a verification code for a phone, and the other checks the code the user typed. Each call
 * relays only the result code and bean to its callback on the main thread, where -1 means an
 * unreadable reply and -2 a network failure.
 */
package im.zego.gologin.protocol;

import im.zego.gologin.GoLoginManager;
import im.zego.gologin.bean.LoginInfo;
import im.zego.gologin.bean.SendCodeInfo;
import im.zego.gologin.protocol.callback.IAsyncPostCallback;
import im.zego.gologin.protocol.callback.ILoginCallback;
import im.zego.gologin.protocol.callback.ISendCodeCallback;

public class LoginAPI {

    public static void login(String phone, String smsCode, final ILoginCallback<LoginInfo> callback){
        // The phone goes in "dest" with "via" set to cellphone, matching the fields of the
        // send-code request.
        String reqJson = APILoginBase.builder()
                .addParams("biz", GoLoginManager.getInstance().requestBizFrom())
                .addParams("dest", phone)
                .addParams("via", "cellphone")
                .addParams("vcode", smsCode)
                .build();
        APILoginBase.asyncPost("/v1/vcode/verify_code", reqJson, LoginInfo.class, new IAsyncPostCallback<LoginInfo>() {
            @Override
            public void onResponse(int retcode, String retmsg, LoginInfo resp) {
                if (callback != null) {
                    callback.onLogin(retcode, resp);
                }
            }
        });
    }

    public static void sendCode(String phone, int delayTime, String rand_str, String ticket, final ISendCodeCallback<SendCodeInfo> callback) {
        // delayTime is sent as "resend_after"; rand_str and ticket are passed through unchanged,
        // and any null among them is left out of the body.
        String reqJson = APILoginBase.builder()
                .addParams("usage", "login")
                .addParams("via", "cellphone")
                .addParams("dest", phone)
                .addParams("resend_after", delayTime)
                .addParams("rand_str", rand_str)
                .addParams("ticket", ticket)
                .addParams("biz", GoLoginManager.getInstance().requestBizFrom())
                .build();
        APILoginBase.asyncPost("/v1/vcode/send_code", reqJson, SendCodeInfo.class, new IAsyncPostCallback<SendCodeInfo>() {
            @Override
            public void onResponse(int retcode, String retmsg, SendCodeInfo resp) {
                if (callback != null) {
                    callback.onSendCode(retcode, resp);
                }
            }
        });
    }
}
