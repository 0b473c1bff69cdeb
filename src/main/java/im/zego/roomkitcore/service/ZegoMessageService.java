package im.zego.roomkitcore.service;

import im.zego.roomkitcore.Logger.Logger;
import im.zego.roomkitcore.message.ZegoMessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's chat: set up for the IM type the room config names when a room is joined, and
 * keeps the messages of the room until it is left.
 */
public final class ZegoMessageService {
    private static final String TAG = "MessageService";
    private int imType = -1;
    private final ArrayList<ZegoMessageInfo> history = new ArrayList<>();

    public void initIM(int imType) {
        Logger.i(TAG, "initIM, imType:" + imType);
        this.imType = imType;
        history.clear();
    }

    public List<ZegoMessageInfo> getHistoryMessage() {
        return new ArrayList<>(history);
    }

    public void unInitIM() {
        imType = -1;
        history.clear();
    }
}
