package com.fenvanix.kvs.dataTypes;

import java.io.Serializable;

/**
 * A best friend of a child.
 */
public class Friend implements Serializable {

	private static final long serialVersionUID = 1L;

	int id;
	String name;
	int childId;

	public Friend(int id, String name, int childId) {
		this.id = id;
		this.name = name;
		this.childId = childId;
	}

	public String getName() {
		return name;
	}
}
