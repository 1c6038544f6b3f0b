/*
 * Builds the settings screen, where each row shows a stored choice and opens a dialog to change
 * it: measurement units, language, theme, notification sound, vibration, and the list of children.
 * Each initialize method reads one preference into its label during onCreate, and the matching
 * onClick handler writes it back. The language and theme dialogs end the screen with a result code
 * and an extra, so the caller can apply the change. The ringtone list built in initializeRingtone
 * is shared by the selection dialog, the preview player and the notification helper, all of which
 * use the same positions.
 */
package com.fenvanix.kvs.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanix.kidsvoicesearch.R;
import com.fenvanix.kvs.dataTypes.Child;
import com.fenvanix.kvs.dataTypes.FamilyMember;
import com.fenvanix.kvs.dataTypes.Friend;
import com.fenvanix.kvs.dataTypes.MyRingtone;
import com.fenvanix.kvs.db.DataBaseHelper;
import com.fenvanix.kvs.utils.Global;
import com.fenvanix.kvs.utils.PreferenceUtils;
import com.fenvanix.kvs.utils.TestFlightCheckPoints;
import com.fenvanix.kvs.utils.ThemesUtils;
import com.testflightapp.lib.TestFlight;

import java.util.ArrayList;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Language index picked in the radio list; the Set button compares it with the stored value.
	 */
	int selected_lang=0;
	Dialog dialog;
	/**
	 * Theme index picked in the open theme dialog, or -1 before any dialog is shown.
	 */
	int which_theme=-1;
	/**
	 * Ringtone position picked in the open ringtone dialog; the OK button reads it.
	 */
	int which_ringtone=-1;
	/**
	 * Position 0 is the default notification sound, 1 is "none", and 2 onward are the system
	 * notification sounds, in cursor order.
	 */
	ArrayList<MyRingtone> ringtones=new ArrayList<MyRingtone>();
	/**
	 * Title of the system default notification sound, shown when position 0 is selected.
	 */
	String defaultRingtone="";
	/**
	 * Ringtone currently previewing, kept so the next preview or a dialog button can stop it.
	 */
	Ringtone playingRing=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_settings);
		getActionBar().setTitle("Settings");
		getActionBar().setDisplayHomeAsUpEnabled(true);
		ThemesUtils.SetActionBarIcon(this);
		initializeMeasurementSystem();
		initializeLocale();
		initializeTheme();
		initializeRingtone();
		initializeVibration();
		TestFlight.passCheckpoint(TestFlightCheckPoints.SETTINGS_DISPLAY);
	}
	
	private void initializeVibration() {
	    CheckBox cb=(CheckBox)findViewById(R.id.cb_Vibrate);
	    SharedPreferences prefs=PreferenceUtils.getDefaultAppPreferences(getApplicationContext());
	    // Vibration is off by default here.
	    boolean checked=prefs.getBoolean(PreferenceUtils.NOTIF_VIBRATE, false);
	    cb.setChecked(checked);
    }

    @Override
	 protected void onDestroy() {
	  super.onDestroy();
	  // Stops any preview still playing, so the sound does not outlive the screen.
	  if(playingRing!=null){
	     if(playingRing.isPlaying()){
	        playingRing.stop();
	     }
	     playingRing=null;
	  }
	  // Dismisses an open dialog so its window is not left attached after the activity is gone.
	  if(dialog!=null){
	     if(dialog.isShowing()){
	        dialog.dismiss();
	     }
	     dialog=null;
	  }
	 }
	
	 @Override
	public boolean onCreateOptionsMenu(Menu menu) {
	     // Only the purchased upgrade gets the plain menu; otherwise the menu also carries the
	     // unlock action.
	     if (Global.isPurchased(this.getApplicationContext(),"com.fenvanix.kidsvoicesearch.iab.item.upgrade1")) {
	         getMenuInflater().inflate(R.menu.settings, menu);
	     } else {
	         getMenuInflater().inflate(R.menu.settings_with_unlock, menu);
	     }
	     return true;
	}
	 
	 @Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch(item.getItemId()){
	        // Home finishes the screen, but control still falls through to the checks below and to
	        // super.
	        case android.R.id.home:
	            finish();
	            break;
	    }
	    if (item.getItemId()==R.id.action_sendfeedback){
	        Global.sendFeedback(this);
	    } else if (item.getItemId() == R.id.action_unlock) {
            Global.unlock(this, this.getString(R.string.lbl_upgrade_general));
        }
	    return super.onOptionsItemSelected(item);
	}
	
	public void onClickAddMore(View view){
	    // Without the upgrade, tapping the button never opens AddChild: with at least one child it
	    // offers the unlock, and with none it does nothing.
	    if (Global.isPurchased(this.getApplicationContext(),"com.fenvanix.kidsvoicesearch.iab.item.upgrade1")) {
    		startActivity(new Intent(this.getApplicationContext(),AddChild.class));
	    } else {
            ArrayList<String> childrens = DataBaseHelper.getInstance(this.getApplicationContext()).getAllChildNames();
            if (childrens.size() >0) {
	            Global.unlock(this, this.getString(R.string.lbl_upgrade_add_more_children));
            }
	    }
	}
	
	
	@Override
	protected void onResume() {
		// The list is rebuilt on every resume, so children added or edited in AddChild show when
		// the user returns.
		populateChilds();
		super.onResume();
	}
	
	private void populateChilds(){
		LinearLayout mainContainer=(LinearLayout)findViewById(R.id.ChildrensContainer);
		// Old rows are cleared first; without this, every resume would add a duplicate set.
		mainContainer.removeAllViews();
		ArrayList<String> childrens=DataBaseHelper.getInstance(this.getApplicationContext()).getAllChildNames();
		for(int i=0;i<childrens.size();i++){
			mainContainer.addView(GetChildRow(childrens.get(i)));
		}
	}

	private View GetChildRow(String childname){
		View mainlayout=((LayoutInflater)SettingsActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_settings_text, null);
		TextView tv=(TextView)mainlayout.findViewById(R.id.tv_settings_text);
		// The name is stored as the tag, and onClick uses it to look the child up again.
		tv.setTag(childname);
		tv.setOnClickListener(this);
		tv.setText(""+childname);
		return mainlayout;
	}
	private void initializeMeasurementSystem(){
		// Metric is the default when nothing is stored.
		boolean metric=PreferenceUtils.getDefaultAppPreferences(getApplicationContext()).getBoolean(PreferenceUtils.Measurements_System_Metric, true);
		TextView tvMeasurement=(TextView)findViewById(R.id.tv_Selected_Measurement_System);
		if(metric){
			tvMeasurement.setText(getString(R.string.lbl_metric));
		}else{
			tvMeasurement.setText(getString(R.string.lbl_imperial));
		}
	}

	public void onClickMeasurements(View view){
		AlertDialog.Builder  dialog = new AlertDialog.Builder(SettingsActivity.this);
		dialog.setTitle(getString(R.string.ttl_change_measurement));
		CharSequence[] items=new CharSequence[]{getString(R.string.lbl_metric),getString(R.string.lbl_imperial)};
		int selected=0;
		final SharedPreferences prefs=PreferenceUtils.getDefaultAppPreferences(getApplicationContext());
		boolean metric=prefs.getBoolean(PreferenceUtils.Measurements_System_Metric, true);
		if(!metric){
			selected=1;
		}
		// Picking an item saves it at once; this dialog has no confirm button.
		dialog.setSingleChoiceItems(items, selected, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences.Editor edit=prefs.edit();
				TextView tvMeasurement=(TextView)findViewById(R.id.tv_Selected_Measurement_System);
				if(which==0){
					tvMeasurement.setText(getString(R.string.lbl_metric));
					edit.putBoolean(PreferenceUtils.Measurements_System_Metric, true);
				}else{
					tvMeasurement.setText(getString(R.string.lbl_imperial));
					edit.putBoolean(PreferenceUtils.Measurements_System_Metric, false);
				}
				edit.commit();
				dialog.dismiss();
			}
		});
		AlertDialog alert=dialog.create();
		this.dialog=alert;
		alert.show();
	}
	
	private void initializeLocale(){
		SharedPreferences prefs=PreferenceUtils.getDefaultAppPreferences(getApplicationContext());
		TextView tvLocale=(TextView)findViewById(R.id.tv_Selected_Language);
		String[] arr=getResources().getStringArray(R.array.languages);
		// The language is stored as the string form of its index in R.array.languages, for example
		// "2"; negative values fall back to 0.
		int selected=Integer.parseInt(prefs.getString(PreferenceUtils.App_Locale, "0"));
		
		if(selected<0){
			selected=0;
	    }
		tvLocale.setText(arr[selected]);
	}
	
	public void onClickLocale(View view){
		AlertDialog.Builder  dialog = new AlertDialog.Builder(SettingsActivity.this);
		dialog.setTitle(getString(R.string.ttl_change_locale));
		String[] arr=getResources().getStringArray(R.array.languages);
		final SharedPreferences prefs=PreferenceUtils.getDefaultAppPreferences(getApplicationContext());
		// The stored index is kept final so the Set handler can tell whether the choice changed.
		final int selected=Integer.parseInt(prefs.getString(PreferenceUtils.App_Locale, "0"));
		if(selected<0){
			selected_lang=0;
		}else{
			selected_lang=selected;
		}
		dialog.setSingleChoiceItems(arr, selected_lang, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				selected_lang=which;
			}
		});
		dialog.setPositiveButton(getString(R.string.lbl_set), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only a changed language is saved. The new index goes back as
				// "key-changed-language" under result code 830289, and the screen closes. If
				// nothing changed, the button just closes the dialog.
				if(selected_lang!=selected){
					SharedPreferences.Editor edit=prefs.edit();
					edit.putString(PreferenceUtils.App_Locale, ""+selected_lang);
					edit.commit();
					dialog.dismiss();
					
					Intent data = new Intent();
					Bundle extras=new Bundle();
					extras.putInt("key-changed-language", selected_lang);
					data.putExtras(extras);
					setResult(830289, data);
					finish();
				}
			}
		});
		AlertDialog alert=dialog.create();
		this.dialog=alert;
		alert.show();
	}
	
	private void initializeTheme(){
		String[] arr =getResources().getStringArray(R.array.themes);
		// Themes live in a separate "THEMES" preference file, not in the default app preferences.
		SharedPreferences prefs=getSharedPreferences("THEMES", Context.MODE_PRIVATE);
		int selected=prefs.getInt("SelectedTheme", 0);
		TextView tv_ThemeName=(TextView)findViewById(R.id.tv_themeName);
		tv_ThemeName.setText(arr[selected]);
	}
	
	public void onClickThemes(View view){
		AlertDialog.Builder  dialog = new AlertDialog.Builder(SettingsActivity.this);
		dialog.setTitle(getString(R.string.ttl_change_theme));
		String[] arr=getResources().getStringArray(R.array.themes);
		final SharedPreferences prefs=getSharedPreferences("THEMES", Context.MODE_PRIVATE);
		final int selected=prefs.getInt("SelectedTheme", 0);
		which_theme=selected;
		// One editor is shared by both handlers: picking a theme only stages the value, and it is
		// written only when Set commits.
		final SharedPreferences.Editor editor=prefs.edit();
		
		dialog.setSingleChoiceItems(arr, selected, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				which_theme=which;
				editor.putInt("SelectedTheme", which);
			}
		});
		dialog.setPositiveButton(getString(R.string.lbl_set), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Themes at index 1, 2 and 3 need the upgrade. Without it, the staged value is
				// never committed and the unlock flow is shown instead.
				if ((which_theme==1 || which_theme==2 || which_theme==3) && !Global.isPurchased(SettingsActivity.this.getApplicationContext(),"com.fenvanix.kidsvoicesearch.iab.item.upgrade1")) {
				    dialog.dismiss();
				    Global.unlock(SettingsActivity.this, SettingsActivity.this.getString(R.string.lbl_upgrade_themes));
				} else {
				    editor.commit();
				    dialog.dismiss();
				    // Only a different theme ends the screen. Its index goes back as
				    // "SelectedTheme" under result code 830287.
				    if(which_theme!=selected){// theme is changed
				        Intent data = new Intent();
				        Bundle extras=new Bundle();
				        extras.putInt("SelectedTheme", which_theme);
				        data.putExtras(extras);
				        setResult(830287, data);
				        finish();
				    }
				}
			}
		});
		AlertDialog alert=dialog.create();
		this.dialog=alert;
		alert.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping a child row loads that child, its family members and its friends from the
		// database. It passes them to AddChild as Serializable extras under "child", "family" and
		// "friends", so the record can be edited.
		case R.id.tv_settings_text:{
			Intent intent=new Intent(getApplicationContext(),AddChild.class);
			Bundle bundle=new Bundle();
			DataBaseHelper dbhelper=DataBaseHelper.getInstance(this.getApplicationContext());
			String childName=(String) v.getTag();
			// The child is looked up by the tag text, which getChildIdByNameORNick matches against
			// name or nickname.
			int id=dbhelper.getChildIdByNameORNick(childName);
			Child child=dbhelper.getChildWithId(id);
			ArrayList<FamilyMember> familyMembers=dbhelper.getFamilyMemberByChildId(id);
			ArrayList<Friend> friends=dbhelper.getFriendsByChildId(id);
			bundle.putSerializable("child", child);
			bundle.putSerializable("family", familyMembers);
			bundle.putSerializable("friends", friends);
			intent.putExtras(bundle);
			startActivity(intent);
			}
			break;
		default:
			break;
		}
		
	}

   public void onClickVibrate(View view){
        CheckBox cb=(CheckBox)findViewById(R.id.cb_Vibrate);
        // The new state is the opposite of the box's current state, and it is saved right away.
        boolean checeked=true;
        if(cb.isChecked()){
            checeked=false;
        }
        cb.setChecked(checeked);
        SharedPreferences.Editor edit=PreferenceUtils.getDefaultAppPreferencesEditor(getApplicationContext());
        edit.putBoolean(PreferenceUtils.NOTIF_VIBRATE, checeked).commit();
    }
	
	private void initializeRingtone(){
		SharedPreferences prefs=PreferenceUtils.getDefaultAppPreferences(getApplicationContext());
		// The saved value is a list position, not a URI, so it only means the same sound while the
		// cursor order stays the same.
		int selected=prefs.getInt(PreferenceUtils.SELECTED_RINGTONE, 0);
		RingtoneManager manager=new RingtoneManager(this);
		// Only notification sounds are listed.
		manager.setType(RingtoneManager.TYPE_NOTIFICATION);
		Ringtone ring=RingtoneManager.getRingtone(getApplicationContext(), Settings.System.DEFAULT_NOTIFICATION_URI);
		if(ring!=null){
			defaultRingtone=ring.getTitle(getApplicationContext());
		}else{
			defaultRingtone=getString(R.string.lbl_default_notification_sound);
		}
		Cursor cursor=manager.getCursor();
		if(cursor!=null){
			// Rewinds to the first row so the loop below reads from the start.
			if(!cursor.isFirst()){
				cursor.moveToFirst();
			}
			// Cleared first so the two fixed entries always sit at positions 0 and 1. The list is
			// filled only when the cursor is not null.
			ringtones.clear();
			MyRingtone myringtone=new MyRingtone();
			myringtone.name=getString(R.string.lbl_default_notification_sound);
			ringtones.add(myringtone);
			MyRingtone defaultRing=new MyRingtone();
			defaultRing.name=getString(R.string.lbl_none);
			ringtones.add(defaultRing);
			while(!cursor.isAfterLast()){
				MyRingtone ringtone=new MyRingtone();
				// With RingtoneManager's cursor, column 2 is the base URI and column 0 is the row
				// id. Joining them with a slash gives the full URI of that sound; column 1 is its
				// title.
				ringtone.uri=cursor.getString(2)+"/"+cursor.getString(0);
				ringtone.name=cursor.getString(1);
				ringtones.add(ringtone);
				cursor.moveToNext();
			}
		}
		
		TextView tvRingtone=(TextView)findViewById(R.id.tv_Selected_Ringtone);
		// Position 0 shows the system default's real title instead of the generic label stored in
		// the list.
		if(selected==0){
			tvRingtone.setText(defaultRingtone);
		}else{
			tvRingtone.setText(ringtones.get(selected).name);
		}
	}
	
	public void onClickRingtones(View view){
		showRingtoneSelectionDialog();
	}
	
	private void showRingtoneSelectionDialog() {
		AlertDialog.Builder dialog=new AlertDialog.Builder(SettingsActivity.this);
		// Not cancelable, so the dialog can only close through OK or Cancel, both of which stop
		// the preview.
		dialog.setCancelable(false);
		dialog.setTitle(getString(R.string.lbl_ringtone));
		String[] items=new String[ringtones.size()];
		for(int i=0;i<ringtones.size();i++){
			items[i]=ringtones.get(i).name;
		}
		int selected=PreferenceUtils.getDefaultAppPreferences(getApplicationContext()).getInt(PreferenceUtils.SELECTED_RINGTONE, 0);
		which_ringtone=selected;
		// Selecting a row only stages the position on this editor. Cancel does not commit, so a
		// cancelled choice is not saved.
		final SharedPreferences.Editor editor=PreferenceUtils.getDefaultAppPreferencesEditor(getApplicationContext());
		dialog.setSingleChoiceItems(items, selected, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface alertDialog, int which) {
				which_ringtone=which;
				editor.putInt(PreferenceUtils.SELECTED_RINGTONE, which);
//				play the seleced audio
				previewRingtone(which);
			}
		});
		
		dialog.setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface alertDialog, int which) {
				if(playingRing!=null){
					if(playingRing.isPlaying()){
						playingRing.stop();
					}
				}
				TextView tvRingtone=(TextView)findViewById(R.id.tv_Selected_Ringtone);
				if(which_ringtone==0){
					tvRingtone.setText(defaultRingtone);
				}else{
					tvRingtone.setText(ringtones.get(which_ringtone).name);
				}
				// For positions 0 and 1 the stored URI is the list entry's unset uri.
				// showTopNotification therefore chooses the sound by position and reads this URI
				// only for positions 2 and up.
				editor.putString(PreferenceUtils.SELECTED_RINGTONE_URI, ringtones.get(which_ringtone).uri);
				editor.commit();
				alertDialog.dismiss();
			}
		});
		
		// Cancel only stops the preview; the label and the stored values stay as they were.
		dialog.setNegativeButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface alertDialog, int which) {
				if(playingRing!=null){
					if(playingRing.isPlaying()){
						playingRing.stop();
					}
				}
			}
		});
		
		
		
		
		AlertDialog alert=dialog.create();
		this.dialog=alert;
		alert.show();
	}
	
	private void previewRingtone(int pos){
		// Stops the previous preview first, so only one sound plays at a time.
		if(playingRing!=null){
			if(playingRing.isPlaying()){
				playingRing.stop();
			}
		}
		Uri path=null;
		// Position 0 plays the system default notification sound, position 1 ("none") plays
		// nothing, and any other position plays the stored URI of that list entry.
		if(pos==0){
			path=RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		}else if(pos==1){
			return;
		}else{
			path=Uri.parse(ringtones.get(pos).uri);
		}
		playingRing=RingtoneManager.getRingtone(getApplicationContext(), path);
		// getRingtone returns null when the sound cannot be opened.
		if(playingRing!=null){
			playingRing.play();
		}
	}
	
	/** 
	 * shows top notification 
	 * @param 
	 * notificationId- id of the notification
	 * title- notification title
	 * message- notification message
	 */
	private void showTopNotification(int notificationId,String title,String message){
		// The sound choice follows the same positions as the ringtone list. For example, 0 gives
		// the system default, 1 gives no sound, and 5 gives the URI saved when position 5 was
		// confirmed.
		int selected=PreferenceUtils.getDefaultAppPreferences(getApplicationContext()).getInt(
				PreferenceUtils.SELECTED_RINGTONE, 0);
		Uri sound_uri=null;
		if(selected==0){
			sound_uri=RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		}else if(selected!=1){
			sound_uri=Uri.parse(PreferenceUtils.getDefaultAppPreferences(getApplicationContext()).getString(PreferenceUtils.SELECTED_RINGTONE_URI, ""));
		}
		Intent notificationIntent = new Intent(getApplicationContext(),
				MicrophoneActivity.class);
		// NEW_TASK together with CLEAR_TASK starts MicrophoneActivity in a fresh task, replacing
		// whatever that task held.
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// FLAG_UPDATE_CURRENT reuses an existing pending intent with request code 0 and updates it
		// with this intent's extras.
		PendingIntent pIntent = PendingIntent.getActivity(
				getApplicationContext(), 0, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Notification.Builder mBuilder = new Notification.Builder(
				this).setSmallIcon(R.drawable.ic_notification)
				.setContentTitle(title).setContentText(message)
				.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(), 0))
				.setDefaults(Notification.DEFAULT_LIGHTS);
		mBuilder.setAutoCancel(true);
		// When "none" is selected, no sound is set at all.
		if(selected!=1){
			mBuilder.setSound(sound_uri);
		}
		boolean setVibrate=PreferenceUtils.getDefaultAppPreferences(getApplicationContext()).
				getBoolean(PreferenceUtils.NOTIF_VIBRATE, false);
		if(setVibrate){
			mBuilder.setVibrate(new long[]{0,200});
		} else {
			mBuilder.setVibrate(null);
		}
		// This replaces the empty content intent set in the builder chain, so tapping the
		// notification opens MicrophoneActivity.
		mBuilder.setContentIntent(pIntent);
		Notification notif = mBuilder.getNotification();
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Posting again with the same notificationId replaces the earlier notification instead of
		// adding a new one.
		notificationManager.notify(notificationId, notif);
	}

}
