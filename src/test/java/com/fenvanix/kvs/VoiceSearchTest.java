/*
 * Tests the main screen's voice search end to end. A mic tap starts the speech recognizer, the
 * heard text is copied into the question field, and the answer is shown in tv_Result_Text. The
 * second test checks that each mic level from the recognizer makes the growing circle draw a
 * frame. Frames are counted through a surface holder whose unlockCanvasAndPost releases a
 * semaphore.
 */
package com.fenvanix.kvs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.speech.SpeechRecognizer;
import android.view.SurfaceHolder;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvanix.kidsvoicesearch.R;
import com.fenvanix.kvs.cwidgets.MyGrowingCircleSurfaceView;
import com.fenvanix.kvs.ui.MainActivity;

import java.lang.reflect.Field;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class VoiceSearchTest {

	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.resetApp();
		AppTestSupport.storeChild("Tom Smith", "tommy", "03-05-2019", 121.5f, "20:00", "1", "15",
				new Object[] { 7, "Bob", 7, "Jim" }, "Sam");
		// Each test gets its own main screen, shared by all of its asks.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private String ask(String question) {
		// Every call taps the mic again and feeds results to the newest recognizer, so each
		// question gets its own listen.
		main.findViewById(R.id.iv_Mic).performClick();
		SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
		shadowOf(recognizer).triggerOnResults(AppTestSupport.heard(question));
		return ((TextView) main.findViewById(R.id.tv_Result_Text)).getText().toString();
	}

	@Test
	public void heardQuestionIsAnsweredOnACard() {
		String answer = ask("How tall is Tom?");
		assertEquals("How tall is Tom?", ((EditText) main.findViewById(R.id.et_Question)).getText().toString());
		assertTrue(answer, answer.contains("Tom") && answer.contains("121 cm"));
		answer = ask("how long until christmas");
		// Only the part of the Christmas template before its date placeholder is fixed text.
		assertTrue(answer, answer.startsWith(main.getString(R.string.answer_christmas).split("yyyy")[0]));
		answer = ask("who are tom's uncles");
		assertTrue(answer, answer.contains("Bob and Jim"));
	}

	/** Each change of the mic level is drawn while the screen has its surface. */
	@Test
	public void circleIsRedrawnForEveryMicLevel() throws Exception {
		final Semaphore frames = new Semaphore(0);
		SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				// Each frame is drawn into a throwaway 100 by 100 bitmap in place of a real
				// surface.
				return new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
			}

			@Override
			public void unlockCanvasAndPost(Canvas canvas) {
				// One permit per posted frame lets the loop count frames one level at a time.
				frames.release();
			}
		};
		MyGrowingCircleSurfaceView circle = (MyGrowingCircleSurfaceView) main.findViewById(R.id.circle_view);
		// The private holder field is replaced and surfaceCreated called, so the circle draws
		// through this holder.
		Field field = MyGrowingCircleSurfaceView.class.getDeclaredField("holder");
		field.setAccessible(true);
		field.set(circle, holder);
		circle.surfaceCreated(holder);
		main.findViewById(R.id.iv_Mic).performClick();
		ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
		try {
			for (float level : new float[] { 2, 6, 4 }) {
				// Levels rise and fall (2, 6, 4), so a drop must also redraw. Each level waits up
				// to 5 seconds for its frame rather than assuming it is drawn at once.
				recognizer.triggerOnRmsChanged(level);
				assertTrue("level " + level, frames.tryAcquire(5, TimeUnit.SECONDS));
			}
		} finally {
			// Runs in finally so the circle is paused even when a frame is missed.
			circle.pause();
		}
	}
}
