/*
 * Drives SettingsActivity through its list dialogs with pick. Each test checks what a choice
 * writes to default preferences or the THEMES file, the result the activity returns and the label
 * it shows. Covered are the language round trip back through MainActivity, free and paid themes,
 * units, notification sound and vibration. The children list is covered too, including its add
 * row, which depends on the upgrade flag.
 */
package com.fenvanix.kvs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenvanix.kidsvoicesearch.R;
import com.fenvanix.kvs.ui.AddChild;
import com.fenvanix.kvs.ui.MainActivity;
import com.fenvanix.kvs.ui.SettingsActivity;
import com.fenvanix.kvs.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.resetApp();
		// Tom is the only child unless a test stores more, so the children list starts with one
		// entry.
		AppTestSupport.storeChild("Tom Smith", "tommy", "03-05-2019", 121.5f, "20:00", "1", "15",
				new Object[] { 1, "Jane" }, "Sam");
		prefs = PreferenceUtils.getDefaultAppPreferences(AppTestSupport.context());
	}

	private static SettingsActivity start() {
		return Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	private static String text(SettingsActivity s, int id) {
		return ((TextView) s.findViewById(id)).getText().toString();
	}

	/** Taps the settings row holding the given label, picks an item and, if asked, presses the positive button. */
	private static AlertDialog pick(SettingsActivity s, int label, int item, boolean confirm) {
		((View) s.findViewById(label).getParent()).performClick();
		// The label's parent row is what takes the tap; the dialog it opens is then read as the
		// latest one.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(item);
		// Lists applied on tap pass false. Those needing the positive button pass true, and the
		// main looper is idled so work posted after the click has run.
		if (confirm) {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
		}
		return dialog;
	}

	@Test
	public void chosenLanguageIsStoredAndTheCallerRestartsInIt() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.action_settings);
		// Settings is opened for a result; the same request code is checked again after the
		// restart.
		IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(830290, request.requestCode);
		// Built from the captured intent so the settings screen sees the extras the main screen
		// sent.
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, request.intent).setup().get();
		// Item 2 is stored as the string "2", and after the restart the locale language is "it".
		pick(settings, R.id.tv_Selected_Language, 2, true);
		assertEquals("2", prefs.getString(PreferenceUtils.App_Locale, null));
		assertEquals(830289, shadowOf(settings).getResultCode());
		assertTrue(settings.isFinishing());

		// Handing the settings result back makes the main screen finish and start itself again
		// with OpenSettings, and the new instance then reopens settings.
		shadowOf(main).receiveResult(request.intent, 830289, shadowOf(settings).getResultIntent());
		assertTrue(main.isFinishing());
		Intent restart = shadowOf(main).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		assertTrue(restart.getBooleanExtra("OpenSettings", false));
		MainActivity again = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
		assertEquals("it", again.getResources().getConfiguration().locale.getLanguage());
		assertEquals(830290, shadowOf(again).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void paidThemesNeedTheUpgradeAndDarkIsReturned() {
		SettingsActivity settings = start();
		SharedPreferences themes = settings.getSharedPreferences("THEMES", Context.MODE_PRIVATE);
		// Theme 1 is paid, so choosing it shows the upgrade message; nothing is stored and the
		// screen stays open.
		pick(settings, R.id.tv_themeName, 1, true);
		assertEquals(settings.getString(R.string.lbl_upgrade_themes),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(themes.contains("SelectedTheme"));
		assertFalse(settings.isFinishing());

		// Theme 4, the dark one, is free: it is stored, returned in the result intent, and the
		// screen finishes.
		pick(settings, R.id.tv_themeName, 4, true);
		assertEquals(4, themes.getInt("SelectedTheme", 0));
		assertEquals(830287, shadowOf(settings).getResultCode());
		assertEquals(4, shadowOf(settings).getResultIntent().getIntExtra("SelectedTheme", 0));
		assertTrue(settings.isFinishing());
	}

	@Test
	public void unitsSoundAndVibrationAreStored() {
		SettingsActivity settings = start();
		// The measurement list is applied on tap with no confirm; item 1 is imperial and is stored
		// as metric false.
		pick(settings, R.id.tv_Selected_Measurement_System, 1, false);
		assertFalse(prefs.getBoolean(PreferenceUtils.Measurements_System_Metric, true));
		assertEquals(settings.getString(R.string.lbl_imperial), text(settings, R.id.tv_Selected_Measurement_System));

		// The sound list starts with the default sound and then none; choosing index 1 stores 1
		// and shows the "None" label.
		AlertDialog sounds = pick(settings, R.id.tv_Selected_Ringtone, 1, true);
		CharSequence[] items = shadowOf(sounds).getItems();
		assertEquals(settings.getString(R.string.lbl_default_notification_sound), items[0]);
		assertEquals(settings.getString(R.string.lbl_none), items[1]);
		assertEquals(1, prefs.getInt(PreferenceUtils.SELECTED_RINGTONE, 0));
		assertEquals(settings.getString(R.string.lbl_none), text(settings, R.id.tv_Selected_Ringtone));

		((View) settings.findViewById(R.id.cb_Vibrate).getParent()).performClick();
		assertTrue(((CheckBox) settings.findViewById(R.id.cb_Vibrate)).isChecked());
		assertTrue(prefs.getBoolean(PreferenceUtils.NOTIF_VIBRATE, false));
	}

	@Test
	public void childrenAreListedAndAddingMoreNeedsTheUpgrade() {
		AppTestSupport.storeChild("Ann Lee", "annie", "01-02-2018", 110f, "19:30", "0", "5", new Object[] { 2, "Tim" });
		SettingsActivity settings = start();
		ViewGroup list = (ViewGroup) settings.findViewById(R.id.ChildrensContainer);
		// One TextView per child, in stored order.
		assertEquals(2, list.getChildCount());
		assertEquals("Tom Smith", ((TextView) list.getChildAt(0)).getText().toString());
		assertEquals("Ann Lee", ((TextView) list.getChildAt(1)).getText().toString());
		ViewGroup screen = (ViewGroup) list.getParent();
		// The last child of the list's parent is the add-child row.
		screen.getChildAt(screen.getChildCount() - 1).performClick();
		assertEquals(settings.getString(R.string.lbl_upgrade_add_more_children),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// While unpaid, the add row only shows the upgrade message and starts no AddChild screen.
		assertNull(shadowOf(settings).getNextStartedActivity());

		// The flag is written and a new settings screen built, since the gating is read when the
		// screen is built.
		PreferenceUtils.getDefaultAppPreferencesEditor(settings).putBoolean(AppTestSupport.UPGRADE, true).commit();
		SettingsActivity paid = start();
		screen = (ViewGroup) paid.findViewById(R.id.ChildrensContainer).getParent();
		screen.getChildAt(screen.getChildCount() - 1).performClick();
		assertEquals(AddChild.class.getName(), shadowOf(paid).getNextStartedActivity().getComponent().getClassName());
	}
}
