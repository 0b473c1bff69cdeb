/*
 * Only nests the callback interface, and the private constructor keeps the class from being
 * instantiated. Every callback has an empty default, so an app overrides just the events it needs.
 */
package im.zego.roomkitcore.service;

import java.nio.ByteBuffer;

/**
 * Stream events the stream manager hands on to the app.
 */
public final class ZegoStreamService {
    private ZegoStreamService() {
    }

    public interface IStreamServiceCallback {
        default void onQualityChange(String streamId, boolean weak) {
        }

        default void onStateUpdate(int state) {
        }

        default void onProgressUpdate(float progress) {
        }

        default void onHostVideoSizeChanged(int width, int height) {
        }

        default void onCapturedAudioData(ByteBuffer data, int dataLength) {
        }
    }
}
