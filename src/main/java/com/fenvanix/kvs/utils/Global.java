package com.fenvanix.kvs.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.fenvanix.kidsvoicesearch.R;
import com.fenvanix.kvs.billing.util.BillingHelper;

import java.util.Calendar;

/**
 * Shared helpers: purchase state and prompt, feedback mail, settings results, input checks,
 * height units and the date texts put into the answers.
 */
public class Global {

	/**
	 * Set by BillingHelper once it knows whether in-app billing works on the device.
	 */
	public static boolean bl_Billing_Supported = false;

	/**
	 * BillingHelper records a purchase as true under the item's sku.
	 */
	public static boolean isPurchased(Context c, String sku) {
		return PreferenceUtils.getDefaultAppPreferences(c).getBoolean(sku, false);
	}

	/**
	 * Asks to buy the upgrade; accepting starts the purchase. The activity must implement
	 * IBillingCallback, as BillingHelper needs.
	 */
	public static void unlock(final Activity activity, String message) {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.ttl_upgrade)
				.setMessage(message)
				.setPositiveButton(R.string.lbl_upgrade_now, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						new BillingHelper(activity, BillingHelper.IABType.E_BUY_PRODUCT,
								"com.fenvanix.kidsvoicesearch.iab.item.upgrade1");
					}
				})
				.setNegativeButton(R.string.lbl_not_now, null)
				.show();
	}

	/**
	 * Opens a mail app with the feedback subject and body. Works from an application context too.
	 */
	public static void sendFeedback(Context context) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.msg_feedback_subject));
		intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.msg_feedback_body));
		Intent chooser = Intent.createChooser(intent, context.getString(R.string.ttl_send_feedback));
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}

	/**
	 * Settings' result: 830287 a new theme, 830289 a new language. Either restarts the activity,
	 * which then reopens Settings.
	 */
	public static void handleActivityResult(int resultCode, Activity activity, Intent data) {
		if (resultCode == 830287)
			ThemesUtils.changeToTheme(activity, data.getExtras().getInt("SelectedTheme"), "OpenSettings");
		else if (resultCode == 830289)
			ThemesUtils.changeToLocale(activity, "OpenSettings");
	}

	public static boolean ValidateNotNullNotEmpty(String str) {
		return str != null && str.length() > 0;
	}

	/**
	 * The stored centimetres in the chosen unit: unchanged for metric, otherwise inches rounded to
	 * one decimal.
	 */
	public static float getHeight(boolean isMetric, float cm) {
		if (isMetric)
			return cm;
		return Math.round(cm / 2.54f * 10) / 10f;
	}

	/**
	 * Age as "5 years and 3 months", "5 years", "1 year and 1 month" or, under one year,
	 * "7 months".
	 */
	public static String CalculateAge(Calendar now, Calendar birth) {
		int months = ageInMonths(now, birth);
		int years = months / 12;
		months = months % 12;
		if (years == 0)
			return unit(months, "month");
		return twoUnits(years, "year", months, "month");
	}

	/**
	 * Completed years of age.
	 */
	public static int CalculateAgeYears(Calendar now, Calendar birth) {
		return ageInMonths(now, birth) / 12;
	}

	/**
	 * Difference of the calendar years only.
	 */
	public static int CalculateAgeYears2(Calendar now, Calendar birth) {
		return now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
	}

	/**
	 * Time from now to the coming birthday as "2 months and 3 days", "1 month" or "12 days".
	 */
	public static String CalculateTimeToBirthday(Calendar now, Calendar nextBirthday) {
		return monthsAndDays(dateOnly(now), dateOnly(nextBirthday));
	}

	/**
	 * Time from now until the given day as "2 months and 3 days", "1 day" or "today". A day that
	 * has passed this year counts to the same day next year.
	 */
	public static String GetTimeInEvent(Calendar day) {
		Calendar today = dateOnly(Calendar.getInstance());
		Calendar event = dateOnly(day);
		if (event.compareTo(today) == 0)
			return "today";
		if (event.before(today))
			event.add(Calendar.YEAR, 1);
		return monthsAndDays(today, event);
	}

	/**
	 * The time between the two as "1 hour and 20 minutes", "2 hours" or "45 minutes", rounded to
	 * the nearest minute; "" when they are less than a minute apart.
	 */
	public static String DifferenceBetweenDates(Calendar a, Calendar b) {
		long diff = Math.abs(a.getTimeInMillis() - b.getTimeInMillis());
		if (diff < 60000)
			return "";
		long minutes = Math.round(diff / 60000.0);
		return twoUnits((int) (minutes / 60), "hour", (int) (minutes % 60), "minute");
	}

	private static int ageInMonths(Calendar now, Calendar birth) {
		int months = (now.get(Calendar.YEAR) - birth.get(Calendar.YEAR)) * 12
				+ now.get(Calendar.MONTH) - birth.get(Calendar.MONTH);
		if (now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))
			months--;
		return months;
	}

	// Whole months from "from" (moving the day of month forward), then the days left.
	private static String monthsAndDays(Calendar from, Calendar to) {
		int months = (to.get(Calendar.YEAR) - from.get(Calendar.YEAR)) * 12
				+ to.get(Calendar.MONTH) - from.get(Calendar.MONTH);
		Calendar mid = (Calendar) from.clone();
		mid.add(Calendar.MONTH, months);
		if (mid.after(to)) {
			months--;
			mid = (Calendar) from.clone();
			mid.add(Calendar.MONTH, months);
		}
		int days = (int) Math.round((to.getTimeInMillis() - mid.getTimeInMillis()) / 86400000.0);
		return twoUnits(months, "month", days, "day");
	}

	private static Calendar dateOnly(Calendar cal) {
		Calendar date = Calendar.getInstance();
		date.clear();
		date.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		return date;
	}

	private static String unit(int count, String name) {
		return count + " " + name + (count == 1 ? "" : "s");
	}

	// Leaves out a part that is zero; "" when both are.
	private static String twoUnits(int first, String firstName, int second, String secondName) {
		if (first == 0)
			return second == 0 ? "" : unit(second, secondName);
		if (second == 0)
			return unit(first, firstName);
		return unit(first, firstName) + " and " + unit(second, secondName);
	}
}
