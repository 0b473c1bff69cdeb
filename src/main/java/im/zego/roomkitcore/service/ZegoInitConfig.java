/*
 * Carries the secret ID the core reads at init; unset, it stays zero.
 */
package im.zego.roomkitcore.service;

public class ZegoInitConfig {
    private long secretID;

    public void setSecretID(long secretID) {
        this.secretID = secretID;
    }

    public long getSecretID() {
        return secretID;
    }
}
