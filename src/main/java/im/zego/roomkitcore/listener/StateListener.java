/*
 * Single-method callback through which a new integer state is reported.
 */
package im.zego.roomkitcore.listener;

public interface StateListener {

    void onStateChanged(int state);

}
