/*
 * Holds shared gateway constants; the private constructor stops instances being made.
 */
package im.zego.roomkitcore.constants;

public final class GatewayConstants {
    public static final int CLIENT_MODE_DEFAULT = 0;

    private GatewayConstants() {
    }
}
