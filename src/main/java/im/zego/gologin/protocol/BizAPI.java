/*
 * Builds request bodies for the advertisement, user info and client region calls and passes each
 * to a transport in APILoginBase or APIInfoBase. It then relays the result to a call-specific
 * listener with only the code and bean, dropping the message. Results reach the listeners on the
 * main thread because the transports post them there.
 */
package im.zego.gologin.protocol;

import im.zego.gologin.GoLoginManager;
import im.zego.gologin.advertise.GoAdImageView;
import im.zego.gologin.advertise.jsonobject.AdImageJsonObject;
import im.zego.gologin.bean.ClientRegionData;
import im.zego.gologin.bean.CommonInfo;
import im.zego.gologin.bean.UserInfo;
import im.zego.gologin.protocol.callback.IAdImageListener;
import im.zego.gologin.protocol.callback.IAsyncPostCallback;
import im.zego.gologin.protocol.callback.IClientRegionDataListener;
import im.zego.gologin.protocol.callback.ICommonCallback;
import im.zego.gologin.protocol.callback.IUserCallback;

public class BizAPI {

    /**
     * Values for the op_type argument of setUserInfo.
     */
    public static int OPERATION_DELETE_USER = 3;
    public static int OPERATION_UPDATE_OR_ADD_USER = 2;

    public static int ERROR_EDIT_USER_INFO_NOT_FOUND = 80026;

    public static void getAdvertiseInfo(final IAdImageListener<AdImageJsonObject> callback){
        // Sends the Android platform code 3 and the app name from GoLoginManager.
        String reqJson = APILoginBase.builder()
                .addParams("platform", APIInfoBase.PLATFORM_ANDROID)
                .addParams("app", GoLoginManager.getInstance().getAppFrom())
                .build();
        // Codes the listener can get: 0 when the reply parses, -1 when it does not, and
        // GoAdImageView.ERROR_FAIL_NETWORK on a network failure.
        APILoginBase.asyncAdvertisementPost(GoAdImageView.ADVERTISE_INFO_URL, reqJson, AdImageJsonObject.class, new IAsyncPostCallback<AdImageJsonObject>() {
            @Override
            public void onResponse(int retcode, String retmsg, AdImageJsonObject resp) {
                if (callback != null) {
                    callback.onAdImageInfoLoaded(retcode, resp);
                }
            }
        });
    }

    public static void getUserInfo(String phone, final IUserCallback<UserInfo> callback){
        String reqJson = APILoginBase.builder()
                        .addParams("telephone", phone)
                        .build();

        // Sent to the business server, so retcode is "ret.code" of the reply, or -1 for an
        // unreadable reply and -2 for a network failure.
        APIInfoBase.asyncPost("/misc/get_misc_user_info", reqJson, UserInfo.class, new IAsyncPostCallback<UserInfo>() {
            @Override
            public void onResponse(int retcode, String retmsg, UserInfo resp) {
                if (callback != null) {
                    callback.onUserInfo(retcode, resp);
                }
            }
        });
    }

    public static void setUserInfo(int op_type, String phone, String nickName, final ICommonCallback<CommonInfo> callback){
        // org.json drops a key whose value is null, so a null phone or nickName is left out of the
        // body rather than sent as null.
        String reqJson = APILoginBase.builder()
                        .addParams("op_type", op_type)
                        .addParams("telephone", phone)
                        .addParams("nick_name", nickName)
                        .build();
        APIInfoBase.asyncPost("/misc/edit_misc_user_info", reqJson, CommonInfo.class, new IAsyncPostCallback<CommonInfo>() {
            @Override
            public void onResponse(int retcode, String retmsg, CommonInfo resp) {
                if (callback != null) {
                    callback.onCommon(retcode, resp);
                }
            }
        });
    }

    public static void getClientRegionData(final IClientRegionDataListener<ClientRegionData> callback){
        // No parameters, so the body is the empty object {}.
        String reqJson = APILoginBase.builder().build();
        APIInfoBase.asyncPost("/misc/v1/get_client_region", reqJson, ClientRegionData.class, new IAsyncPostCallback<ClientRegionData>() {
            @Override
            public void onResponse(int retcode, String retmsg, ClientRegionData resp) {
                if (callback != null) {
                    callback.onClientRegionDataLoaded(retcode, resp);
                }
            }
        });
    }
}
