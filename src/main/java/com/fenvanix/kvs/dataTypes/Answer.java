/*
 * Holds one answer string with an optional resource id, helping text and noun. resId is -1
 * whenever a constructor is not given one, and noun is filled only through its setter.
 */
package com.fenvanix.kvs.dataTypes;

public class Answer {

	String answer;
	String noun;
	String helping;
	int resId;

	/**
	 * Starts with an empty answer rather than null; helping stays null here.
	 */
	public Answer() {
		answer = "";
		resId = -1;
	}

	public Answer(String _ans) {
		answer = _ans;
		resId = -1;
	}

	public Answer(String _ans, int _resId) {
		answer = _ans;
		resId = _resId;

	}

	public Answer(String _ans, int _resId, String helpingString) {
		answer = _ans;
		resId = _resId;
		helping = helpingString;
	}
	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public String getHelping() {
		return helping;
	}

	public void setHelping(String helping) {
		this.helping = helping;
	}

	public String getNoun() {
		return noun;
	}

	public void setNoun(String noun) {
		this.noun = noun;
	}
}
