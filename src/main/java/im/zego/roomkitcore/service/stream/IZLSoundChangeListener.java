/*
 * Receives a stream's sound level as a float; the video view implements it.
 */
package im.zego.roomkitcore.service.stream;

public interface IZLSoundChangeListener {
    void onSoundLevelUpdate(float soundLevel);
}
