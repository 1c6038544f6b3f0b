/*
 * Names the keys used in the app's private preferences file and hands out that file or an editor
 * for it; edits take effect only after the caller commits or applies the editor.
 */
package com.fenvanix.kvs.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {


	public static final String App_Locale = "kvs-language";
	public static final String App_First_Launch = "kvs-first-launch";
	public static final String Check_Google_For_Purchased_Items = "kvs-check-google-for-purchased-items";
	
	public static final String Item_Upgrade1_Purchased = "kvs-iap-item-upgrade1";
	public static final String Measurements_System_Metric = "kvs-measurement-system-metric";
	public static final String SELECTED_RINGTONE = "kvs-selected-ringtone-position";
	public static final String SELECTED_RINGTONE_URI = "kvs-selected-ringtone-uri";
	public static final String NOTIF_VIBRATE = "kvs-vibrate-on-notification";
	
	public static SharedPreferences getDefaultAppPreferences(Context c){
		SharedPreferences prefs = c.getSharedPreferences("app-kvs-prefs", Context.MODE_PRIVATE);
		return prefs;
	}
	/**
	 * Each call returns a new editor over the same file, so changes held in one editor are not
	 * seen by another until committed.
	 */
	public static SharedPreferences.Editor getDefaultAppPreferencesEditor(Context c){
		SharedPreferences.Editor editor = getDefaultAppPreferences(c).edit();
		return editor;		
	}
}
