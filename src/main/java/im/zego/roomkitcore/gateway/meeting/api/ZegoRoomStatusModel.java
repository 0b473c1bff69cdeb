/*
 * Holds the room's status as the server's integer codes. Boolean setters store their value through
 * flag, and every setter except setRoomStatus returns this, so calls can chain. Fields never set
 * stay 0 and are written as 0. type and roomMode keep whatever raw number they are given.
 */
package im.zego.roomkitcore.gateway.meeting.api;

import com.google.gson.annotations.SerializedName;

/**
 * Room status as /room/get_room_info answers it and /room/set_room_info takes it. Flags use 2 for
 * yes, 1 for no and 0 for unchanged; status is 2 once the room has begun.
 */
public class ZegoRoomStatusModel {
    @SerializedName("type")
    private int type;
    @SerializedName("status")
    private int status;
    @SerializedName("camera")
    private int camera;
    @SerializedName("mic")
    private int mic;
    @SerializedName("allow_turn_on_camera")
    private int allowTurnOnCamera;
    @SerializedName("allow_turn_on_mic")
    private int allowTurnOnMic;
    @SerializedName("allow_chat")
    private int allowChat;
    @SerializedName("locked")
    private int locked;
    @SerializedName("room_mode")
    private int roomMode;
    @SerializedName("allow_raise_hand")
    private int allowRaiseHand;

    /**
     * Maps true to 2 and false to 1, so a field set this way is never 0; for example,
     * setLocked(false) stores 1.
     */
    private static int flag(boolean value) {
        return value ? 2 : 1;
    }

    public ZegoRoomStatusModel setType(int type) {
        this.type = type;
        return this;
    }

    public ZegoRoomStatusModel setRoomBegin(boolean begin) {
        this.status = flag(begin);
        return this;
    }

    /**
     * Takes the raw code and returns nothing, so it can't chain; setRoomStatus(2) makes
     * isRoomBegin true.
     */
    public void setRoomStatus(int status) {
        this.status = status;
    }

    /**
     * Any value but 2, including the unset 0, reads as not begun.
     */
    public boolean isRoomBegin() {
        return status == 2;
    }

    public ZegoRoomStatusModel setCameraEnable(boolean enable) {
        this.camera = flag(enable);
        return this;
    }

    public ZegoRoomStatusModel setMicEnable(boolean enable) {
        this.mic = flag(enable);
        return this;
    }

    public ZegoRoomStatusModel setAllowTurnOnCamera(boolean allow) {
        this.allowTurnOnCamera = flag(allow);
        return this;
    }

    /**
     * An unset 0 reads as false, the same as an explicit 1.
     */
    public boolean isAllowTurnOnCamera() {
        return allowTurnOnCamera == 2;
    }

    public ZegoRoomStatusModel setAllowTurnOnMic(boolean allow) {
        this.allowTurnOnMic = flag(allow);
        return this;
    }

    public boolean isAllowTurnOnMic() {
        return allowTurnOnMic == 2;
    }

    public ZegoRoomStatusModel setAllowChat(boolean allow) {
        this.allowChat = flag(allow);
        return this;
    }

    public ZegoRoomStatusModel setLocked(boolean locked) {
        this.locked = flag(locked);
        return this;
    }

    /**
     * The value is stored as given, with no flag mapping.
     */
    public ZegoRoomStatusModel setRoomMode(int roomMode) {
        this.roomMode = roomMode;
        return this;
    }

    public int getRoomMode() {
        return roomMode;
    }

    public ZegoRoomStatusModel setAllowRaiseHand(boolean allow) {
        this.allowRaiseHand = flag(allow);
        return this;
    }
}
