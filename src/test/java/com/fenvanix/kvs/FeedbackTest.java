/*
 * Checks that the send-feedback menu item opens a mail chooser, both in MainActivity and in
 * SettingsActivity. The shared helper builds the options menu, clicks the item and reads the
 * started intent from the application. It then unpacks the wrapped mail intent and compares its
 * subject and body with the app's feedback strings.
 */
package com.fenvanix.kvs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.Menu;

import com.fenvanix.kidsvoicesearch.R;
import com.fenvanix.kvs.ui.MainActivity;
import com.fenvanix.kvs.ui.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	@Before
	public void setUp() throws Exception {
		AppTestSupport.resetApp();
		// storeChild also clears the first-launch flag, so MainActivity opens normally instead of
		// handing over to the wizard.
		AppTestSupport.storeChild("Tom Smith", "tommy", "03-05-2019", 121.5f, "20:00", "1", "15", new Object[0]);
	}

	private void assertFeedbackMailOpens(Activity activity) {
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(R.id.action_sendfeedback));
		shadowOf(activity).clickMenuItem(R.id.action_sendfeedback);
		// The chooser is recorded on the application's shadow, not the activity's, and must carry
		// FLAG_ACTIVITY_NEW_TASK.
		Intent chooser = shadowOf((Application) AppTestSupport.context()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		// The data is a bare mailto: with no address.
		assertEquals("mailto:", mail.getDataString());
		assertEquals(activity.getString(R.string.msg_feedback_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(activity.getString(R.string.msg_feedback_body), mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void feedbackMenuOpensMailWithFeedbackMessage() {
		assertFeedbackMailOpens(Robolectric.buildActivity(MainActivity.class).setup().get());
		assertFeedbackMailOpens(Robolectric.buildActivity(SettingsActivity.class).setup().get());
	}
}
