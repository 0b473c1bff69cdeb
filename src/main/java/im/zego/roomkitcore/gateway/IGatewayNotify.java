package im.zego.roomkitcore.gateway;

/**
 * Receives the server's pushes under the path prefix it observes; the payload is an object of
 * the class registered for the path.
 */
public interface IGatewayNotify {
    void onNotify(String api, Object payload);
}
