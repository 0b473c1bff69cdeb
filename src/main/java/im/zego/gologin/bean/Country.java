package im.zego.gologin.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One row of assets/country.json. code is the country's letter code, by whose first letter the
 * list is grouped; dialCode has no "+".
 */
public class Country {

    @SerializedName("code")
    private String code;

    @SerializedName("name")
    private String name;

    @SerializedName("dial_code")
    private String dialCode;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getDialCode() {
        return dialCode;
    }
}
