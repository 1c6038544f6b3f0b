/*
 * Checks the paid upgrade while the app is unpaid. Each upgrade prompt, in the wizard, the main
 * menu and settings, must lead to a billing attempt that shows a "Billing unavailable" toast and
 * leaves the app unpaid. The first start must check once for purchased items and record the answer
 * in default preferences. A stored upgrade flag must remove the unlock menu item and the add-child
 * bedtime notification row.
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
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.View;

import com.fenvanix.kidsvoicesearch.R;
import com.fenvanix.kvs.billing.util.BillingHelper;
import com.fenvanix.kvs.ui.AddChild;
import com.fenvanix.kvs.ui.MainActivity;
import com.fenvanix.kvs.ui.SettingsActivity;
import com.fenvanix.kvs.ui.WizardActivity;
import com.fenvanix.kvs.utils.Global;
import com.fenvanix.kvs.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.resetApp();
		context = AppTestSupport.context();
	}

	private void storeChild() {
		AppTestSupport.storeChild("Tom Smith", "tommy", "03-05-2019", 121.5f, "20:00", "1", "15", new Object[0]);
	}

	/**
	 * Inflates a fresh menu on each call, so it reflects the paid state at that moment; the final
	 * unlock check in the first test relies on this.
	 */
	private static Menu menu(Activity activity) {
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		return menu;
	}

	/** Accepts the open upgrade prompt; the unpaid billing stand-in must answer. */
	private void acceptUpgrade() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(context.getString(R.string.ttl_upgrade), shadowOf(dialog).getTitle().toString());
		// The count is taken first, so the next assertion proves this click showed exactly one new
		// toast rather than an earlier one.
		int toasts = ShadowToast.shownToastCount();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The billing answer and its toast arrive through the main looper, so it is idled before
		// checking.
		ShadowLooper.idleMainLooper();
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("Billing unavailable", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void everyUpgradePromptReachesUnpaidBilling() {
		WizardActivity wizard = Robolectric.buildActivity(WizardActivity.class).setup().get();
		wizard.findViewById(R.id.layout_bedtimeNotifications).performClick();
		acceptUpgrade();
		// After the failed purchase the wizard's bedtime switch stays disabled.
		assertFalse(wizard.findViewById(R.id.switch_bedtime).isEnabled());

		// The main screen is only built once a child is stored.
		storeChild();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNotNull(menu(main).findItem(R.id.action_unlock));
		shadowOf(main).clickMenuItem(R.id.action_unlock);
		acceptUpgrade();

		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertNotNull(menu(settings).findItem(R.id.action_unlock));
		shadowOf(settings).clickMenuItem(R.id.action_unlock);
		acceptUpgrade();

		// Three accepted prompts still leave the upgrade unbought and the unlock item offered.
		assertFalse(Global.isPurchased(context, AppTestSupport.UPGRADE));
		assertNotNull(menu(main).findItem(R.id.action_unlock));
	}

	@Test
	public void startQueriesPurchasedItemsOnce() {
		storeChild();
		SharedPreferences prefs = PreferenceUtils.getDefaultAppPreferences(context);
		Robolectric.buildActivity(MainActivity.class).setup();
		// Both reads default to true, so false proves the value was written: the check flag is
		// cleared and the upgrade is recorded as not bought.
		assertFalse(prefs.getBoolean(PreferenceUtils.Check_Google_For_Purchased_Items, true));
		assertFalse(prefs.getBoolean(PreferenceUtils.Item_Upgrade1_Purchased, true));

		// a later start of the app, in a new process
		prefs.edit().remove(PreferenceUtils.Item_Upgrade1_Purchased).commit();
		// Clearing the static helper after dropping the purchase key mimics a fresh process whose
		// check flag is still false; the second start must not write the key again.
		BillingHelper.mHelper = null;
		Robolectric.buildActivity(MainActivity.class).setup();
		assertFalse(prefs.contains(PreferenceUtils.Item_Upgrade1_Purchased));
	}

	@Test
	public void paidStateDropsTheUpgradeOffers() {
		storeChild();
		// The upgrade is marked paid by writing its flag straight to default preferences.
		PreferenceUtils.getDefaultAppPreferencesEditor(context).putBoolean(AppTestSupport.UPGRADE, true).commit();
		Menu menu = menu(Robolectric.buildActivity(MainActivity.class).setup().get());
		assertNull(menu.findItem(R.id.action_unlock));
		assertNotNull(menu.findItem(R.id.action_settings));
		AddChild addChild = Robolectric.buildActivity(AddChild.class).setup().get();
		assertEquals(View.GONE, addChild.findViewById(R.id.layout_bedtimeNotifications).getVisibility());
	}
}
