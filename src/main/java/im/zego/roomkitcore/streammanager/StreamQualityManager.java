/*
 * Records the latest play and publish quality report for each stream ID, but only between start
 * and the next init or release. It also holds the local and remote network listeners, each at most
 * once. init clears the reports and stops recording until start. release also stops recording,
 * then drops all listeners and reports.
 */
package im.zego.roomkitcore.streammanager;

import im.zego.roomkitcore.gateway.meeting.api.ZegoOSSConfig;
import im.zego.roomkitcore.stream.ILocalNetworkListener;
import im.zego.roomkitcore.stream.IRemoteNetworkListener;
import im.zego.zegoexpress.entity.ZegoPlayStreamQuality;
import im.zego.zegoexpress.entity.ZegoPublishStreamQuality;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps the last quality report of each stream while the room runs, and the listeners that hear
 * of weak networks.
 */
public class StreamQualityManager {
    private final ArrayList<ILocalNetworkListener> localListeners = new ArrayList<>();
    private final ArrayList<IRemoteNetworkListener> remoteListeners = new ArrayList<>();
    /**
     * Keyed by stream ID, and each map holds only the last report: a new report for the same ID
     * replaces the old one. The two maps are separate, so one ID can have both a play and a
     * publish entry.
     */
    final HashMap<String, ZegoPlayStreamQuality> playQualities = new HashMap<>();
    final HashMap<String, ZegoPublishStreamQuality> publishQualities = new HashMap<>();
    private ZegoOSSConfig roomInfo;
    private boolean audioMuted;
    private boolean started;

    public void init() {
        clearStats();
        started = false;
    }

    public void start() {
        started = true;
    }

    /**
     * Listeners are dropped here but not in init, so after init the old listeners stay registered.
     * After release, nothing is recorded until start is called again.
     */
    public void release() {
        started = false;
        localListeners.clear();
        remoteListeners.clear();
        clearStats();
    }

    public void clearStats() {
        playQualities.clear();
        publishQualities.clear();
    }

    public void setRoomInfo(ZegoOSSConfig roomInfo) {
        this.roomInfo = roomInfo;
    }

    public void setAudioMuted(boolean muted) {
        this.audioMuted = muted;
    }

    /**
     * Removes the ID from both maps because it may have been played, published or both; an unknown
     * ID changes nothing.
     */
    public void removeStreamQuality(String streamID) {
        playQualities.remove(streamID);
        publishQualities.remove(streamID);
    }

    public void onPlayQualityUpdate(String streamID, ZegoPlayStreamQuality quality) {
        // Reports that arrive before start, or after init or release, are dropped rather than
        // queued.
        if (started) {
            playQualities.put(streamID, quality);
        }
    }

    public void onPublishQualityUpdate(String streamID, ZegoPublishStreamQuality quality) {
        if (started) {
            publishQualities.put(streamID, quality);
        }
    }

    public void addLocalNetworkListener(ILocalNetworkListener listener) {
        // The contains check, which uses equals, makes a second add of the same listener a no-op.
        if (!localListeners.contains(listener)) {
            localListeners.add(listener);
        }
    }

    public void removeLocalNetworkListener(ILocalNetworkListener listener) {
        localListeners.remove(listener);
    }

    public void addRemoteNetworkListener(IRemoteNetworkListener listener) {
        if (!remoteListeners.contains(listener)) {
            remoteListeners.add(listener);
        }
    }

    public void removeRemoteNetworkListener(IRemoteNetworkListener listener) {
        remoteListeners.remove(listener);
    }
}
