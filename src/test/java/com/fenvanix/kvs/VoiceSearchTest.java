package com.fenvanix.kvs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.speech.SpeechRecognizer;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvanix.kidsvoicesearch.R;
import com.fenvanix.kvs.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSpeechRecognizer;

@RunWith(RobolectricTestRunner.class)
public class VoiceSearchTest {

	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.resetApp();
		AppTestSupport.storeChild("Tom Smith", "tommy", "03-05-2019", 121.5f, "20:00", "1", "15",
				new Object[] { 7, "Bob", 7, "Jim" }, "Sam");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private String ask(String question) {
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
		assertTrue(answer, answer.startsWith(main.getString(R.string.answer_christmas).split("yyyy")[0]));
		answer = ask("who are tom's uncles");
		assertTrue(answer, answer.contains("Bob and Jim"));
	}
}
