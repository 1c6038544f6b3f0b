package com.fenvanix.kvs.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvanix.kidsvoicesearch.R;
import com.fenvanix.kvs.billing.util.BillingHelper;
import com.fenvanix.kvs.cwidgets.MyGrowingCircleSurfaceView;
import com.fenvanix.kvs.dataTypes.Answer;
import com.fenvanix.kvs.db.DataBaseHelper;
import com.fenvanix.kvs.interfaces.ISpeechCallback;
import com.fenvanix.kvs.listners.SpeechRecognitionListener;
import com.fenvanix.kvs.utils.Global;
import com.fenvanix.kvs.utils.MyAnswerCard;
import com.fenvanix.kvs.utils.PreferenceUtils;
import com.fenvanix.kvs.utils.QuestionHelper;
import com.fenvanix.kvs.utils.TestFlightCheckPoints;
import com.fenvanix.kvs.utils.ThemesUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.testflightapp.lib.TestFlight;

import java.util.ArrayList;

/**
 * The voice search screen: the mic starts the speech recognizer, and the heard question is
 * answered on a card. With no child stored, the first-launch wizard opens instead.
 */
public class MainActivity extends BaseActivity implements ISpeechCallback, View.OnClickListener {

	private SpeechRecognizer recognizer;
	private EditText etQuestion;
	private ImageView ivMic;
	private MyGrowingCircleSurfaceView circle;
	private LinearLayout answerContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences prefs = PreferenceUtils.getDefaultAppPreferences(getApplicationContext());
		if (prefs.getBoolean(PreferenceUtils.App_First_Launch, true)
				|| DataBaseHelper.getInstance(getApplicationContext()).getAllChildNames().isEmpty()) {
			startActivity(new Intent(getApplicationContext(), WizardActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.screen_main);
		ThemesUtils.SetActionBarIcon(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));

		etQuestion = (EditText) findViewById(R.id.et_Question);
		answerContainer = (LinearLayout) findViewById(R.id.answerContainer);
		circle = (MyGrowingCircleSurfaceView) findViewById(R.id.circle_view);
		ivMic = (ImageView) findViewById(R.id.iv_Mic);
		ivMic.setImageResource(ThemesUtils.getMicIconNormal(this));
		ivMic.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_TapToSearch)).setTextColor(ThemesUtils.getTapToSearchTextColor(this));
		TextView tvExamples = (TextView) findViewById(R.id.tv_Examples);
		tvExamples.setTextColor(ThemesUtils.getBottomActionBarTextColor(this));
		tvExamples.setOnClickListener(this);
		ImageView ivOverflow = (ImageView) findViewById(R.id.iv_Overflow);
		ThemesUtils.setOverFlowIcon(ivOverflow, this);
		ivOverflow.setOnClickListener(this);
		TestFlight.passCheckpoint(TestFlightCheckPoints.MAIN_SCREEN_DISPLAY);

		if (prefs.getBoolean(PreferenceUtils.Check_Google_For_Purchased_Items, true)) {
			prefs.edit().putBoolean(PreferenceUtils.Check_Google_For_Purchased_Items, false).commit();
			new BillingHelper(this, BillingHelper.IABType.E_GET_PURCHASED, "com.fenvanix.kidsvoicesearch.iab.item.upgrade1");
		}

		Bundle b = getIntent().getExtras();
		if (b != null) {
			if (b.getBoolean("kvs-key-start-listning"))
				startListening();
			if (b.getBoolean("OpenSettings"))
				startActivityForResult(new Intent(getApplicationContext(), SettingsActivity.class), 830290);
			if (b.getBoolean("OpenExamples"))
				openExamples(true);
		}
	}

	private void openExamples(boolean openSettings) {
		Intent intent = new Intent(getApplicationContext(), ExamplesActivity.class);
		if (openSettings)
			intent.putExtra("OpenSettings", true);
		startActivityForResult(intent, 830286);
	}

	private void startListening() {
		if (recognizer == null) {
			recognizer = SpeechRecognizer.createSpeechRecognizer(this);
			recognizer.setRecognitionListener(new SpeechRecognitionListener(this));
		}
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());
		ivMic.setImageResource(ThemesUtils.getMicIconPressed(this));
		recognizer.startListening(intent);
	}

	private void showAnswer(Answer answer) {
		answerContainer.removeAllViews();
		MyAnswerCard card = new MyAnswerCard(this, R.layout.view_card, answer);
		answerContainer.addView(card.getInnerView(this, answerContainer));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_Mic:
			startListening();
			break;
		case R.id.tv_Examples:
			openExamples(false);
			break;
		case R.id.iv_Overflow:
			openOptionsMenu();
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (Global.isPurchased(getApplicationContext(), "com.fenvanix.kidsvoicesearch.iab.item.upgrade1"))
			getMenuInflater().inflate(R.menu.options, menu);
		else
			getMenuInflater().inflate(R.menu.options_with_unlock, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_settings:
			startActivityForResult(new Intent(getApplicationContext(), SettingsActivity.class), 830290);
			break;
		case R.id.action_unlock:
			Global.unlock(this, getString(R.string.lbl_upgrade_general));
			break;
		case R.id.action_sendfeedback:
			Global.sendFeedback(getApplicationContext());
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Examples relays Settings' theme and language results; the screen restarts and reopens
	 * Examples, which reopens Settings.
	 */
	@Override
	public boolean handleAcitivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 830286) {
			ThemesUtils.changeToTheme(this, data.getExtras().getInt("SelectedTheme"), "OpenExamples");
			return true;
		} else if (resultCode == 830288) {
			ThemesUtils.changeToLocale(this, "OpenExamples");
			return true;
		}
		return super.handleAcitivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (circle != null)
			circle.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (circle != null)
			circle.pause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (recognizer != null)
			recognizer.destroy();
	}

	@Override
	public void onBeginningOfSpeech() {
	}

	@Override
	public void onEndOfSpeech() {
		ivMic.setImageResource(ThemesUtils.getMicIconNormal(this));
	}

	@Override
	public void onError(int error) {
		ivMic.setImageResource(ThemesUtils.getMicIconNormal(this));
		Toast.makeText(getApplicationContext(), R.string.msg_speech_error, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onPartialResults(Bundle partialResults) {
	}

	@Override
	public void onReadyForSpeech(Bundle params) {
	}

	@Override
	public void onRmsChanged(float rmsdB) {
		float maxRadius = Math.min(circle.getWidth(), circle.getHeight()) / 2f - 60;
		circle.setCenter(circle.getWidth() / 2f, circle.getHeight() / 2f);
		circle.setMaxRadius(maxRadius);
		circle.setRadius(Math.max(0, Math.min(maxRadius, maxRadius * rmsdB / 10f)));
		circle.requestUpdate();
	}

	@Override
	public void onSpeechRecognitionResults(Bundle results) {
		ivMic.setImageResource(ThemesUtils.getMicIconNormal(this));
		ArrayList<String> heard = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
		if (heard == null || heard.isEmpty())
			return;
		etQuestion.setText(heard.get(0));
		showAnswer(QuestionHelper.getAnswer(this, heard.get(0), etQuestion));
	}
}
