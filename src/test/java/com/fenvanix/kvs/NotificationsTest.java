/*
 * Checks the bedtime and birthday reminders run by NotificationHandler, a service whose job is
 * chosen by a type string extra. A boot broadcast starts two registration runs. Registration sets
 * daily wake-up alarms whose pending intents start the service again with a show or check type,
 * and those runs post notifications. Each test stores children through store, with bedtimes as
 * minute offsets from a minute-aligned now. It then calls run for each type and reads the alarms
 * or posted notifications back from the shadows.
 */
package com.fenvanix.kvs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;

import com.fenvanix.kidsvoicesearch.R;
import com.fenvanix.kvs.ui.MicrophoneActivity;
import com.fenvanix.kvs.utils.PreferenceUtils;
import com.fenvanix.kvs.worker.NotificationHandler;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

	private Context context;
	private Calendar now;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.resetApp();
		context = AppTestSupport.context();
		// The app reads the real clock: start well inside a minute, so every run sees the same one.
		now = Calendar.getInstance();
		// For example, at second 55 the test sleeps 61 - 55 = 6 seconds and wakes at second 1 of
		// the next minute.
		if (now.get(Calendar.SECOND) > 50)
			Thread.sleep((61 - now.get(Calendar.SECOND)) * 1000L);
		// The clock is read again after any sleep, then cut to the whole minute, so at(n) yields
		// exact minutes that match the HH:mm bedtimes handed to the app.
		now = Calendar.getInstance();
		now.set(Calendar.SECOND, 0);
		now.set(Calendar.MILLISECOND, 0);
	}

	/**
	 * Works on a clone so now stays fixed; negative minutes move back in time, and Calendar rolls
	 * the date when midnight is crossed.
	 */
	private Calendar at(int minutes) {
		Calendar cal = (Calendar) now.clone();
		cal.add(Calendar.MINUTE, minutes);
		return cal;
	}

	/**
	 * Returns the id storeChild gives the new child. The bedtime is now plus bedtimeFromNow
	 * minutes as HH:mm, so 120 at 18:30 stores "20:30". The height is always 100, and notify and
	 * minutes pass through as strings.
	 */
	private int store(String name, String birthday, int bedtimeFromNow, String notify, String minutes) {
		return AppTestSupport.storeChild(name, "", birthday, 100f,
				new SimpleDateFormat("HH:mm").format(at(bedtimeFromNow).getTime()), notify, minutes, new Object[0]);
	}

	/** Starts the service as the system would and lets its worker thread finish. */
	private void run(String type) {
		Intent intent = new Intent(context, NotificationHandler.class).putExtra(NotificationHandler.KEY_TYPE, type);
		// The service is created before its start command, in the order the system uses.
		Robolectric.buildService(NotificationHandler.class, intent).create().startCommand(0, 1);
		// Every looper except the main one is idled, which drains work the service queued on its
		// own thread before the test reads results.
		for (Looper looper : ShadowLooper.getAllLoopers())
			if (looper != Looper.getMainLooper())
				shadowOf(looper).idle();
	}

	private Notification posted(int id) {
		// Reads whatever is currently posted under id; a later run posting the same id replaces
		// it, so each call sees the latest notification.
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	@Test
	public void bootStartsBedtimeAndBirthdayRegistration() {
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The boot receiver only runs once the main looper is idled.
		ShadowLooper.idleMainLooper();
		Application app = (Application) context;
		// getNextStartedService pops starts in order, so the bedtime registration must be started
		// before the birthday one.
		for (String type : new String[] { "val-notif", "val-birthday" }) {
			Intent started = shadowOf(app).getNextStartedService();
			assertEquals(NotificationHandler.class.getName(), started.getComponent().getClassName());
			assertEquals(type, started.getStringExtra(NotificationHandler.KEY_TYPE));
		}
		// No third service start may follow the two registrations.
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void dailyAlarmsAtBedtimeMinusMinutesAndNineForBirthdays() {
		// Ann's bedtime is 120 minutes ahead with a 15-minute lead, so her alarm is at +105. Ben's
		// bedtime was 60 minutes ago with a 30-minute lead, so -90 has passed and his alarm moves
		// to the same time tomorrow. Cy has notify "0" and gets none.
		int ann = store("Ann", "01-01-2018", 120, "1", "15");
		int ben = store("Ben", "01-01-2018", -60, "1", "30");
		store("Cy", "01-01-2018", 120, "0", "15");
		run(NotificationHandler.VAL_REGISTER_NOTIF);
		run(NotificationHandler.VAL_REGISTER_BIRTHDAY);

		List<ScheduledAlarm> alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
				.getScheduledAlarms();
		// Two bedtime alarms plus one birthday alarm; Cy's missing alarm is what keeps the count
		// at three.
		assertEquals(3, alarms.size());
		Map<Integer, ScheduledAlarm> byRequest = new HashMap<Integer, ScheduledAlarm>();
		for (ScheduledAlarm alarm : alarms) {
			assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
			assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
			// Alarms are keyed by request code: bedtime alarms use the child id returned by store,
			// and the birthday alarm uses 0.
			byRequest.put(shadowOf(alarm.operation).getRequestCode(), alarm);
		}
		Calendar tomorrow = at(-90);
		tomorrow.add(Calendar.DATE, 1);
		Calendar nine = at(0);
		nine.set(Calendar.HOUR_OF_DAY, 9);
		nine.set(Calendar.MINUTE, 0);
		// If now is at or after 9:00, today's 9:00 is gone, so the birthday check is expected at
		// 9:00 tomorrow.
		if (!now.before(nine))
			nine.add(Calendar.DATE, 1);
		assertAlarm(byRequest.get(ann), at(105), NotificationHandler.VAL_SHOW_NOTIF);
		assertAlarm(byRequest.get(ben), tomorrow, NotificationHandler.VAL_SHOW_NOTIF);
		assertAlarm(byRequest.get(0), nine, NotificationHandler.VAL_CHECK_BIRTHDAY);
	}

	private void assertAlarm(ScheduledAlarm alarm, Calendar expected, String type) {
		// Compares whole minutes only, so seconds from the app's own clock read don't matter; the
		// message prints the expected time on failure.
		assertEquals(expected.getTime().toString(), expected.getTimeInMillis() / 60000, alarm.triggerAtTime / 60000);
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(NotificationHandler.class.getName(), intent.getComponent().getClassName());
		assertEquals(type, intent.getStringExtra(NotificationHandler.KEY_TYPE));
	}

	@Test
	public void bedtimeNotificationNamesChildrenDueNowWithChosenSoundAndVibration() {
		// A child is due when now lies in the window from bedtime minus the lead up to bedtime.
		// Ann (now to +15) and Ben (now to +30) are due. Cy's window (+5 to +20) hasn't opened,
		// and Dee has reminders off.
		store("Ann Lee", "01-01-2018", 15, "1", "15");
		store("Ben Roe", "01-01-2018", 30, "1", "30");
		store("Cy Day", "01-01-2018", 20, "1", "15");
		store("Dee Fox", "01-01-2018", 15, "0", "15");
		// an alarm delivered late still reminds until bedtime
		store("Eve Kay", "01-01-2018", 10, "1", "15");
		// Eve's window runs from -5 to +10, so she is included. Fay's bedtime is this minute, so
		// she is left out.
		store("Fay Orr", "01-01-2018", 0, "1", "15");
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

		run(NotificationHandler.VAL_SHOW_NOTIF);
		Notification notification = posted(NotificationHandler.Notif_BedTime);
		// The title joins first names only, with commas and "&" before the last, then appends the
		// title string resource.
		assertEquals("Ann, Ben & Eve" + context.getString(R.string.notif_bedtime_title),
				notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(MicrophoneActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, notification.sound);
		// Vibration is off until chosen, as Settings shows it.
		assertNull(shadowOf(vibrator).getPattern());

		// Ringtone index 1 is the "None" entry of the settings list, so no sound is set; turning
		// vibration on adds the asserted pattern.
		PreferenceUtils.getDefaultAppPreferencesEditor(context).putInt(PreferenceUtils.SELECTED_RINGTONE, 1)
				.putBoolean(PreferenceUtils.NOTIF_VIBRATE, true).commit();
		run(NotificationHandler.VAL_SHOW_NOTIF);
		assertNull(posted(NotificationHandler.Notif_BedTime).sound);
		assertArrayEquals(new long[] { 0, 200, 100, 200 }, shadowOf(vibrator).getPattern());

		// Index 2 takes its sound from the stored ringtone URI.
		PreferenceUtils.getDefaultAppPreferencesEditor(context).putInt(PreferenceUtils.SELECTED_RINGTONE, 2)
				.putString(PreferenceUtils.SELECTED_RINGTONE_URI, "content://media/internal/audio/media/7").commit();
		run(NotificationHandler.VAL_SHOW_NOTIF);
		assertEquals(Uri.parse("content://media/internal/audio/media/7"), posted(NotificationHandler.Notif_BedTime).sound);
	}

	@Test
	public void birthdayNotificationNamesTodaysChildren() {
		Calendar other = at(0);
		other.add(Calendar.DATE, 1);
		// Birthdays carry a fixed past year with today's and tomorrow's day and month, so only Ann
		// matches. This title uses her full name, unlike the bedtime title.
		store("Ann Lee", new SimpleDateFormat("dd-MM-2016").format(now.getTime()), 0, "0", "15");
		store("Ben Roe", new SimpleDateFormat("dd-MM-2016").format(other.getTime()), 0, "0", "15");
		run(NotificationHandler.VAL_CHECK_BIRTHDAY);
		assertEquals("Happy birthday Ann Lee", posted(NotificationHandler.Notif_Birthday).extras
				.getCharSequence(Notification.EXTRA_TITLE).toString());
	}
}
