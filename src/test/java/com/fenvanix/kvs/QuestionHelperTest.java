/*
 * Exercises QuestionHelper.getAnswer directly with typed questions, and through the main screen's
 * speech recognizer. Two children are stored: Tom, with relations, a best friend and a bedtime two
 * hours ahead, and Lucy, known by the nick bunny. The checks cover finding a child by name or
 * nick, answers about relations, and correction of misheard names written back into the EditText.
 * They also cover questions with no answer and one natural question per answer template.
 */
package com.fenvanix.kvs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.speech.SpeechRecognizer;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvanix.kidsvoicesearch.R;
import com.fenvanix.kvs.db.DataBaseHelper;
import com.fenvanix.kvs.ui.MainActivity;
import com.fenvanix.kvs.utils.QuestionHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuestionHelperTest {

	private Context context;
	private EditText et;
	private String bedtime;

	/** Tom's birthday is 10 days ahead (his 5th) and his bedtime 2 hours ahead, so no answer falls on the day or the hour. */
	@Before
	public void setUp() throws Exception {
		AppTestSupport.resetApp();
		context = AppTestSupport.context();
		// getAnswer writes the corrected question into this field, which the correction test reads
		// back.
		et = new EditText(context);
		Calendar birthday = Calendar.getInstance();
		birthday.add(Calendar.DAY_OF_MONTH, 10);
		birthday.add(Calendar.YEAR, -5);
		Calendar bed = Calendar.getInstance();
		bed.add(Calendar.HOUR_OF_DAY, 2);
		bedtime = new SimpleDateFormat("HH:mm").format(bed.getTime());
		// Relations are passed as pairs of a code and a name; the answers below show Mary as
		// mother and Bob and Jim as uncles, and "Sam" is the best friend.
		AppTestSupport.storeChild("Tom Smith", "tommy", new SimpleDateFormat("dd-MM-yyyy").format(birthday.getTime()),
				121.5f, bedtime, "1", "15", new Object[] { 1, "Mary", 7, "Bob", 7, "Jim" }, "Sam");
		AppTestSupport.storeChild("Lucy Brown", "bunny", "10-10-2020", 100f, "19:30", "0", "15", new Object[] {});
	}

	private String ask(String question) {
		// Keeps only the answer text from the result getAnswer returns.
		return QuestionHelper.getAnswer(context, question, et).getAnswer();
	}

	@Test
	public void nameAndNickFindTheChild() {
		// A height of 121.5 is answered as 121, so the fraction is dropped. The child is named by
		// the word heard, so the nick bunny comes back as "Bunny".
		assertEquals("Tom is 121 cm tall.", ask("How tall is Tom?"));
		assertEquals("Bunny is 100 cm tall.", ask("how tall is bunny"));
	}

	@Test
	public void relationWordPicksOneManyOrNone() {
		// One name gives a singular sentence; two give the count and names joined by "and".
		assertEquals("Tom's mother is Mary.", ask("Who is Tom's mother?"));
		assertEquals("Tom has 2 uncles: Bob and Jim.", ask("who are tom's uncles"));
		assertEquals("Tom does not have a sister.", ask("does tom have a sister"));
		assertEquals("I don't know who Tom's father is.", ask("who is tom's father"));
	}

	@Test
	public void misheardNameIsCorrected() {
		// "tomm" is matched to the nick tommy and "toms" to the name tom. The field gets the
		// rewritten question with a capital first letter.
		assertEquals("Tommy is 121 cm tall.", ask("how tall is tomm"));
		assertEquals("How tall is tommy", et.getText().toString());
		assertEquals("Tom is 121 cm tall.", ask("how tall is toms"));
		assertEquals("How tall is tom", et.getText().toString());
		// plural "ies " read as a possessive
		assertEquals("Lucy is 100 cm tall.", ask("what is lucies height"));
		assertEquals("What is lucy's height", et.getText().toString());
	}

	@Test
	public void questionsWithoutAKnownAnswer() {
		String halloween = context.getString(R.string.answer_halloween);
		// Only the text before the date placeholder "yyyy" is compared, since the rest depends on
		// today's date.
		assertTrue(ask("how long until halloween").startsWith(halloween.substring(0, halloween.indexOf("yyyy"))));
		assertEquals("I don't understand your question!", ask("what colour is tom"));
		assertEquals(context.getString(R.string.answer_no_memory), ask("what is the weather"));
		// the first word of a two-word nick alone, and a stored bedtime that cannot be read
		int max = AppTestSupport.storeChild("Max Lee", "little bear", "10-10-2020", 90f, "late", "0", "15", new Object[] {});
		// The first word of a two-word nick alone does not match, and the unreadable bedtime
		// "late" gets the no-memory answer as well.
		assertEquals(context.getString(R.string.answer_no_memory), ask("how tall is little"));
		assertEquals(context.getString(R.string.answer_no_memory), ask("how long until max's bedtime"));
		// no child stored at all
		DataBaseHelper db = DataBaseHelper.getInstance(context);
		// Removes every stored child, looking up Tom and Lucy by name, so the last question finds
		// nobody.
		for (int id : new int[] { max, db.getChildIdByNameORNick("tom"), db.getChildIdByNameORNick("lucy") })
			db.removeChild(id);
		assertEquals(context.getString(R.string.answer_no_memory), ask("how tall is tom"));
	}

	/** Each answer kind reached by a natural question on the main screen, checked against its template. */
	@Test
	public void everyAnswerKindIsReached() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Object[][] cases = {
				{ "how tall is tom", R.string.answer_height, "121 cm" },
				{ "how old is tom", R.string.answer_age, ".+" },
				{ "where does tom live", R.string.answer_address, "12 Oak Street, Springfield" },
				{ "how strong is tom", R.string.answer_strong, "an? (lion|bear|gorilla)" },
				{ "how smart is tom", R.string.answer_smart, "an? (owl|dolphin|computer)" },
				{ "how cute is tom", R.string.answer_cute, "an? (puppy|kitten|panda)" },
				{ "how fast is tom", R.string.answer_fast, "an? (cheetah|race car|rocket)" },
				{ "when is tom's bedtime", R.string.answer_bedtime, bedtime },
				{ "how long until tom's bedtime", R.string.answer_time_to_bedtime_normal, ".+" },
				{ "when is tom's birthday", R.string.answer_birthday, ".+" },
				{ "how long until tom's birthday", R.string.answer_time_to_birthay1, ".+" },
				{ "what is tom's phone number", R.string.answer_phone, "555 0100" },
				{ "how long until christmas", R.string.answer_christmas, ".+" },
				{ "how long until easter", R.string.answer_easter, ".+" },
				{ "how long until new year", R.string.answer_newyear, ".+" },
				{ "how long until valentine's day", R.string.answer_valentine, ".+" },
				{ "how long until saint patrick's day", R.string.answer_patrick, ".+" },
				{ "how long until april fools day", R.string.answer_april_fool, ".+" },
				{ "how long until australia day", R.string.answer_australia_day, ".+" },
				{ "how long until independence day", R.string.answer_independence, ".+" },
				{ "how long until halloween", R.string.answer_halloween, ".+" },
				{ "who are tom's friends", R.string.answer_best_friends, "Sam" },
				{ "who are tom's uncles", R.string.answer_many_relations, "Bob and Jim" } };
		for (Object[] c : cases) {
			// Each question taps the mic for a new listen and delivers the heard text to the
			// newest recognizer.
			main.findViewById(R.id.iv_Mic).performClick();
			SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
			shadowOf(recognizer).triggerOnResults(AppTestSupport.heard((String) c[0]));
			String answer = ((TextView) main.findViewById(R.id.tv_Result_Text)).getText().toString();
			// Fills the fixed placeholders: xxxx the name, zzzz the ordinal of the coming
			// birthday, aaaa the relation word and bbbb the count.
			String template = main.getString((Integer) c[1]).replace("xxxx", "Tom").replace("zzzz", "5th")
					.replace("aaaa", "uncles").replace("bbbb", "2");
			// The template is quoted literally, with a regex gap opened at yyyy. A template "xxxx
			// is yyyy tall." becomes \QTom is \E121 cm\Q tall.\E.
			String pattern = Pattern.quote(template).replace("yyyy", "\\E" + c[2] + "\\Q");
			assertTrue(c[0] + " -> " + answer, answer.matches(pattern));
		}
	}

	@Test
	public void recognitionErrorIsShown() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.iv_Mic).performClick();
		// A no-match error from the recognizer must show the speech error toast.
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
		assertEquals(main.getString(R.string.msg_speech_error), ShadowToast.getTextOfLatestToast());
	}
}
