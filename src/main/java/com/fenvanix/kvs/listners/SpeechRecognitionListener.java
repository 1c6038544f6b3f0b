/*
 * Adapts Android's RecognitionListener to ISpeechCallback by passing each recognizer event
 * straight to the callback supplied at construction, with arguments unchanged; raw audio buffers
 * and custom events are ignored.
 */
package com.fenvanix.kvs.listners;

import android.os.Bundle;
import android.speech.RecognitionListener;

import com.fenvanix.kvs.interfaces.ISpeechCallback;

public class SpeechRecognitionListener implements RecognitionListener {

	ISpeechCallback callBackInvoker;

	/**
	 * The callback is not null-checked, so a null value throws a NullPointerException on the first
	 * forwarded event.
	 */
	public SpeechRecognitionListener(ISpeechCallback callBackInvoker) {
		this.callBackInvoker = callBackInvoker;
	}

	@Override
	public void onBeginningOfSpeech() {
		callBackInvoker.onBeginningOfSpeech();
	}

	@Override
	public void onBufferReceived(byte[] buffer) {

	}

	@Override
	public void onEndOfSpeech() {
		callBackInvoker.onEndOfSpeech();
	}

	@Override
	public void onError(int error) {
		callBackInvoker.onError(error);
	}

	@Override
	public void onEvent(int eventType, Bundle params) {

	}

	@Override
	public void onPartialResults(Bundle partialResults) {
		callBackInvoker.onPartialResults(partialResults);
	}

	@Override
	public void onReadyForSpeech(Bundle params) {
		callBackInvoker.onReadyForSpeech(params);
	}

	/**
	 * Final results arrive here and are forwarded under the differently named
	 * onSpeechRecognitionResults.
	 */
	@Override
	public void onResults(Bundle results) {
		callBackInvoker.onSpeechRecognitionResults(results);
	}

	@Override
	public void onRmsChanged(float rmsdB) {
		callBackInvoker.onRmsChanged(rmsdB);
	}

}
