package com.fenvanix.kvs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fenvanix.kidsvoicesearch.R;
import com.fenvanix.kvs.utils.TestFlightCheckPoints;
import com.fenvanix.kvs.utils.ThemesUtils;
import com.testflightapp.lib.TestFlight;

/**
 * The big microphone that the bedtime and birthday notifications open; tapped, it opens the main
 * screen listening.
 */
public class MicrophoneActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_microphone);
		ThemesUtils.SetActionBarIcon(this);
		ImageView mic = (ImageView) findViewById(R.id.iv_Mic);
		mic.setImageResource(ThemesUtils.getMicIconNormal(this));
		mic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putBoolean("kvs-key-start-listning", true);
				startActivity(new Intent(getApplicationContext(), MainActivity.class).putExtras(b));
				finish();
			}
		});
		TestFlight.passCheckpoint(TestFlightCheckPoints.BIG_MICROPHONE_DISPLAY);
	}
}
