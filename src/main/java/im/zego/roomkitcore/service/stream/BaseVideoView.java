package im.zego.roomkitcore.service.stream;

import android.content.Context;
import android.view.TextureView;
import android.widget.FrameLayout;

/**
 * A view that shows one member's stream of one type: the stream manager renders into its texture
 * view and tells it the sound level and a weak network.
 */
public class BaseVideoView extends FrameLayout implements IZLSoundChangeListener {
    private final TextureView textureView;
    private String userID;
    private ZegoStreamType streamType;
    private String streamID;
    private String playUrl;
    private int scaleMode;
    private float soundLevel;
    private boolean weakNetwork;

    public BaseVideoView(Context context) {
        super(context);
        textureView = new TextureView(context);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Points the view at a member's stream; the stream ID and play URL are for third-party streams.
     */
    public void setStream(String userID, ZegoStreamType streamType, String streamID, String playUrl) {
        this.userID = userID;
        this.streamType = streamType;
        this.streamID = streamID;
        this.playUrl = playUrl;
    }

    public String getUserID() {
        return userID;
    }

    public ZegoStreamType getStreamType() {
        return streamType;
    }

    public String getStreamID() {
        return streamID;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public TextureView getTextureView() {
        return textureView;
    }

    public int getVideoViewWidth() {
        return getWidth();
    }

    public int getVideoViewHeight() {
        return getHeight();
    }

    public int getScaleMode() {
        return scaleMode;
    }

    @Override
    public void onSoundLevelUpdate(float soundLevel) {
        this.soundLevel = soundLevel;
    }

    public void onWeakNetwork(boolean weak) {
        this.weakNetwork = weak;
    }

    @Override
    public String toString() {
        return "userID:" + userID + ", streamType:" + streamType + ", streamID:" + streamID;
    }
}
