/*
 * Pairs a ringtone's display name with its URI string, both empty by default.
 */
package com.fenvanix.kvs.dataTypes;

public class MyRingtone {
	public String name = "";
	public String uri = "";
}
