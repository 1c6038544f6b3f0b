package com.fenvanix.kvs;

import android.content.Context;
import android.os.Bundle;
import android.speech.SpeechRecognizer;

import com.fenvanix.kvs.billing.util.BillingHelper;
import com.fenvanix.kvs.dataTypes.Child;
import com.fenvanix.kvs.dataTypes.FamilyMember;
import com.fenvanix.kvs.dataTypes.Friend;
import com.fenvanix.kvs.db.DataBaseHelper;
import com.fenvanix.kvs.utils.Global;
import com.fenvanix.kvs.utils.PreferenceUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.robolectric.RuntimeEnvironment;

/**
 * Shared by the tests: clears the app's process-wide singletons between tests (each test gets a
 * fresh application and data folder) and stores children through the app's own DataBaseHelper.
 */
public final class AppTestSupport {

	public static final String UPGRADE = "com.fenvanix.kidsvoicesearch.iab.item.upgrade1";

	private AppTestSupport() {
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	public static void resetApp() throws Exception {
		Field singleton = DataBaseHelper.class.getDeclaredField("singleton");
		singleton.setAccessible(true);
		singleton.set(null, null);
		BillingHelper.mHelper = null;
		Global.bl_Billing_Supported = false;
	}

	/** Stores a child with family (relation id, name pairs) and friends, as the wizard does. */
	public static int storeChild(String name, String nick, String birthday, float height, String bedTime,
			String notify, String notifyMinutes, Object[] family, String... friends) {
		Child child = new Child();
		child.setName(name);
		child.setNick(nick);
		child.setBirthday(birthday);
		child.setAddress("12 Oak Street, Springfield");
		child.setGender(1);
		child.setHeight(height);
		child.setBedTime(bedTime);
		child.setBedTimeNotification(notify);
		child.setBedTimeNotificationTime(notifyMinutes);
		child.setSchool("");
		child.setPhone("555 0100");
		DataBaseHelper db = DataBaseHelper.getInstance(context());
		int id = db.addChild(child);
		ArrayList<FamilyMember> members = new ArrayList<FamilyMember>();
		for (int i = 0; i < family.length; i += 2)
			members.add(new FamilyMember(-1, (Integer) family[i], (String) family[i + 1], id));
		db.AddFamilyMembers(members, id);
		ArrayList<Friend> list = new ArrayList<Friend>();
		for (String friend : friends)
			list.add(new Friend(-1, friend, id));
		db.AddFriends(list, id);
		PreferenceUtils.getDefaultAppPreferencesEditor(context()).putBoolean(PreferenceUtils.App_First_Launch, false)
				.commit();
		return id;
	}

	/** What the speech recognizer hands over for one heard sentence. */
	public static Bundle heard(String text) {
		Bundle results = new Bundle();
		results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList(text)));
		return results;
	}
}
