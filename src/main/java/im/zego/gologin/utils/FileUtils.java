/*
 * Reads a whole asset file as UTF-8 text through StreamUtils, returning null for a null context,
 * an empty name or a read failure.
 */
package im.zego.gologin.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

	public static String geFileFromAssets(Context context, String fileName) {
		if (context == null || TextUtils.isEmpty(fileName)) {
			return null;
		}

		try {
			InputStream is = context.getResources().getAssets().open(fileName);

			return StreamUtils.streamToString(is);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
