/*
 * Stand-in for the slide captcha's callback (see SlidingVerificationCode).
 */
package im.zego.gologin.slide;

public interface VerificationCallback {
    void verify(VerificationResult result);

    void verifyError();
}
