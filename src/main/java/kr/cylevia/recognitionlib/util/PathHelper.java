package kr.cylevia.recognitionlib.util;

import android.os.Environment;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

import java.io.File;

/**
 * Folders of the app's images on the external storage, made when first asked for.
 */
public class PathHelper {
	private static final String APP_IMAGE_DIR = "DocumentRecognition";

	public static File getAppImageDir() {
		File dir = new File(Environment.getExternalStorageDirectory(), APP_IMAGE_DIR);
		dir.mkdirs();
		return dir;
	}

	/**
	 * A sub-folder of the image folder for today, named yyyyMMdd.
	 */
	public static File getAppImageDirWithDate() {
		File dir = new File(getAppImageDir(), new DateTime().toString(DateTimeFormat.forPattern("yyyyMMdd")));
		dir.mkdirs();
		return dir;
	}
}
