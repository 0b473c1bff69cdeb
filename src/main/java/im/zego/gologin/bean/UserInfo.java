/*
 * Gson fills this user record from the server's telephone and nick_name fields; it is only read.
 */
package im.zego.gologin.bean;

import com.google.gson.annotations.SerializedName;

public class UserInfo {

    @SerializedName("telephone")
    private String telephone;

    @SerializedName("nick_name")
    private String nickName;

    public String getTelephone() {
        return telephone;
    }

    public String getNickName() {
        return nickName;
    }
}
