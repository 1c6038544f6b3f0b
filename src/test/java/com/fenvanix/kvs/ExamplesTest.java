/*
 * Drives MainActivity, ExamplesActivity and SettingsActivity through their request and result
 * codes, feeding each result back by hand with receiveResult. Main opens Examples with request
 * 830286, and Examples opens Settings with 830290. A Settings result makes Examples finish with a
 * relayed result. Main answers that by finishing and restarting itself with OpenExamples, so the
 * screens come back in order. Set-up stores one child so that Main starts normally. The tests also
 * check the example cards, and that the unlock menu item disappears once the upgrade preference is
 * set.
 */
package com.fenvanix.kvs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvanix.kidsvoicesearch.R;
import com.fenvanix.kvs.ui.ExamplesActivity;
import com.fenvanix.kvs.ui.MainActivity;
import com.fenvanix.kvs.ui.SettingsActivity;
import com.fenvanix.kvs.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ExamplesTest {

	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.resetApp();
		AppTestSupport.storeChild("Tom Smith", "tommy", "03-05-2019", 121.5f, "20:00", "1", "15",
				new Object[] { 1, "Jane" }, "Sam");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Takes the next activity that this one started for a result, and checks its target class and
	 * request code. A missing start fails on the null.
	 */
	private static IntentForResult opened(Activity from, Class<?> screen, int request) {
		IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		assertEquals(request, started.requestCode);
		return started;
	}

	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private IntentForResult openExamples() {
		main.findViewById(R.id.tv_Examples).performClick();
		return opened(main, ExamplesActivity.class, 830286);
	}

	@Test
	public void examplesShowCardsAndRelaySettingsThemeBackToMain() {
		IntentForResult toExamples = openExamples();
		assertFalse(toExamples.intent.getBooleanExtra("OpenSettings", false));
		ExamplesActivity examples = start(ExamplesActivity.class, toExamples.intent);
		ViewGroup cards = (ViewGroup) examples.findViewById(R.id.cardContainer);
		// There are five cards, each a template line filled with the child's first name, "Tom"
		// from "Tom Smith".
		assertEquals(5, cards.getChildCount());
		assertEquals(examples.getString(R.string.line_3, "Tom"),
				((TextView) cards.getChildAt(0).findViewById(R.id.example_text)).getText().toString());
		assertEquals(examples.getString(R.string.line_14, "Tom"),
				((TextView) cards.getChildAt(4).findViewById(R.id.example_text)).getText().toString());

		shadowOf(examples).clickMenuItem(R.id.action_settings);
		IntentForResult toSettings = opened(examples, SettingsActivity.class, 830290);
		SettingsActivity settings = start(SettingsActivity.class, toSettings.intent);
		((ViewGroup) settings.findViewById(R.id.tv_themeName).getParent()).performClick();
		// The dialog comes from clicking the parent of tv_themeName, which is the theme row.
		AlertDialog themes = ShadowAlertDialog.getLatestAlertDialog();
		// Picks theme 4 in the dialog's list, then confirms it.
		shadowOf(themes).clickOnItem(4);
		themes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		shadowOf(examples).receiveResult(toSettings.intent, shadowOf(settings).getResultCode(),
				shadowOf(settings).getResultIntent());
		// Examples passes the Settings result on with code 830286, the theme as SelectedTheme, and
		// OpenExamples.
		assertEquals(830286, shadowOf(examples).getResultCode());
		Intent relayed = shadowOf(examples).getResultIntent();
		assertEquals(4, relayed.getIntExtra("SelectedTheme", 0));
		assertTrue(relayed.getBooleanExtra("OpenExamples", false));
		assertTrue(examples.isFinishing());

		shadowOf(main).receiveResult(toExamples.intent, 830286, relayed);
		assertTrue(main.isFinishing());
		// Main saves the chosen theme in the "THEMES" preferences as it restarts.
		assertEquals(4, main.getSharedPreferences("THEMES", Context.MODE_PRIVATE).getInt("SelectedTheme", 0));
		Intent restart = shadowOf(main).getNextStartedActivity();
		assertTrue(restart.getBooleanExtra("OpenExamples", false));
		MainActivity again = start(MainActivity.class, restart);
		IntentForResult reopened = opened(again, ExamplesActivity.class, 830286);
		// The restarted Main opens Examples at once, this time with OpenSettings, so Examples goes
		// straight on to Settings.
		assertTrue(reopened.intent.getBooleanExtra("OpenSettings", false));
		opened(start(ExamplesActivity.class, reopened.intent), SettingsActivity.class, 830290);
	}

	@Test
	public void languageResultIsRelayedAndMenuFollowsThePurchase() {
		IntentForResult toExamples = openExamples();
		ExamplesActivity examples = start(ExamplesActivity.class, toExamples.intent);
		RoboMenu menu = new RoboMenu(examples);
		examples.onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(R.id.action_unlock));
		shadowOf(examples).clickMenuItem(R.id.action_settings);
		IntentForResult toSettings = opened(examples, SettingsActivity.class, 830290);
		// Result code 830289 from Settings comes back out of Examples as 830288, and Examples
		// again finishes.
		shadowOf(examples).receiveResult(toSettings.intent, 830289, new Intent());
		assertEquals(830288, shadowOf(examples).getResultCode());
		assertTrue(examples.isFinishing());
		shadowOf(main).receiveResult(toExamples.intent, 830288, shadowOf(examples).getResultIntent());
		assertTrue(main.isFinishing());
		assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra("OpenExamples", false));

		// With the upgrade key set to true in the default preferences, Examples hides the unlock
		// item but keeps settings.
		PreferenceUtils.getDefaultAppPreferencesEditor(main).putBoolean(AppTestSupport.UPGRADE, true).commit();
		ExamplesActivity paid = start(ExamplesActivity.class, new Intent());
		menu = new RoboMenu(paid);
		paid.onCreateOptionsMenu(menu);
		assertNull(menu.findItem(R.id.action_unlock));
		assertNotNull(menu.findItem(R.id.action_settings));
	}
}
