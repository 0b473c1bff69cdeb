/*
 * Reads an input stream to its end as UTF-8 text, one character at a time, and always closes the
 * reader. A read error yields null.
 */
package im.zego.gologin.utils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamUtils {

	public static String streamToString(InputStream is) {
		StringBuffer sb = new StringBuffer();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			int b;

			while ((b = reader.read()) > -1) {
				sb.append((char) b);
			}
			return sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeStream(reader);
		}
		return null;
	}

	/**
	 * Close errors are printed and swallowed, so callers never see them, and a null argument is
	 * ignored.
	 */
	public static void closeStream(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
