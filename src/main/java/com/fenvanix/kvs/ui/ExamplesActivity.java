/*
 * Shows the same five name-personalised example cards, coloured to match the current theme, under
 * an Up-enabled action bar. The options menu depends on purchase state. Settings opens with
 * request code 830290 from the menu, or immediately when the launching intent carries OpenSettings
 * true. The settings result is translated into a result code for this activity's own caller, after
 * which this activity finishes.
 */
package com.fenvanix.kvs.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanix.kidsvoicesearch.R;
import com.fenvanix.kvs.db.DataBaseHelper;
import com.fenvanix.kvs.utils.Global;
import com.fenvanix.kvs.utils.TestFlightCheckPoints;
import com.fenvanix.kvs.utils.ThemesUtils;
import com.testflightapp.lib.TestFlight;

public class ExamplesActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// BaseActivity applies theme and locale and registers the finishing receiver before the
		// layout is set.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_launch);
	    getActionBar().setTitle("Examples");
	    getActionBar().setDisplayHomeAsUpEnabled(true);
		
        LinearLayout container=(LinearLayout)	findViewById(R.id.cardContainer);
		
        ThemesUtils.SetActionBarIcon(this);
        DataBaseHelper dbHelper = DataBaseHelper.getInstance(getApplicationContext());
		String firstName=dbHelper.getAllChildNames().get(0);
		firstName=firstName.split(" ")[0];
		container.addView(init_simple_card(firstName, R.string.line_2, R.string.line_3));
		container.addView(init_simple_card(firstName, R.string.line_4, R.string.line_5));
		container.addView(init_simple_card(firstName, R.string.line_7, R.string.line_8));
		container.addView(init_simple_card(firstName, R.string.line_10, R.string.line_11));
		container.addView(init_simple_card(firstName, R.string.line_13, R.string.line_14));
		
		
		
		// There are three cases. Null extras record a TestFlight checkpoint. Extras with
		// OpenSettings true open settings. Any other extras do neither.
		Bundle b=getIntent().getExtras();
		if (b!=null)
		{
			if (b.getBoolean("OpenSettings")==true)
			{
				startActivityForResult(new Intent(getApplicationContext(), SettingsActivity.class), 830290);	
			}
		}
		else
		{
		TestFlight.passCheckpoint(TestFlightCheckPoints.EXAMPLES_DISPLAY);
		}
	}

	public void onClickShowMoreExamples(View view)
	{
		
	}
	public void onClickShowMoreOptions(View view)
	{
		
	}
	
	private View init_simple_card(String firstName, int titleResourceID, int textResourceID) {


		LayoutInflater vi = (LayoutInflater) ExamplesActivity.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vCard = vi.inflate(R.layout.examples_card, null);

		TextView example_title = (TextView) vCard
				.findViewById(R.id.example_title);
		// The colour comes from ThemesUtils so the card text suits the active theme.
		example_title.setTextColor(ThemesUtils.getMainActivityTextColor(this));
		example_title.setText(titleResourceID);
		TextView example_text   = (TextView) vCard
				.findViewById(R.id.example_text);
		example_text.setTextColor(ThemesUtils.getMainActivityTextColor(this));
		example_text.setText(getString(textResourceID, firstName));
		
		return vCard;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_Mic:
			startActivity(new Intent(getApplicationContext(), MainActivity.class));
			finish();
			break;

		default:
			break;
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	
		// The menu with the unlock item appears only while the upgrade is not purchased.
		// BaseActivity's billing callbacks invalidate the menu, so this method runs again after a
		// purchase.
		if (Global.isPurchased(getApplicationContext(),"com.fenvanix.kidsvoicesearch.iab.item.upgrade1"))
	    { getMenuInflater().inflate(R.menu.options, menu);}
		else
			{ getMenuInflater().inflate(R.menu.options_with_unlock, menu);}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_settings:
			// Uses the same request code that handleAcitivityResult checks.
			startActivityForResult(new Intent(getApplicationContext(), SettingsActivity.class), 830290);
			break;
		case R.id.action_unlock:
			Global.unlock(this,getString(R.string.lbl_upgrade_general));
			break;
		case R.id.action_sendfeedback:
			Global.sendFeedback(getApplicationContext());
			break;
		// Up is enabled in onCreate and simply finishes this activity.
		case android.R.id.home:
	     finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public boolean handleAcitivityResult(int requestCode, int resultCode,
			Intent data) {
		
		// result of the settings screen is passed on to the caller
		if (requestCode == 830290) {
			Intent returnIntent = new Intent();
			Bundle bExtras = new Bundle();
			// Settings result 830287 becomes 830286 for the caller, copying SelectedTheme and
			// adding OpenExamples. This branch needs non-null data. For example, SelectedTheme 2
			// reaches the caller as 830286 with SelectedTheme 2 and OpenExamples true.
			if (resultCode == 830287) {
				bExtras.putInt("SelectedTheme",data.getExtras().getInt("SelectedTheme"));
				bExtras.putBoolean("OpenExamples",true);
				returnIntent.putExtras(bExtras);
				
				setResult(830286, returnIntent);
			// setResult precedes finish so the caller receives it. Returning true stops
			// BaseActivity from also passing the result to Global.
			finish();
			return true;
			
			}else if (resultCode == 830289) {
				// Result 830289 becomes 830288 for the caller, carrying only OpenExamples.
				bExtras.putBoolean("OpenExamples",true);
				returnIntent.putExtras(bExtras);
				
				setResult(830288, returnIntent);
			finish();
			return true;
			}
			
		}
		// Any other result goes to the base hook, which returns false, so BaseActivity sends a
		// 830290 result to Global.
		return super.handleAcitivityResult(requestCode, resultCode, data);
	}
}
