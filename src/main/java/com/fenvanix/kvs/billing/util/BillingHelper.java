/*
 * Runs in-app purchases through one static IabHelper shared by every instance. Each instance is
 * built from an Activity that must implement IBillingCallback, and its IABType picks the step
 * after setup: query owned items, launch a purchase, or only record whether billing is supported.
 * Setup runs only while mHelper is null, and a failed setup clears it so the next instance
 * retries. Later instances skip setup, and a buy request goes straight to buy() when
 * Global.bl_Billing_Supported is set. The listener fields write ownership flags into the default
 * app preferences and notify the callback, and purchases are checked by comparing their payload
 * with the device's first Google account name.
 */
package com.fenvanix.kvs.billing.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.widget.Toast;

import com.fenvanix.kvs.interfaces.IBillingCallback;
import com.fenvanix.kvs.utils.Global;
import com.fenvanix.kvs.utils.Logger;
import com.fenvanix.kvs.utils.PreferenceUtils;

import java.util.ArrayList;

public class BillingHelper
{
	
	/**
	 * Decides what the setup listener does on success; E_CHECK_IAB_SUPPORT only sets the global
	 * support flag.
	 */
	public enum IABType
	{
		E_CHECK_IAB_SUPPORT,
		E_GET_PURCHASED,
		E_BUY_PRODUCT
	};
	
	/**
	 * Cast from the Activity; the purchase listener clears it after its first report, so
	 * onPurchaseFinished fires once per purchase from that listener.
	 */
	IBillingCallback callback = null; 
	private Activity context;
	private String sku;
	private IABType type;
	
	/**
	 * Static, so its setup state outlives the Activity that created it and is reused by later
	 * instances.
	 */
	public static IabHelper mHelper;
	/**
	 * The cast throws ClassCastException if the Activity does not implement IBillingCallback; with
	 * mHelper already set, only E_BUY_PRODUCT does anything further here.
	 */
	public BillingHelper(Activity context, IABType type, String sku)
	{
		this.type = type;
		this.sku = sku;
		this.context = context;
		
		callback = (IBillingCallback)context;
		
		Logger.d("BillingHelper Constructor-> type:"+type.toString()+" sku:"+sku);
		if (mHelper == null)
		{
			Logger.d("mHelper = null, initializing");
			mHelper = new IabHelper(context.getApplicationContext(), "YOUR_BASE64_ENCODED_PUBLIC_KEY");
			checkIAPCompatibility();
		}
		else
		{
			Logger.d("mHelper != null");
			if (type == IABType.E_BUY_PRODUCT)
			{
				if (Global.bl_Billing_Supported && mHelper != null)
				{
					buy();
				}
			}
		}
	}
	
	private  void checkIAPCompatibility()
	{
		Logger.d("checkIAPCompatibility");
		mHelper.enableDebugLogging(true);
		// Setup finishes asynchronously, so the type-specific follow-up runs from the listener,
		// not from the constructor.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
		{
			public void onIabSetupFinished(IabResult result)
			{
				// The error toast is shown before context is cleared because Toast needs it;
				// nulling mHelper forces the next instance to run setup again.
				if (!result.isSuccess())
				{
					if(context != null){
						showErrorMessage(result.mResponse);
					}
					Global.bl_Billing_Supported = false;
					Logger.d("Problem setting up In-app Billing: " + result);
					mHelper = null;
					context = null;
				} else
				{
					Logger.d("In-app Billing set");
					Global.bl_Billing_Supported = true;

					if(type==IABType.E_GET_PURCHASED)
						getPurchasedItems();
					else if (type == IABType.E_BUY_PRODUCT)
						buy();
				}

			}
		});
	}
	
	private void getPurchasedItems()
	{
		Logger.d("getPurchasedItems");
		// Without the support flag the query is skipped, so the callback's onQueryInventory is
		// never called.
		if (Global.bl_Billing_Supported)
		{
			Logger.d("In-app Billing not set... returning from getPurchasedItems");
			ArrayList<String> additionalSkuList = new ArrayList<String>();
			additionalSkuList.add("com.fenvanix.kidsvoicesearch.iab.item.upgrade1");
			mHelper.queryInventoryAsync(true, additionalSkuList, mQueryFinishedListener);
		}
	}
	
	/**
	 * Reports onQueryInventory on both success and failure, after updating the preference flags on
	 * success.
	 */
	private IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener()
	{
		@Override
		public void onQueryInventoryFinished(IabResult result,	Inventory inventory)
		{
			if (result.isFailure())
			{
				Logger.d(result.getMessage());
			} else
			{
				Logger.d(inventory.toString());
				Purchase premiumPurchase = inventory.getPurchase("com.fenvanix.kidsvoicesearch.iab.item.upgrade1");
				if(premiumPurchase == null)
					Logger.d("premiumpurchase = null");
				else if(verifyDeveloperPayload(premiumPurchase))
						Logger.d("premiumpurchase verified developer payload");
				else
					Logger.d("premiumpurchase didn't verified developer payload");
						
				
				// Premium needs both an owned purchase and a matching payload; an owned item with
				// a different account name counts as not upgraded.
				boolean mIsPremium = false;
				if (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase))
				{
					mIsPremium = true;
				}
				Logger.d("User is " + (mIsPremium ? "UPGRADED" : "NOT UPGRADED"));
				if(mIsPremium)
				{
					PreferenceUtils.getDefaultAppPreferencesEditor(context).putBoolean("kvs-iap-item-upgrade1", true).commit();
					PreferenceUtils.getDefaultAppPreferencesEditor(context).putBoolean(premiumPurchase.getSku(), true).commit();
				}
				else
				{
					// Only the generic key is reset; a SKU-named key set earlier stays true.
					PreferenceUtils.getDefaultAppPreferencesEditor(context).putBoolean("kvs-iap-item-upgrade1", false).commit();
				}
			}
			callback.onQueryInventory();
		}
	};
	
	/**
	 * The callback is told the flow ended before the result is checked, so it is notified even on
	 * failure or cancel.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
	{
		public void onIabPurchaseFinished(IabResult result, Purchase purchase)
		{
			Logger.d("Purchase finished: " + result + ", purchase: " + purchase);
			if (callback != null)
			{
				callback.onPurchaseFinished();
				callback = null;
			}
			if (mHelper == null)
				return;
			if (result.isFailure()) 
			{
				showErrorMessage(result.mResponse);
				// Response 7 is handled as ownership, so both preference keys are set just as
				// after a successful purchase.
				if(result.mResponse == 7)
				{
					PreferenceUtils.getDefaultAppPreferencesEditor(context).putBoolean("com.fenvanix.kidsvoicesearch.iab.item.upgrade1", true).commit(); // item already owned by user
					PreferenceUtils.getDefaultAppPreferencesEditor(context).putBoolean("kvs-iap-item-upgrade1", true).commit();
				}
				return;
			}
			// A failed payload match stops here without writing any ownership flag.
			if (!verifyDeveloperPayload(purchase)) 
			{
				Toast.makeText(context , "Error purchasing. Authenticity verification failed.", Toast.LENGTH_SHORT).show();
				return;
			}
			Logger.d("Purchase successful.");
			if (purchase.getSku().equals("com.fenvanix.kidsvoicesearch.iab.item.upgrade1")) 
			{
				// bought the premium upgrade!
				Toast.makeText(context, "Purchase successfull!", Toast.LENGTH_SHORT).show();
				Logger.d("Purchase is premium upgrade. Congratulating user.");
				PreferenceUtils.getDefaultAppPreferencesEditor(context).putBoolean(purchase.getSku(), true).commit();
				PreferenceUtils.getDefaultAppPreferencesEditor(context).putBoolean("kvs-iap-item-upgrade1", true).commit();
				if(purchase.getSku().equals("com.fenvanix.kvs.test.item3"))
				{
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				}
			} 
			else
			{
				Logger.d("SKU mismatch.");
				Toast.makeText(context, "Sku mismatch", Toast.LENGTH_SHORT).show();
			}
		}

	};
	
	/**
	 * Reports -1 through onBillingError when the helper is missing or billing is unsupported,
	 * after the matching toast.
	 */
	private  void buy()
	{
		if (mHelper == null || !Global.bl_Billing_Supported)
		{
			if (!Global.bl_Billing_Supported)
				Toast.makeText(context, "Billing not supported currently!", Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(context, "Please try again!", Toast.LENGTH_SHORT).show();
			if(callback!=null)
				callback.onBillingError(-1);
			return;
		}
		Logger.d("Purchasing: " + sku);
		// The account-name payload sent here is what verifyDeveloperPayload later compares
		// against.
		mHelper.launchPurchaseFlow(context, sku, 830281, mPurchaseFinishedListener, getDeveloperPayload());
	}
	
	/**
	 * Recomputes the device token on each call and compares with equals on it, so a purchase with
	 * a null payload never verifies.
	 */
	private boolean verifyDeveloperPayload(Purchase p)
	{
		String devPayload = p.getDeveloperPayload();
		String deviceAuthToken = getDeveloperPayload();
		Logger.d("payload from purchase:"+devPayload);
		Logger.d("payload from mobile  :"+deviceAuthToken);
		boolean isAuthVerified = deviceAuthToken.equals(devPayload);
		return isAuthVerified;
	}

	/**
	 * Unlike the purchase listener, this leaves the callback set after notifying it.
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener()
	{
		public void onConsumeFinished(Purchase purchase,IabResult result)
		{
			Logger.d("Consumption finished. Purchase: " + purchase + ", result: " + result);
			
			if(callback!=null)
				callback.onPurchaseFinished();

			if (mHelper == null)
				return;
			if (result.isSuccess())
			{
				Logger.d("Consumption successful. Provisioning.");
				Toast.makeText(context, "Consumption Successfull", Toast.LENGTH_SHORT).show();
			} 
			else
			{
				Logger.d("Consumption not successful. Provisioning.");
				Toast.makeText(context, "Consumption not Successfull", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Takes the first account of type com.google as returned by AccountManager, so the payload
	 * depends on the order of accounts on the device.
	 */
	private String getDeveloperPayload()
	{
		String devPayload="";
		AccountManager manager = AccountManager.get(context);
		Account[] accounts = manager.getAccountsByType("com.google");

        // if no google account is found, the payload stays an empty string
		if( accounts.length > 0 )
		{
			devPayload = accounts[0].name;
		}
		
		return devPayload;
		
	}
	
	/**
	 * Codes -1005 and 1 fall through to a break with no toast; any code not listed shows the
	 * generic message.
	 */
	private void showErrorMessage(int errCode)
	{
		switch(errCode)
    	{
    	case 3:
    		Toast.makeText(context,"Billing unavailable", Toast.LENGTH_SHORT).show();
    		break;
    	case -1005:
    	case 1:
    		// user canceled: no message
    		break;
    	case 4:
    		Toast.makeText(context,"Item unavailable", Toast.LENGTH_SHORT).show();
    		break;
    	case 5:
    		Toast.makeText(context,"Developer error", Toast.LENGTH_SHORT).show();
    		break;
    	case 7:
    		Toast.makeText(context,"Item already owned", Toast.LENGTH_SHORT).show();
    		break;
    	case 8:
    		Toast.makeText(context,"Item not owned", Toast.LENGTH_SHORT).show();
    		break;
    	case -1003:
    		Toast.makeText(context,"Verification failed", Toast.LENGTH_SHORT).show();
    		break;
    	default:
    		Toast.makeText(context,"Some error occured.", Toast.LENGTH_SHORT).show();
    		break;
    	}
	}	
	
}
