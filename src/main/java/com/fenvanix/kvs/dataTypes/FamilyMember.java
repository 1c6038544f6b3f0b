package com.fenvanix.kvs.dataTypes;

import java.io.Serializable;

/**
 * A family member of a child; relationId is the position in the relations array plus one.
 */
public class FamilyMember implements Serializable {

	private static final long serialVersionUID = 1L;

	int id;
	int relationId;
	String name;
	int childId;

	public FamilyMember(int id, int relationId, String name, int childId) {
		this.id = id;
		this.relationId = relationId;
		this.name = name;
		this.childId = childId;
	}

	public int getRelationId() {
		return relationId;
	}

	public String getName() {
		return name;
	}
}
