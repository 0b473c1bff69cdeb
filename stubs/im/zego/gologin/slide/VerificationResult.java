/*
 * Stand-in for the slide captcha's result (see SlidingVerificationCode): ret 0 means passed.
 */
package im.zego.gologin.slide;

public class VerificationResult {

    private final int ret;
    private final String randstr;
    private final String ticket;

    public VerificationResult(int ret, String randstr, String ticket) {
        this.ret = ret;
        this.randstr = randstr;
        this.ticket = ticket;
    }

    public int getRet() {
        return ret;
    }

    public String getRandstr() {
        return randstr;
    }

    public String getTicket() {
        return ticket;
    }
}
