/*
 * Schedules and posts daily reminder notifications for children stored in the database: a bedtime
 * reminder a chosen number of minutes before each child's bedtime, and a birthday greeting. Every
 * request arrives as an intent whose KEY_TYPE extra picks one of four actions. The two registering
 * actions set repeating daily alarms that send this same service an intent carrying a checking
 * action. When that alarm fires, the checking action rereads the children, decides whose reminder
 * is due now and posts one combined notification. Times are "HH:mm" strings read against the
 * device's current day and time zone.
 */
package com.fenvanix.kvs.worker;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;

import com.fenvanix.kidsvoicesearch.R;
import com.fenvanix.kvs.dataTypes.Child;
import com.fenvanix.kvs.db.DataBaseHelper;
import com.fenvanix.kvs.ui.MicrophoneActivity;
import com.fenvanix.kvs.utils.Logger;
import com.fenvanix.kvs.utils.PreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * IntentService handles queued intents one at a time on its worker thread, so the database reads
 * and parsing stay off the main thread.
 */
public class NotificationHandler extends IntentService {

	public NotificationHandler() {
		super("NotificationHandler");
	}
	public NotificationHandler(String name) {
		super(name);
	}

	/**
	 * Fixed notification ids, so a newer bedtime or birthday notification replaces the one of the
	 * same kind that is still shown.
	 */
	public static final int Notif_Birthday=124;
	public static final int Notif_BedTime=125;

	/**
	 * Extra that holds the action; its values are the four VAL_ constants below.
	 */
	public static final String KEY_TYPE="key-type";
	public static final String VAL_SHOW_NOTIF="val-show-notif";
	public static final String VAL_REGISTER_BIRTHDAY="val-birthday";
	public static final String VAL_CHECK_BIRTHDAY="val-check-birthday";
	public static final String VAL_REGISTER_NOTIF = "val-notif";
	/**
	 * Read with getString and parsed as an int, so callers must put the child id in as a string.
	 * When it is present, only that child's alarm is registered.
	 */
	public static final String KEY_CHILD_ID="key-child-id";

	@Override
	protected void onHandleIntent(Intent intent) {		
		// The intent must carry extras with KEY_TYPE; a type that matches none of the four values
		// does nothing.
		Bundle bundle=intent.getExtras();
		String type=bundle.getString(KEY_TYPE);
		Logger.d("NotificationHandler=>>onHandleIntent==>>>>"+type);
		if(type.equals(VAL_REGISTER_NOTIF)){
			try{
				registerAlarms(bundle);
			}catch(Exception e){
				e.printStackTrace();
			}
		}else if(type.equals(VAL_SHOW_NOTIF)){
			checkBedtimeNotifications();
		}else if(type.equals(VAL_REGISTER_BIRTHDAY)){
			registerForBirthdays();
		}else if(type.equals(VAL_CHECK_BIRTHDAY)){
			checkBirthdayNotifications();

		}
	}

	/**
	 * Sets one alarm at the next 09:00 that repeats daily and delivers VAL_CHECK_BIRTHDAY. Request
	 * code 0 with FLAG_CANCEL_CURRENT replaces an earlier birthday alarm rather than adding a
	 * second one.
	 */
	private void registerForBirthdays(){

		Bundle bundle=new Bundle();
		bundle.putString(KEY_TYPE, VAL_CHECK_BIRTHDAY);
		Intent intent=new Intent(getApplicationContext(),NotificationHandler.class);
		intent.putExtras(bundle);
		long millies=getBirthdayCheckTime();

		PendingIntent pIntent = PendingIntent.getService(getApplicationContext(), 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, millies, AlarmManager.INTERVAL_DAY, pIntent);
	}

	/**
	 * Registers one daily alarm for each child with bedtime reminders enabled, or only for the
	 * child named by KEY_CHILD_ID. A notification time of "-1" turns that child's reminder off.
	 * Times that getMillies cannot parse give 0 and are skipped as well.
	 */
	private void registerAlarms(Bundle bundle) throws Exception {
		boolean doRegisterAll=true;
		int idToCheck=-1;
		if(bundle!=null&&bundle.containsKey(KEY_CHILD_ID)){
			doRegisterAll=false;
			idToCheck=Integer.parseInt(bundle.getString(KEY_CHILD_ID));
		}
		DataBaseHelper dbHelper = DataBaseHelper.getInstance(getApplicationContext());
		String query = "SELECT id,bedtime,bedtime_notification_time FROM CHILD_DETAILS WHERE bedtime_notification= 1";
		Log.d("", query);
		ArrayList<Child> ls_Childs=dbHelper.getChildWithNotificationEnabled("1");
		for(int i=0;i<ls_Childs.size();i++){
			int childid=ls_Childs.get(i).getId();
			if(doRegisterAll||(childid==idToCheck)){
				String bed_time=ls_Childs.get(i).getBedTime();
				String notif_time=ls_Childs.get(i).getBedTimeNotificationTime();
				int id=ls_Childs.get(i).getId();
				if(notif_time.equals("-1"))continue;
				long millies=getMillies(bed_time,notif_time);
				if(millies==0){
					continue;
				}
				Bundle b=new Bundle();
				b.putString(KEY_TYPE, VAL_SHOW_NOTIF);			
				Intent intent=new Intent(getApplicationContext(),NotificationHandler.class);
				intent.putExtras(b);
				// PendingIntent matching ignores extras and every child's intent is identical, so
				// the child id used as the request code keeps each child's alarm apart.
				// FLAG_CANCEL_CURRENT replaces that child's earlier alarm when its times change.
				PendingIntent pIntent = PendingIntent.getService(getApplicationContext(), id, intent,
						PendingIntent.FLAG_CANCEL_CURRENT);
				AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				
				// The fired intent names no child, so checkBedtimeNotifications has to work out
				// which children are due.
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, millies, AlarmManager.INTERVAL_DAY, pIntent);
				
				Calendar cal=Calendar.getInstance();
				cal.setTimeInMillis(millies);
				Logger.d("Registered alarm:"+id+" for "+cal.getTime().toString());
			
			}	    
		}

	}

	/**
	 * Returns the next 09:00 in local time: today if it has not passed yet, otherwise tomorrow.
	 * Returns 0 if parsing fails.
	 */
	private long getBirthdayCheckTime(){
		long millies = 0;
		String time = "09:00";
		Calendar cal=Calendar.getInstance();
		try{
			Date dbirth=new SimpleDateFormat("HH:mm").parse(time);
			cal.setTime(dbirth);
			Calendar calendar=Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY));
			calendar.set(Calendar.MINUTE, cal.get(Calendar.MINUTE));
			calendar.set(Calendar.SECOND, 0);
			dbirth=calendar.getTime();
			Date dcurrent=Calendar.getInstance().getTime();
			if(dcurrent.before(dbirth)){
				Logger.d("Birthday Check Time::"+dbirth.toString());
				millies=dbirth.getTime();
			}else{
				// At or after 09:00 the start moves to the same time tomorrow, since a start time
				// in the past makes AlarmManager fire at once.
				calendar.add(Calendar.DATE, 1);
				dbirth=calendar.getTime();
			}
			millies=dbirth.getTime();
		}catch(Exception e){}
		return millies;
	}

	/**
	 * Returns the next moment that is tnotif minutes before bedtime tbed, today or tomorrow. For
	 * example, bed "21:00" with notif "30" gives 20:30; at 20:45 that has passed, so the result is
	 * 20:30 tomorrow. Any parse failure returns 0, which registerAlarms skips.
	 */
	private long getMillies(String tbed, String tnotif) {
		long millies=0;
		Calendar cal=Calendar.getInstance();
		try{
			// notification time is the bedtime minus the given number of minutes
			Date dbed=new SimpleDateFormat("HH:mm").parse(tbed);
			cal.setTime(dbed);
			Calendar calendar=Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY));
			calendar.set(Calendar.MINUTE, cal.get(Calendar.MINUTE));
			calendar.set(Calendar.SECOND, 0);
			// The multiply and divide cancel out, leaving minus tnotif minutes. Calendar.add rolls
			// back into the previous day when the offset is larger than the time since midnight:
			// bed 00:10 minus 30 gives 23:40 of the day before, which has passed and so moves on a
			// day.
			calendar.add(Calendar.MINUTE, (Integer.parseInt(tnotif)*(1000*60*-1))/(1000*60));
			dbed=calendar.getTime();
			cal=Calendar.getInstance();
			Date dcurrent=cal.getTime();
			if(dcurrent.before(dbed)){
				millies=dbed.getTime();
			}else{
				cal.setTime(dbed);
				cal.add(Calendar.DATE, 1);
				millies=cal.getTimeInMillis();
			}
		}catch(Exception e){}
		return millies;
	}

	/**
	 * Collects every child whose birthday has today's day and month, joins the names with commas
	 * and posts one birthday notification. Nothing is shown when no birthday matches.
	 */
	private void checkBirthdayNotifications() {
		DataBaseHelper dbHelper = DataBaseHelper.getInstance(getApplicationContext());
		String names="";
		ArrayList<Child> ls_Child=dbHelper.getAllChilds();
		for(int i=0;i<ls_Child.size();i++){
			String name=ls_Child.get(i).getName();
			String birthday=ls_Child.get(i).getBirthday();
			Logger.d("Checking birthday::"+birthday);
			boolean show=ifTodayBirthday(birthday);
			if(show){
				names=names+name+",";
			}
		}
		if(names.length()>0){
			// Drops the trailing comma left by the loop, so "Ann,Bob," becomes "Ann,Bob".
			names=names.substring(0,names.length()-1);
			String title="Happy birthday "+names;
			String message="Ask 'Kids Voice Search' about it.";
			showTopNotification(Notif_Birthday,title,message);
		}
	}

	/**
	 * Birthdays are "dd-MM-yyyy" and the year is ignored. A null or unparsable date counts as not
	 * today, because the exception is caught.
	 */
	private boolean ifTodayBirthday(String date){
		try{
			SimpleDateFormat sdf=new SimpleDateFormat("dd-MM-yyyy");
			Date dateToCheck=sdf.parse(date);
			Calendar cal=Calendar.getInstance();
			int presentMonth=cal.get(Calendar.MONTH);
			int presentDay=cal.get(Calendar.DAY_OF_MONTH);
			cal.setTime(dateToCheck);
			int monthToCheck=cal.get(Calendar.MONTH);
			int dayToCheck=cal.get(Calendar.DAY_OF_MONTH);
			if((monthToCheck==presentMonth)&&(dayToCheck==presentDay)){
				return true;
			}
		}catch(Exception e){}
		return false;
	}

	/**
	 * Lists the first names of children whose reminder window covers the current minute and posts
	 * one bedtime notification for them.
	 */
	private void checkBedtimeNotifications() {
		DataBaseHelper dbHelper = DataBaseHelper.getInstance(getApplicationContext());
		String names="";
		ArrayList<Child> ls_Childs=dbHelper.getChildWithNotificationEnabled("1");
		for(int i=0;i<ls_Childs.size();i++){		 
			String name=ls_Childs.get(i).getFirstName();
			String bed_time=ls_Childs.get(i).getBedTime();
			String notif_time=ls_Childs.get(i).getBedTimeNotificationTime();
			if(notif_time.equals("-1")){
				continue;
			}
			boolean show=checkForNotifTime(bed_time,notif_time);
			if(show){
				names=names+name+", ";
			}
		}

		if(names.length()>0){
			// Drops the trailing ", " and turns the last separator into " &". For example, "Ann,
			// Bob, Cy, " becomes "Ann, Bob, Cy" and then "Ann, Bob & Cy"; a single name is left as
			// it is.
			names=names.substring(0,names.length()-2);
			if(names.contains(",")){
				int index=names.lastIndexOf(",");
				names=names.substring(0,index)+" &"+names.substring(index+1);
			}
			String title=names+getString(R.string.notif_bedtime_title);
			String message=getString(R.string.notif_general_message);
			showTopNotification(Notif_BedTime,title,message);	
		}
	}

	/**
	 * True when the current time falls in the window from the reminder minute (bedtime minus ntime
	 * minutes) up to, but not including, bedtime.
	 */
	private boolean checkForNotifTime(String btime, String ntime) {
		Calendar calendar=Calendar.getInstance();
		int currhour=calendar.get(Calendar.HOUR_OF_DAY);
		int currmin=calendar.get(Calendar.MINUTE);

		try{
			Calendar cal=Calendar.getInstance();
			Date bdate = new SimpleDateFormat("HH:mm").parse(btime);
			cal.setTime(bdate);
			cal.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
			cal.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
			cal.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
			cal.add(Calendar.MINUTE, Integer.parseInt(ntime)*-1);
			int nhour=cal.get(Calendar.HOUR_OF_DAY);
			int nmin=cal.get(Calendar.MINUTE);

			// The reminder shows from its minute until bedtime, so an alarm that the system
			// delivers a few minutes late still shows it.
			int late=(currhour*60+currmin-nhour*60-nmin+24*60)%(24*60);
			// late counts the minutes since the reminder minute, wrapped into 0 to 1439 by adding
			// a day before the modulo. For a 23:40 reminder at 00:05 it gives (5 - 1420 + 1440) %
			// 1440 = 25, which is under 30, so the reminder shows. For a 20:30 reminder at 20:25
			// it gives 1435, so it does not.
			if(late<Integer.parseInt(ntime)){
				return true;
			}
		}catch(Exception e){}
		return false;
	}

	/**
	 * Posts a notification with the given id and picks the sound from the SELECTED_RINGTONE
	 * preference: 0 is the default notification sound, 1 is silent, and any other value uses the
	 * URI stored under SELECTED_RINGTONE_URI. Tapping the notification opens MicrophoneActivity in
	 * a fresh task.
	 */
	private void showTopNotification(int id, String title, String message){

		int selected=PreferenceUtils.getDefaultAppPreferences(getApplicationContext()).getInt(PreferenceUtils.SELECTED_RINGTONE,0);		
		Uri soundUri= null;
		if(selected==0){
			soundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		}else if(selected==1){
			// silent: no sound
		}else{
			soundUri= Uri.parse(PreferenceUtils.getDefaultAppPreferences(getApplicationContext()).getString(PreferenceUtils.SELECTED_RINGTONE_URI,""));
		}

		Intent intent=new Intent(getApplicationContext(),MicrophoneActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// FLAG_UPDATE_CURRENT keeps one shared activity PendingIntent and refreshes it with these
		// flags on each post.
		PendingIntent pIntent=PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);		
		
		Notification.Builder mBuilder =new Notification.Builder(this)
		.setSmallIcon(R.drawable.ic_notification)
		.setContentTitle(title)
		.setContentText(message)
		.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(), 0)).setDefaults(Notification.DEFAULT_LIGHTS);
			
		mBuilder.setAutoCancel(true);

		if(selected!=1){
			mBuilder.setSound(soundUri);
		}
		// System vibration is left off here; when NOTIF_VIBRATE is on, vibration is played
		// separately below.
		mBuilder.setVibrate(null);
		// Replaces the blank content intent set in the builder chain, so a tap opens
		// MicrophoneActivity.
		mBuilder.setContentIntent(pIntent);
		Notification notif=mBuilder.getNotification();

		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.notify(id, notif);

		boolean vibrate=PreferenceUtils.getDefaultAppPreferences(getApplicationContext()).getBoolean(PreferenceUtils.NOTIF_VIBRATE, false);
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);


		if(vibrate){
			// Starts at once, buzzes for 200 ms, pauses for 100 ms and buzzes for 200 ms; repeat
			// index -1 plays the pattern only once.
			long pattern[]=new long[]  {0,200,100,200};
			vibrator.vibrate(pattern,-1);
		}
	}
}
