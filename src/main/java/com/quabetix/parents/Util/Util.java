package com.quabetix.parents.Util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Patterns;

import java.io.File;

/**
 * File paths of the app's folder on external storage, and small checks.
 */
public class Util {

	public static boolean isValidURL(String url) {
		return url != null && Patterns.WEB_URL.matcher(url).matches();
	}

	/**
	 * The cached profile photo of a user, named after the user id, e.g. ".../Quabetix/Profile/42.jpg".
	 */
	public static String getPostAuthorProfilePath(String userId) {
		return getAppFolder("Profile") + userId + ".jpg";
	}

	public static boolean isFileExsist(String path) {
		return new File(path).exists();
	}

	/**
	 * A file of the app's cache folder, e.g. compressed copies of attachments.
	 */
	public static String getPathForCacheFiles(String name) {
		return getAppFolder("Cache") + name;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * Creates the folder when missing, so files can be written straight to the returned path.
	 */
	private static String getAppFolder(String name) {
		File folder = new File(Environment.getExternalStorageDirectory(), "Quabetix/" + name);
		folder.mkdirs();
		return folder.getAbsolutePath() + "/";
	}
}
