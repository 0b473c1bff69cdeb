/*
 * Stand-in for the login module's sign-in and ad services (SMS codes, the user record, the client
 * region and the ad): routes on the shared StubServer. Not the real services; it keeps its users
 * and codes in memory, and offers the phone's inbox and the ad's setting to whoever runs it.
 */
package server;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LoginServer {
    private static final int TOO_FREQUENT = 1402;
    private static final int WRONG_CODE = 1404;
    private static final int CAPTCHA_FAILED = 1405;
    private static final int BAD_PHONE = 1406;
    private static final int USER_NOT_FOUND = 80026;
    private static final int BAD_OPERATION = 80001;

    private final SecureRandom random = new SecureRandom();
    /** Per phone: the last code sent, and when it may be sent again. */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, Long> resendAt = new ConcurrentHashMap<>();
    /** Registered users: phone to nickname. */
    private final Map<String, String> users = new ConcurrentHashMap<>();
    private volatile String advertisement = "";

    private LoginServer() {
    }

    public static void install(StubServer server) {
        LoginServer login = new LoginServer();
        // The same routes serve the alpha environment, which the module reaches under "/alpha".
        for (String env : new String[]{"", "/alpha"}) {
            server.route(env + "/v1/vcode/send_code", login::sendCode);
            server.route(env + "/v1/vcode/verify_code", login::verifyCode);
            server.route(env + "/misc/get_misc_user_info", login::getUserInfo);
            server.route(env + "/misc/edit_misc_user_info", login::editUserInfo);
            server.route(env + "/misc/v1/get_client_region", body -> biz(0, new JSONObject().put("region", 1)));
            server.route(env + "/misc/get_advertisement", body -> login.advertisement);
        }
        // What a phone receives by SMS, as {"vcode": ...}; and the ad get_advertisement answers.
        server.route("/stub/sms_inbox", body -> new JSONObject().put("vcode", login.codes.get(new JSONObject(body).getString("dest"))).toString());
        server.route("/stub/set_advertisement", body -> {
            login.advertisement = body;
            return "{}";
        });
    }

    private String sendCode(String body) throws Exception {
        JSONObject request = new JSONObject(body);
        String phone = request.optString("dest");
        String randstr = request.optString("rand_str");
        if (randstr.isEmpty() || !request.optString("ticket").equals("passed:" + randstr)) {
            return login(CAPTCHA_FAILED, "captcha not passed");
        }
        if (!phone.matches("\\+[0-9]{5,}")) {
            return login(BAD_PHONE, "invalid phone");
        }
        long now = System.currentTimeMillis();
        if (now < resendAt.getOrDefault(phone, 0L)) {
            return login(TOO_FREQUENT, "sent too often");
        }
        resendAt.put(phone, now + request.optInt("resend_after", 60) * 1000L);
        codes.put(phone, String.format("%06d", random.nextInt(1_000_000)));
        return login(0, "ok");
    }

    private String verifyCode(String body) throws Exception {
        JSONObject request = new JSONObject(body);
        String phone = request.optString("dest");
        String code = codes.get(phone);
        if (code == null || !code.equals(request.optString("vcode"))) {
            return login(WRONG_CODE, "wrong code");
        }
        codes.remove(phone);
        users.putIfAbsent(phone, "");
        return login(0, "ok");
    }

    private String getUserInfo(String body) throws Exception {
        String phone = new JSONObject(body).optString("telephone");
        String nickName = users.get(phone);
        if (nickName == null) {
            return biz(USER_NOT_FOUND, null);
        }
        return biz(0, new JSONObject().put("telephone", phone).put("nick_name", nickName));
    }

    private String editUserInfo(String body) throws Exception {
        JSONObject request = new JSONObject(body);
        String phone = request.optString("telephone");
        switch (request.optInt("op_type")) {
            case 2:
                users.put(phone, request.optString("nick_name"));
                return biz(0, null);
            case 3:
                return biz(users.remove(phone) == null ? USER_NOT_FOUND : 0, null);
            default:
                return biz(BAD_OPERATION, null);
        }
    }

    /** The login service's envelope. */
    private static String login(int code, String message) throws Exception {
        return new JSONObject().put("code", code).put("message", message).put("data", new JSONObject()).toString();
    }

    /** The biz service's envelope. */
    private static String biz(int code, JSONObject data) throws Exception {
        JSONObject reply = new JSONObject().put("ret", new JSONObject().put("code", code).put("message", code == 0 ? "ok" : "error"));
        return (data == null ? reply : reply.put("data", data)).toString();
    }
}
