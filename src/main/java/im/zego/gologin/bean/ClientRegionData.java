/*
 * Gson-mapped holder for the client's region code; isOverSea is true for exactly the value 2.
 */
package im.zego.gologin.bean;

import com.google.gson.annotations.SerializedName;

public class ClientRegionData {

    @SerializedName("region")
    private int region;//地区，2 表示海外

    public void setRegion(int region) {
        this.region = region;
    }

    public int getRegion() {
        return region;
    }

    public boolean isOverSea() {
        return region == 2;
    }
}
