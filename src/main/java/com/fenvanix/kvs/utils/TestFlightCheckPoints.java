/*
 * Holds string constants that label checkpoints for screens being shown.
 */
package com.fenvanix.kvs.utils;

public class TestFlightCheckPoints {

	public static final String MAIN_SCREEN_DISPLAY = "main_screen_display";
	public static final String ADD_CHILD_DISPLAY = "adding_child_display";
	public static final String EDIT_CHILD_DISPLAY = "editing_child_display";
	public static final String SETTINGS_DISPLAY = "settings_display";
	public static final String EXAMPLES_DISPLAY = "examples_display";
	public static final String WIZARD_DISPLAY = "initial_wizard_display";
	public static final String BIG_MICROPHONE_DISPLAY = "big_microphone_display";
	/**
	 * Unlike the others this ends with "for_", reading as a prefix for text added after it.
	 */
	public static final String SEARCHING_DISPLAY = "search_executed_for_";


}
