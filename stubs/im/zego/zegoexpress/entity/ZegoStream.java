/* Stand-in for the real-time audio/video engine SDK (not available here): a plain replacement, no capture, no network. */
package im.zego.zegoexpress.entity;

/** A stream published into a room: who publishes it, its ID and its extra info. */
public class ZegoStream {
    public ZegoUser user;
    public String streamID;
    public String extraInfo = "";

    @Override
    public String toString() {
        return "ZegoStream{" + streamID + ", user " + (user == null ? null : user.userID) + "}";
    }
}
