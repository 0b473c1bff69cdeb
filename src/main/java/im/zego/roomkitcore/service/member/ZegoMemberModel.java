/*
 * Mutable record of one member: identity, role number, media and permission flags, times and
 * custom data. Setters return this so they chain, for example new
 * ZegoMemberModel().setUserID(id).setRole(2). Role checks compare the int against the role enum's
 * numbers, so a role of 3 passes isHostOrAssistant but not isHost.
 */
package im.zego.roomkitcore.service.member;

import im.zego.roomkitcore.service.ZegoRoomKitRole;

/**
 * One member of the room as the core knows it. Roles: 1 attendee, 2 host, 3 assistant host.
 */
public class ZegoMemberModel {
    private String userID;
    private String userName = "";
    /**
     * A plain int, not the enum; it is zero until set, which matches no role, so both role checks
     * return false.
     */
    private int role;
    private boolean cameraEnable;
    private boolean micEnable;
    private boolean canShare;
    private boolean canDraw;
    private boolean onstage;
    private boolean raiseHand;
    /**
     * Chat and speaker start enabled; camera, mic and the remaining flags start off.
     */
    private boolean chatEnable = true;
    private boolean speakerEnable = true;
    private long loginTime;
    /**
     * The image fields start as empty strings, so reading one before any setter gives an empty
     * string rather than null.
     */
    private String avatar = "";
    private String icon = "";
    private String longAvatar = "";
    private String longIcon = "";
    private long customData1;
    private long customData2;
    /**
     * Public, unlike the other fields, with a setter but no getter; copy carries it over too.
     */
    public long mOnstageTime;

    public String getUserID() {
        return userID;
    }

    public ZegoMemberModel setUserID(String userID) {
        this.userID = userID;
        return this;
    }

    public String getUserName() {
        return userName;
    }

    public ZegoMemberModel setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    /**
     * Returns the raw number; the role enum's lookup turns it into a constant, mapping any unknown
     * number to Attendee.
     */
    public int getRole() {
        return role;
    }

    public ZegoMemberModel setRole(int role) {
        this.role = role;
        return this;
    }

    /**
     * Only 2 counts here; an assistant host with 3 does not.
     */
    public boolean isHost() {
        return role == ZegoRoomKitRole.Host.value();
    }

    /**
     * True for 2 or 3, false for attendees with 1 and for an unset 0.
     */
    public boolean isHostOrAssistant() {
        return role == ZegoRoomKitRole.Host.value() || role == ZegoRoomKitRole.AssistantHost.value();
    }

    public boolean isCameraEnable() {
        return cameraEnable;
    }

    public ZegoMemberModel setCameraEnable(boolean enable) {
        this.cameraEnable = enable;
        return this;
    }

    public boolean isMicEnable() {
        return micEnable;
    }

    public ZegoMemberModel setMicEnable(boolean enable) {
        this.micEnable = enable;
        return this;
    }

    public boolean isCanShare() {
        return canShare;
    }

    public ZegoMemberModel setIsCanShare(boolean canShare) {
        this.canShare = canShare;
        return this;
    }

    public boolean isCanDraw() {
        return canDraw;
    }

    public ZegoMemberModel setIsCanDraw(boolean canDraw) {
        this.canDraw = canDraw;
        return this;
    }

    public boolean isOnstage() {
        return onstage;
    }

    public ZegoMemberModel setIsOnstage(boolean onstage) {
        this.onstage = onstage;
        return this;
    }

    public boolean isRaiseHand() {
        return raiseHand;
    }

    public ZegoMemberModel setIsRaiseHand(boolean raiseHand) {
        this.raiseHand = raiseHand;
        return this;
    }

    public ZegoMemberModel setOnstageTime(long time) {
        this.mOnstageTime = time;
        return this;
    }

    public boolean isChatEnable() {
        return chatEnable;
    }

    public ZegoMemberModel setChatEnable(boolean enable) {
        this.chatEnable = enable;
        return this;
    }

    public boolean isSpeakerEnable() {
        return speakerEnable;
    }

    public ZegoMemberModel setSpeakerEnable(boolean enable) {
        this.speakerEnable = enable;
        return this;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public ZegoMemberModel setLoginTime(long loginTime) {
        this.loginTime = loginTime;
        return this;
    }

    public String getAvatar() {
        return avatar;
    }

    public ZegoMemberModel setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    public String getIcon() {
        return icon;
    }

    public ZegoMemberModel setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public String getLongAvatar() {
        return longAvatar;
    }

    public ZegoMemberModel setLongAvatar(String longAvatar) {
        this.longAvatar = longAvatar;
        return this;
    }

    public String getLongIcon() {
        return longIcon;
    }

    public ZegoMemberModel setLongIcon(String longIcon) {
        this.longIcon = longIcon;
        return this;
    }

    public long getCustomData1() {
        return customData1;
    }

    public ZegoMemberModel setCustomData1(long customData1) {
        this.customData1 = customData1;
        return this;
    }

    public long getCustomData2() {
        return customData2;
    }

    public ZegoMemberModel setCustomData2(long customData2) {
        this.customData2 = customData2;
        return this;
    }

    /**
     * Returns false for an unset userID, and also when the argument is null, since equals gives
     * false for null.
     */
    public boolean isSameUser(String userId) {
        return userID != null && userID.equals(userId);
    }

    /**
     * Takes over every field of the other member.
     */
    public void copy(ZegoMemberModel other) {
        // A null other throws on this first read, before any field has changed; all nineteen
        // fields are assigned one by one, so a new field has to be added here or copies will keep
        // their old value.
        userID = other.userID;
        userName = other.userName;
        role = other.role;
        cameraEnable = other.cameraEnable;
        micEnable = other.micEnable;
        canShare = other.canShare;
        canDraw = other.canDraw;
        onstage = other.onstage;
        raiseHand = other.raiseHand;
        chatEnable = other.chatEnable;
        speakerEnable = other.speakerEnable;
        loginTime = other.loginTime;
        avatar = other.avatar;
        icon = other.icon;
        longAvatar = other.longAvatar;
        longIcon = other.longIcon;
        customData1 = other.customData1;
        customData2 = other.customData2;
        mOnstageTime = other.mOnstageTime;
    }

    /**
     * Summarises the role and seven flags, leaving out speaker, times, images and custom data.
     */
    public String getSimpleMessage() {
        return "role:" + role + ", camera:" + cameraEnable + ", mic:" + micEnable + ", share:" + canShare
                + ", draw:" + canDraw + ", onstage:" + onstage + ", hand:" + raiseHand + ", chat:" + chatEnable;
    }

    @Override
    public String toString() {
        // Puts the ID and name in front of the short summary.
        return "userID:" + userID + ", userName:" + userName + ", " + getSimpleMessage();
    }
}
