/*
 * Base activity that, on creation, applies the saved theme and language and registers a receiver
 * so that an ACTION_KILL_YOURSELF broadcast finishes this instance. It also reports start and stop
 * to the EasyTracker analytics tracker and records whether the activity is paused. Activity
 * results go first to the overridable handleAcitivityResult hook, and only unconsumed results with
 * request code 830290 reach Global. Billing callbacks rebuild the options menu. Subclasses call
 * super.onCreate before setContentView so that theme and locale are already in place when their
 * layouts inflate.
 */
package com.fenvanix.kvs.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;
import com.fenvanix.kvs.dataTypes.MyLanguages;
import com.fenvanix.kvs.interfaces.IBillingCallback;
import com.fenvanix.kvs.utils.Global;
import com.fenvanix.kvs.utils.PreferenceUtils;
import com.fenvanix.kvs.utils.ThemesUtils;

import java.util.Locale;

public class BaseActivity extends Activity implements IBillingCallback
{
	protected static final String ACTION_TYPE = "action-type";
	/**
	 * One string serves both as the IntentFilter action in handleSuicider and as the value checked
	 * in onReceive.
	 */
	protected static final String ACTION_KILL_YOURSELF = "action-kill-yourself";
	/**
	 * True from onPause until the next onResume, so subclasses can tell whether the screen is in
	 * the background.
	 */
	protected boolean blIsPaused=false;
	/**
	 * Read both when registering in onCreate and when unregistering in onDestroy. Both reads need
	 * to see the same value, because unregistering a receiver that was never registered throws
	 * IllegalArgumentException.
	 */
	protected boolean blEnableSuicider=true;
	
	private BroadcastReceiver Suicider = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {

			if ( intent.getAction().equals(ACTION_KILL_YOURSELF) )
			{
					Log.d("", "Finishing "+getClass().getName());
					finish();
			}
		}	
};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Theme and locale are set before any subclass calls setContentView, so inflated views
		// pick up both.
		ThemesUtils.SetTheme(this);
		setLocale();
		handleSuicider();
	}
	@Override
	protected void onStart()
	{
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		blIsPaused=false;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		blIsPaused=true;
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Mirrors the conditional registration in handleSuicider.
		if ( blEnableSuicider ) unregisterReceiver(Suicider);
	}
	
    private void setLocale() {
    	
	    	int selected=0;
			SharedPreferences prefs=PreferenceUtils.getDefaultAppPreferences(this
					.getApplicationContext());
			// The language index is stored as a string preference. For example, "2" selects
			// MyLanguages.values()[2]. A negative value is clamped to 0 on the next line.
			selected=	Integer.parseInt(prefs.getString(PreferenceUtils.App_Locale, "0"));		
		  selected =(selected>-1)?selected:0;

	    	String lang="";
	    		switch (MyLanguages.values()[selected]) {
		
	
	    	case E_ENGLISH:		    		
	    			lang="en";
	    		break;

	    	case E_HINDI:
	    			lang="hi";
	    			break;

	    	case E_ITALIAN:			    		
	    			lang="it";
	    		break;

	    	case E_KOREAN:		    		
	    			lang="ko";
	    		break;

	    	case E_PORTUGESE:			    		
	    			lang="pt";
	    		break;
	    	
	    	case E_CHINESE_SIMPLIFIED:
	    		lang="zh_rCN";
	    		break;
	    		
	    	case E_CHINESE_TRADITIONAL:
	    		lang="zh_rTW";
	    		break;
		}
	    	
	        Locale locale = new Locale(lang); 
	        Configuration config = getResources().getConfiguration();
	        config.locale = locale;
	        // Updates the app's resource configuration, so later getString and layout lookups
	        // resolve against the chosen language.
	        getResources().updateConfiguration(config, getResources().getDisplayMetrics());    	
	 }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Subclasses get the first chance at the result and return true to consume it.
		if (!handleAcitivityResult(requestCode, resultCode, data))
		{
			// request code used when the settings screen was opened
			if (requestCode == 830290)
			{
				
			  Global.handleActivityResult(resultCode,this, data);
				
			}
		}
	}
 
	
	
	
	/**
	 * The default consumes nothing, so every result falls through to the 830290 check in
	 * onActivityResult.
	 */
	public boolean handleAcitivityResult(int requestCode, int resultCode,
			Intent data) {
		return false;
	}
	/**
	 * Billing reports back: menus read Global.isPurchased again.
	 */
	@Override
	public void onQueryInventory() {
		invalidateOptionsMenu();
	}
	@Override
	public void onPurchaseFinished() {
		invalidateOptionsMenu();
	}
	@Override
	public void onBillingError(int errorCode) {
	}
	private void handleSuicider()
	{
		if ( blEnableSuicider) registerReceiver(Suicider, new IntentFilter(ACTION_KILL_YOURSELF));		
	}
}
