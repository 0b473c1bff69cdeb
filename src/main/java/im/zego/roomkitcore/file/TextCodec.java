package im.zego.roomkitcore.file;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * The text form of the SEI messages: the message is percent-encoded in the given charset, so any
 * text travels as plain ASCII after the "RoomKit_SEI:" prefix and decodes back unchanged.
 */
public final class TextCodec {
    private TextCodec() {
    }

    public static String encode(String text, String charset) {
        try {
            return URLEncoder.encode(text, charset);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static String decode(String text, String charset) {
        try {
            return URLDecoder.decode(text, charset);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
