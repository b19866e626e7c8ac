package pes.photo.smartslims.util;

import android.content.Context;

/**
 * First-time flags kept in the app's SharedPreferences; a flag is true until set otherwise.
 */
public class PreferenceUtil {

	public static boolean getFirstTime(Context context, String key) {
		// A key that was never set reads as true, that is, as first time.
		return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean(key, true);
	}

	public static void setFirstTime(Context context, String key, boolean firstTime) {
		// commit() writes at once on the calling thread.
		context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(key, firstTime).commit();
	}
}
