/*
 * Shows five example cards, each personalised with the first word of the first stored child name,
 * plus a mic image. Tapping the mic opens MainActivity with a start-listening flag and closes this
 * screen. The class extends plain Activity, so it sets the theme itself and gets none of
 * BaseActivity's locale, broadcast finishing or analytics.
 */
package com.fenvanix.kvs.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanix.kidsvoicesearch.R;
import com.fenvanix.kvs.db.DataBaseHelper;
import com.fenvanix.kvs.utils.ThemesUtils;

public class CongratulationsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		// Must run before setContentView so the layout inflates with the theme.
		ThemesUtils.SetTheme(this);	
		
		setContentView(R.layout.screen_congratulations);
		
		ThemesUtils.SetActionBarIcon(this);
	    getActionBar().setTitle("Kids Voice Search");
        LinearLayout container=(LinearLayout)	findViewById(R.id.cardContainer);
		           
		DataBaseHelper dbHelper = DataBaseHelper.getInstance(getApplicationContext());
		// get(0) needs at least one stored child name. The split keeps only the first word, so
		// "Ann Lee" becomes "Ann".
		String firstName=dbHelper.getAllChildNames().get(0);
		firstName=firstName.split(" ")[0];
		container.addView(init_simple_card(firstName, R.string.line_2, R.string.line_3));
		container.addView(init_simple_card(firstName, R.string.line_4, R.string.line_5));
		container.addView(init_simple_card(firstName, R.string.line_7, R.string.line_8));
		container.addView(init_simple_card(firstName, R.string.line_10, R.string.line_11));
		container.addView(init_simple_card(firstName, R.string.line_13, R.string.line_14));
		
		ImageView mic = (ImageView) findViewById(R.id.iv_mic);
		mic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bundle b=new Bundle();
				// Boolean extra handed to MainActivity under this key.
				b.putBoolean("kvs-key-start-listning", true);
			   startActivity(new Intent(getApplicationContext(),MainActivity.class).putExtras(b));
			   // Finishing removes this screen from the back stack, so Back from MainActivity does
			   // not return here.
			   finish();
				
			}
		  });	
	}

	public void onClickShowMoreExamples(View view)
	{
		
	}
	public void onClickShowMoreOptions(View view)
	{
		
	}
	
	private View init_simple_card(String firstName, int titleResourceID, int textResourceID) {


		LayoutInflater vi = (LayoutInflater) CongratulationsActivity.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent; the caller adds the card to cardContainer.
		View vCard = vi.inflate(R.layout.examples_card, null);

		TextView example_title = (TextView) vCard
				.findViewById(R.id.example_title);		
		example_title.setText(titleResourceID);
		TextView example_text   = (TextView) vCard
				.findViewById(R.id.example_text);
		// The text resource is used as a format string, with firstName substituted into its
		// placeholder.
		example_text.setText(getString(textResourceID, firstName));
		
		return vCard;
	}
}
