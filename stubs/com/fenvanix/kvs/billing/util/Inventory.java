/*
 * Stand-in for the billing service client's inventory: the purchases the user owns, by sku.
 */
package com.fenvanix.kvs.billing.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

	Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	@Override
	public String toString() {
		return "Inventory: " + mPurchaseMap.keySet();
	}
}
