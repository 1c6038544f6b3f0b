/*
 * Callback contract that mirrors the speech recognizer's listener events, so a caller receives
 * recognition progress and results.
 */
package com.fenvanix.kvs.interfaces;

import android.os.Bundle;

public interface ISpeechCallback {

	void onBeginningOfSpeech();

	void onEndOfSpeech();

	void onError(int error);

	void onPartialResults(Bundle partialResults);

	void onReadyForSpeech(Bundle params);

	void onRmsChanged(float rmsdB);

	void onSpeechRecognitionResults(Bundle results);
}
