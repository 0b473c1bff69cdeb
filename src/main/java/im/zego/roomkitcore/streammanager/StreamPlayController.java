package im.zego.roomkitcore.streammanager;

import im.zego.roomkitcore.engine.StreamEngineHelper;

import java.util.ArrayList;

/**
 * Decides which remote streams are pulled: a stream is played while its audio or its video is
 * wanted, and stopped when neither is. Video is drawn by the stream manager's views; without one a
 * stream plays for its sound only.
 */
public class StreamPlayController {
    final ArrayList<StreamManager.StreamInfo> playingStreams = new ArrayList<>();

    public void init() {
        playingStreams.clear();
    }

    public void reset() {
        for (StreamManager.StreamInfo info : playingStreams) {
            StreamEngineHelper.stopPlayingStream(info.streamID);
        }
        playingStreams.clear();
    }

    public void enableAudio(StreamManager.StreamInfo info, boolean enable) {
        info.isAudioEnable = enable;
        update(info);
    }

    public void enableVideo(StreamManager.StreamInfo info, boolean enable) {
        info.isVideoEnable = enable;
        update(info);
    }

    public void removeStream(StreamManager.StreamInfo info) {
        if (removePlaying(info.streamID)) {
            StreamEngineHelper.stopPlayingStream(info.streamID);
        }
    }

    /**
     * A stream that could not be played is dropped, so the next enable plays it again.
     */
    public void onPlayFailed(StreamManager.StreamInfo info) {
        if (info != null) {
            removePlaying(info.streamID);
        }
    }

    private void update(StreamManager.StreamInfo info) {
        boolean wanted = info.isAudioEnable || info.isVideoEnable;
        boolean playing = indexOf(info.streamID) >= 0;
        if (wanted && !playing) {
            playingStreams.add(info);
            StreamEngineHelper.startPlayingStream(info.streamID, null, null);
        } else if (!wanted && playing) {
            removeStream(info);
        }
    }

    private int indexOf(String streamID) {
        for (int i = 0; i < playingStreams.size(); i++) {
            if (playingStreams.get(i).streamID.equals(streamID)) {
                return i;
            }
        }
        return -1;
    }

    private boolean removePlaying(String streamID) {
        int index = indexOf(streamID);
        if (index < 0) {
            return false;
        }
        playingStreams.remove(index);
        return true;
    }
}
