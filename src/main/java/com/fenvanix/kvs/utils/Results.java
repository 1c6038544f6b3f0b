/*
 * Groups a name, an integer value and a category, set at construction.
 */
package com.fenvanix.kvs.utils;

public class Results {

	String name;
	int value;
	String category;

	public Results(String name, int value, String category) {
		this.name = name;
		this.value = value;
		this.category = category;
	}

}
