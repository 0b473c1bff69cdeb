/*
 * User extras; both URLs start as empty strings, not null, and the custom numbers start at zero.
 */
package im.zego.roomkitcore.service;

public class ZegoUserParameter {
    public String avatarUrl = "";
    public String customIconUrl = "";
    public long customData1;
    public long customData2;
}
