/*
 * Edits a stored child through the screen that SettingsActivity opens for it. Set-up stores a
 * child with two family members and three friends, builds SettingsActivity, clicks its first child
 * row and keeps the intent that click started. start() builds every AddChild from that one intent,
 * so each screen in a test begins from the same prefilled data. The tests cover saving a change,
 * removing the child after confirmation, and the discard prompt when leaving with edits.
 */
package com.fenvanix.kvs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvanix.kidsvoicesearch.R;
import com.fenvanix.kvs.dataTypes.FamilyMember;
import com.fenvanix.kvs.db.DataBaseHelper;
import com.fenvanix.kvs.ui.AddChild;
import com.fenvanix.kvs.ui.SettingsActivity;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class EditChildTest {

	private DataBaseHelper db;
	private int id;
	private Intent edit;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.resetApp();
		db = DataBaseHelper.getInstance(AppTestSupport.context());
		// Family pairs are relation id then name: 7 with Bob and 4 with Sue.
		id = AppTestSupport.storeChild("Tom Smith", "tommy", "03-05-2019", 121.5f, "20:00", "1", "15",
				new Object[] { 7, "Bob", 4, "Sue" }, "Sam", "Ann", "Max");
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		TextView row = (TextView) ((ViewGroup) settings.findViewById(R.id.ChildrensContainer)).getChildAt(0);
		assertEquals("Tom Smith", row.getText().toString());
		row.performClick();
		edit = shadowOf(settings).getNextStartedActivity();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static View row(AddChild a, int container, int index) {
		return ((ViewGroup) a.findViewById(container)).getChildAt(index);
	}

	private AddChild start() {
		return Robolectric.buildActivity(AddChild.class, edit).setup().get();
	}

	@Test
	public void settingsRowOpensPrefilledChildThatCanBeUpdatedAndRemoved() {
		assertEquals(AddChild.class.getName(), edit.getComponent().getClassName());
		// The intent carries family and friends as serializable lists, with 2 and 3 entries here.
		assertEquals(2, ((ArrayList<?>) edit.getSerializableExtra("family")).size());
		assertEquals(3, ((ArrayList<?>) edit.getSerializableExtra("friends")).size());
		AddChild a = start();
		assertEquals("Tom Smith", text(a.getWindow().getDecorView(), R.id.et_Fullname));
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.familyItemContainer)).getChildCount());
		// The spinner shows relation id minus one: id 7 lands at position 6 and id 4 at position
		// 3.
		assertEquals(6, ((Spinner) row(a, R.id.familyItemContainer, 0).findViewById(R.id.sp_Relation)).getSelectedItemPosition());
		assertEquals("Bob", text(row(a, R.id.familyItemContainer, 0), R.id.et_relation));
		assertEquals(3, ((Spinner) row(a, R.id.familyItemContainer, 1).findViewById(R.id.sp_Relation)).getSelectedItemPosition());
		assertEquals("Sue", text(row(a, R.id.familyItemContainer, 1), R.id.et_relation));
		// Of the three friends, Ann shows in the first row's et_friend_2 field and Max in the
		// second row's et_friend_1 field.
		assertEquals("Ann", text(row(a, R.id.friendsContainer, 0), R.id.et_friend_2));
		assertEquals("Max", text(row(a, R.id.friendsContainer, 1), R.id.et_friend_1));
		// The stored notify flag "1" with "15" minutes shows as position 2.
		assertEquals(2, ((Spinner) a.findViewById(R.id.sp_BedtimeNotifications)).getSelectedItemPosition());
		RoboMenu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(R.id.action_remove));

		((EditText) a.findViewById(R.id.et_Fullname)).setText("Thomas Smith");
		// Saving updates the same row rather than adding one. The id stays, family and friends
		// keep their counts and order, and a service is started with the id as a string extra.
		shadowOf(a).clickMenuItem(R.id.action_addchild);
		assertTrue(a.isFinishing());
		assertEquals("Thomas Smith", db.getChildWithId(id).getName());
		ArrayList<FamilyMember> family = db.getFamilyMemberByChildId(id);
		assertEquals(2, family.size());
		assertEquals(4, family.get(1).getRelationId());
		assertEquals(3, db.getFriendsByChildId(id).size());
		assertEquals("" + id, shadowOf(a.getApplication()).getNextStartedService().getStringExtra("key-child-id"));

		AddChild b = start();
		shadowOf(b).clickMenuItem(R.id.action_remove);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the main looper so that the work queued by the confirm button has run before the
		// checks.
		ShadowLooper.idleMainLooper();
		assertTrue(b.isFinishing());
		assertTrue(db.getAllChildNames().isEmpty());
		// getChildWithId still returns a Child for the removed id, but one with no name.
		assertNull(db.getChildWithId(id).getName());
	}

	@Test
	public void leavingUnchangedFinishesAndLeavingChangedAsks() {
		AddChild a = start();
		a.onBackPressed();
		assertTrue(a.isFinishing());
		// Nothing was changed, so pressing back finishes the screen without any dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		AddChild b = start();
		((EditText) b.findViewById(R.id.et_Phone)).setText("555 0199");
		b.onBackPressed();
		// A changed phone number keeps the screen open behind a "Discard changes?" dialog.
		assertFalse(b.isFinishing());
		assertEquals("Discard changes?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}
}
