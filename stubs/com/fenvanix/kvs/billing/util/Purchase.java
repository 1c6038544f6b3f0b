/*
 * Stand-in for the billing service client's purchase record: the item's sku and the developer
 * payload it was bought with.
 */
package com.fenvanix.kvs.billing.util;

public class Purchase {

	String mSku;
	String mDeveloperPayload;

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}
}
