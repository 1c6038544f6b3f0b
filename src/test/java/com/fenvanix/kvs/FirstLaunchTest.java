/*
 * Runs the first-launch path end to end, and the wizard's refusal of an incomplete form, each on a
 * fresh database with no child. With no child stored, the launcher intent makes MainActivity
 * finish and start WizardActivity. The test fills the form, taps finish, and checks the stored
 * child, its family and friend, the NotificationHandler service for the child, and the
 * CongratulationsActivity that follows. Its mic button then reopens MainActivity with a flag that
 * makes it create a speech recognizer. fillPersonalInfo and familyRow must run after wizard is
 * built.
 */
package com.fenvanix.kvs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvanix.kidsvoicesearch.R;
import com.fenvanix.kvs.dataTypes.Child;
import com.fenvanix.kvs.dataTypes.FamilyMember;
import com.fenvanix.kvs.db.DataBaseHelper;
import com.fenvanix.kvs.ui.CongratulationsActivity;
import com.fenvanix.kvs.ui.MainActivity;
import com.fenvanix.kvs.ui.WizardActivity;
import com.fenvanix.kvs.worker.NotificationHandler;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

	/**
	 * Each test sets this before the helpers below use it.
	 */
	private WizardActivity wizard;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.resetApp();
	}

	private void type(int id, String text) {
		((EditText) wizard.findViewById(id)).setText(text);
	}

	/** Fills the personal fields as a user would, the dates through their picker dialogs. */
	private void fillPersonalInfo() {
		type(R.id.et_Fullname, "Tom Smith");
		type(R.id.et_Address, "12 Oak Street");
		type(R.id.et_Phone, "555 0100");
		type(R.id.et_Height, "121.5");
		wizard.findViewById(R.id.tv_birthdate).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so 4 is May. The child is then stored with birthday
		// "3-5-2019": day first, with no leading zeros.
		date.updateDate(2019, 4, 3);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work queued by the confirm click before the next dialog opens.
		ShadowLooper.idleMainLooper();
		wizard.findViewById(R.id.tv_bedtime).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(20, 0);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		((Spinner) wizard.findViewById(R.id.sp_Gender)).setSelection(1);
	}

	private void familyRow(int row, int relationPosition, String name) {
		ViewGroup rows = (ViewGroup) wizard.findViewById(R.id.familyItemContainer);
		// A negative position leaves the row's relation spinner as it is.
		if (relationPosition >= 0)
			((Spinner) rows.getChildAt(row).findViewById(R.id.sp_Relation)).setSelection(relationPosition);
		((EditText) rows.getChildAt(row).findViewById(R.id.et_relation)).setText(name);
	}

	@Test
	public void firstLaunchWizardStoresChildAndGreetsIt() {
		Intent launch = AppTestSupport.context().getPackageManager()
				.getLaunchIntentForPackage(AppTestSupport.context().getPackageName());
		Activity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		// With no child stored, MainActivity finishes at once and starts the wizard.
		assertTrue(main.isFinishing());
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(WizardActivity.class.getName(), started.getComponent().getClassName());
		wizard = Robolectric.buildActivity(WizardActivity.class, started).setup().get();

		fillPersonalInfo();
		familyRow(0, 0, "Mary");
		familyRow(1, 6, "Bob");
		// The third row gets a name but no chosen relation, and it is not stored, as the family
		// count of 2 shows.
		familyRow(2, -1, "Nobody");
		// Only et_friend_2 is filled, and it becomes the first stored friend.
		type(R.id.et_friend_2, "Sam");
		wizard.findViewById(R.id.btn_finish).performClick();

		DataBaseHelper db = DataBaseHelper.getInstance(AppTestSupport.context());
		ArrayList<Child> children = db.getAllChilds();
		assertEquals(1, children.size());
		Child child = children.get(0);
		assertEquals("Tom Smith", child.getName());
		assertEquals("3-5-2019", child.getBirthday());
		assertEquals("20:00", child.getBedTime());
		assertEquals(121.5f, child.getHeight(), 0.01f);
		// Gender spinner position 1 is stored as gender 0.
		assertEquals(0, child.getGender());
		ArrayList<FamilyMember> family = db.getFamilyMemberByChildId(child.getId());
		assertEquals(2, family.size());
		// Relation spinner position 0 is stored as id 1, and position 6 as id 7.
		assertEquals(1, family.get(0).getRelationId());
		assertEquals("Mary", family.get(0).getName());
		assertEquals(7, family.get(1).getRelationId());
		assertEquals("Sam", db.getFriendsByChildId(child.getId()).get(0).getName());

		Intent service = shadowOf(wizard.getApplication()).getNextStartedService();
		assertEquals(NotificationHandler.class.getName(), service.getComponent().getClassName());
		// The child id reaches the service as a string under KEY_CHILD_ID.
		assertEquals("" + child.getId(), service.getStringExtra(NotificationHandler.KEY_CHILD_ID));
		Intent next = shadowOf(wizard).getNextStartedActivity();
		assertEquals(CongratulationsActivity.class.getName(), next.getComponent().getClassName());

		Activity congrats = Robolectric.buildActivity(CongratulationsActivity.class, next).setup().get();
		ViewGroup cards = (ViewGroup) congrats.findViewById(R.id.cardContainer);
		String example = ((TextView) cards.getChildAt(0).findViewById(R.id.example_text)).getText().toString();
		assertEquals(congrats.getString(R.string.line_3, "Tom"), example);
		congrats.findViewById(R.id.iv_mic).performClick();
		Intent listen = shadowOf(congrats).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), listen.getComponent().getClassName());
		assertTrue(listen.getBooleanExtra("kvs-key-start-listning", false));
		// No recognizer exists until the MainActivity started with the listening flag is built.
		assertNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
		Robolectric.buildActivity(MainActivity.class, listen).setup();
		assertNotNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
	}

	@Test
	public void incompleteFormIsRefused() {
		wizard = Robolectric.buildActivity(WizardActivity.class).setup().get();
		fillPersonalInfo();
		familyRow(0, 0, "Mary");
		type(R.id.et_Phone, "");
		// An empty phone field alone is enough to refuse the form with a toast.
		wizard.findViewById(R.id.btn_finish).performClick();
		assertEquals(wizard.getString(R.string.msg_please_complete_all_available_fields), ShadowToast.getTextOfLatestToast());
		// a height that is not a number
		type(R.id.et_Phone, "555 0100");
		type(R.id.et_Height, ".");
		// Clears the earlier toast, so the next check reads only the one this click shows.
		ShadowToast.reset();
		wizard.findViewById(R.id.btn_finish).performClick();
		assertEquals(wizard.getString(R.string.msg_please_complete_all_available_fields), ShadowToast.getTextOfLatestToast());
		assertTrue(DataBaseHelper.getInstance(AppTestSupport.context()).getAllChildNames().isEmpty());
		// Neither attempt stores a child or leaves the wizard.
		assertNull(shadowOf(wizard).getNextStartedActivity());
	}
}
