/*
 * Plain stand-in for the beta-test service's TestFlight: it sends nothing and only logs the
 * checkpoints it is given.
 */
package com.testflightapp.lib;

import android.util.Log;

public class TestFlight {

	public static void passCheckpoint(String checkpoint) {
		Log.d("TestFlight", "checkpoint " + checkpoint);
	}
}
