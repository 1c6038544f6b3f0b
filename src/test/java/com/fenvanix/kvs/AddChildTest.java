package com.fenvanix.kvs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvanix.kidsvoicesearch.R;
import com.fenvanix.kvs.dataTypes.Child;
import com.fenvanix.kvs.dataTypes.FamilyMember;
import com.fenvanix.kvs.dataTypes.Friend;
import com.fenvanix.kvs.db.DataBaseHelper;
import com.fenvanix.kvs.ui.AddChild;
import com.fenvanix.kvs.utils.Global;
import com.fenvanix.kvs.utils.PreferenceUtils;
import com.fenvanix.kvs.worker.NotificationHandler;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddChildTest {

	private DataBaseHelper db;
	private ShadowApplication app;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.resetApp();
		db = DataBaseHelper.getInstance(AppTestSupport.context());
		app = shadowOf(RuntimeEnvironment.getApplication());
	}

	private static AddChild start() {
		return Robolectric.buildActivity(AddChild.class).setup().get();
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static void type(View parent, int id, String text) {
		((EditText) parent.findViewById(id)).setText(text);
	}

	/** Fills the whole form as a user would: texts, both pickers, one family row and two friends. */
	private static void fill(AddChild a, String height) {
		View form = a.getWindow().getDecorView();
		type(form, R.id.et_Fullname, "Tom Smith");
		type(form, R.id.et_Nickname, "tommy");
		type(form, R.id.et_Address, "12 Oak Street");
		type(form, R.id.et_Phone, "555 0100");
		type(form, R.id.et_Height, height);
		a.findViewById(R.id.tv_birthdate).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(2019, 4, 3);
		click(date, DialogInterface.BUTTON_POSITIVE);
		a.findViewById(R.id.tv_bedtime).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(20, 0);
		click(time, DialogInterface.BUTTON_POSITIVE);
		View family = ((ViewGroup) a.findViewById(R.id.familyItemContainer)).getChildAt(1);
		((Spinner) family.findViewById(R.id.sp_Relation)).setSelection(6);
		type(family, R.id.et_relation, "Bob");
		View friends = ((ViewGroup) a.findViewById(R.id.friendsContainer)).getChildAt(0);
		type(friends, R.id.et_friend_1, "Sam");
		type(friends, R.id.et_friend_2, "Ann");
	}

	@Test
	public void savedChildIsStoredAndRemindersStarted() {
		AddChild a = start();
		fill(a, "121.5");
		shadowOf(a).clickMenuItem(R.id.action_addchild);

		Intent notif = app.getNextStartedService();
		assertEquals(NotificationHandler.class.getName(), notif.getComponent().getClassName());
		assertEquals("val-notif", notif.getStringExtra("key-type"));
		String id = notif.getStringExtra("key-child-id");
		Intent birthday = app.getNextStartedService();
		assertEquals("val-birthday", birthday.getStringExtra("key-type"));
		assertEquals(id, birthday.getStringExtra("key-child-id"));
		assertTrue(a.isFinishing());

		Child child = db.getChildWithId(Integer.parseInt(id));
		assertEquals("Tom Smith", child.getName());
		assertEquals("3-5-2019", child.getBirthday());
		assertEquals("20:00", child.getBedTime());
		assertEquals(121.5f, child.getHeight(), 0.01f);
		ArrayList<FamilyMember> family = db.getFamilyMemberByChildId(child.getId());
		assertEquals(1, family.size());
		assertEquals(7, family.get(0).getRelationId());
		assertEquals("Bob", family.get(0).getName());
		ArrayList<Friend> friends = db.getFriendsByChildId(child.getId());
		assertEquals(2, friends.size());
		assertEquals("Sam", friends.get(0).getName());
		assertEquals("Ann", friends.get(1).getName());
	}

	@Test
	public void incompleteOrDiscardedFormStoresNothingAndInchesAreStoredInCm() {
		AddChild a = start();
		type(a.getWindow().getDecorView(), R.id.et_Fullname, "Tom Smith");
		shadowOf(a).clickMenuItem(R.id.action_addchild);
		assertEquals(a.getString(R.string.msg_please_complete_all_available_fields), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Discard changes?", shadowOf(dialog).getTitle());
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(a.isFinishing());
		assertTrue(db.getAllChildNames().isEmpty());
		assertNull(app.getNextStartedService());

		PreferenceUtils.getDefaultAppPreferencesEditor(a).putBoolean(PreferenceUtils.Measurements_System_Metric, false)
				.commit();
		AddChild b = start();
		assertEquals(b.getString(R.string.lbl_height_imperial), ((TextView) b.findViewById(R.id.tv_Height)).getHint());
		fill(b, ".");
		ShadowToast.reset();
		shadowOf(b).clickMenuItem(R.id.action_addchild);
		assertEquals(b.getString(R.string.msg_please_complete_all_available_fields), ShadowToast.getTextOfLatestToast());
		type(b.getWindow().getDecorView(), R.id.et_Height, "40");
		shadowOf(b).clickMenuItem(R.id.action_addchild);
		assertEquals(101.6f, db.getAllChilds().get(0).getHeight(), 0.01f);
	}

	@Test
	public void bedtimeRemindersNeedTheUpgrade() {
		AddChild a = start();
		View gate = a.findViewById(R.id.layout_bedtimeNotifications);
		assertEquals(View.VISIBLE, gate.getVisibility());
		assertFalse(a.findViewById(R.id.switch_bedtime).isEnabled());
		gate.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.lbl_upgrade_bedtime_notification), shadowOf(dialog).getMessage());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Billing unavailable", ShadowToast.getTextOfLatestToast());
		assertFalse(Global.isPurchased(a, AppTestSupport.UPGRADE));

		PreferenceUtils.getDefaultAppPreferencesEditor(a).putBoolean(AppTestSupport.UPGRADE, true).commit();
		AddChild paid = start();
		assertEquals(View.GONE, paid.findViewById(R.id.layout_bedtimeNotifications).getVisibility());
		assertTrue(paid.findViewById(R.id.switch_bedtime).isEnabled());
	}
}
