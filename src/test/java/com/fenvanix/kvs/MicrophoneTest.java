/*
 * Drives the standalone microphone screen under Robolectric with the girls theme stored. Its big
 * mic must show the girls drawable. A tap must open the main screen with a start-listening extra
 * and finish the microphone screen. The main screen is then started from that exact intent. The
 * test checks that it sent a speech recognition request and that tearing it down destroys the
 * recognizer.
 */
package com.fenvanix.kvs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.widget.ImageView;

import com.fenvanix.kidsvoicesearch.R;
import com.fenvanix.kvs.ui.MainActivity;
import com.fenvanix.kvs.ui.MicrophoneActivity;
import com.fenvanix.kvs.utils.ThemesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSpeechRecognizer;

@RunWith(RobolectricTestRunner.class)
public class MicrophoneTest {

	@Before
	public void setUp() throws Exception {
		// Each test starts from a reset app with one stored child, so the screens have someone to
		// answer about.
		AppTestSupport.resetApp();
		AppTestSupport.storeChild("Tom Smith", "tommy", "03-05-2019", 121.5f, "20:00", "1", "15", new Object[0]);
	}

	@Test
	public void bigMicOpensMainScreenListening() {
		// commit, not apply, writes the theme synchronously, so the activity built on the next
		// line already reads it.
		AppTestSupport.context().getSharedPreferences("THEMES", Context.MODE_PRIVATE).edit()
				.putInt("SelectedTheme", ThemesUtils.THEME_GIRLS).commit();
		MicrophoneActivity microphone = Robolectric.buildActivity(MicrophoneActivity.class).setup().get();
		ImageView mic = (ImageView) microphone.findViewById(R.id.iv_Mic);
		assertEquals(R.drawable.girls_mic_normal, shadowOf(mic.getDrawable()).getCreatedFromResId());

		mic.performClick();
		Intent intent = shadowOf(microphone).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("kvs-key-start-listning", false));
		assertTrue(microphone.isFinishing());

		// Building the main screen from the captured intent carries the listening extra along, and
		// that extra is what makes setup begin recognition.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
		// The recognizer is captured before teardown, so the destroy check at the end looks at
		// this same instance.
		SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, shadowOf(recognizer).getLastRecognizerIntent().getAction());
		main.pause().stop().destroy();
		assertTrue(shadowOf(recognizer).isDestroyed());
	}
}
