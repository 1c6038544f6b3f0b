/*
 * Declares an empty class with no fields or methods.
 */
package com.fenvanix.kvs.utils;

public class RelationHelper {
}
