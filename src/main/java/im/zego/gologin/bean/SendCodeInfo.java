package im.zego.gologin.bean;

/**
 * The reply data, which nothing reads.
 */
public class SendCodeInfo {
}
