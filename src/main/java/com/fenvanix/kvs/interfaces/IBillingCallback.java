/*
 * Callback contract for billing events: inventory queries, completed purchases, and error codes.
 */
package com.fenvanix.kvs.interfaces;

public interface IBillingCallback {

	void onQueryInventory();

	void onPurchaseFinished();

	void onBillingError(int errorCode);

}
