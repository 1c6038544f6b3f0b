/*
 * Collects a child's personal details. Birthday and bedtime are chosen through date and time
 * picker dialogs that write back into the form. Bedtime notification controls stay disabled behind
 * an upgrade prompt until a purchase is recorded. getChildData runs CheckValidation and either
 * builds a Child from the fields or returns null. Height is typed in the unit set in preferences
 * and converted to centimetres when imperial is chosen.
 */
package com.lorratix.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fenvanix.kidsvoicesearch.R;
import com.fenvanix.kvs.dataTypes.Child;
import com.fenvanix.kvs.utils.Global;
import com.fenvanix.kvs.utils.PreferenceUtils;

import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PersonalInfoFragment extends Fragment implements View.OnClickListener {
	private EditText name, nick, address;
	private EditText phone, et_Height;
	private TextView birthday, bedtime, height;
	private Spinner gender, bedtimeNotif;
	private Switch bedtimeEnabled;
	/**
	 * The birthday in the day-month-year form written by the date picker, kept apart from the
	 * locale-formatted text shown in the birthday view. It stays null until a date is picked.
	 */
	private String str_birthDay;

	Context mContext;
	LinearLayout layout_bedtimeNotifications;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.personal_info_fragment, null);

		name = (EditText) rootView.findViewById(R.id.et_Fullname);
		nick = (EditText) rootView.findViewById(R.id.et_Nickname);
		address = (EditText) rootView.findViewById(R.id.et_Address);
		birthday = (TextView) rootView.findViewById(R.id.tv_birthdate);
		phone = (EditText) rootView.findViewById(R.id.et_Phone);
		height = (TextView) rootView.findViewById(R.id.tv_Height);
		et_Height = (EditText) rootView.findViewById(R.id.et_Height);

		bedtime = (TextView) rootView.findViewById(R.id.tv_bedtime);
		bedtimeEnabled = (Switch) rootView.findViewById(R.id.switch_bedtime);
		bedtimeNotif = (Spinner) rootView
				.findViewById(R.id.sp_BedtimeNotifications);
		gender = (Spinner) rootView.findViewById(R.id.sp_Gender);
		birthday.setOnClickListener(this);
		bedtime.setOnClickListener(this);

		// Reads preferences through mContext, which onAttach sets before onCreateView runs.
		initializeHeight();

		layout_bedtimeNotifications = (LinearLayout) rootView
				.findViewById(R.id.layout_bedtimeNotifications);
		// With the upgrade bought, the overlay layout is hidden and the controls stay usable.
		// Otherwise the controls are disabled, and clicking the layout opens the upgrade prompt
		// through onClick.
		if (Global.isPurchased(getActivity(), "com.fenvanix.kidsvoicesearch.iab.item.upgrade1")) {
			layout_bedtimeNotifications.setVisibility(View.GONE);
		} else {
			layout_bedtimeNotifications.setOnClickListener(this);
			bedtimeEnabled.setEnabled(false);
			bedtimeNotif.setEnabled(false);
		}

		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		mContext = activity;
		super.onAttach(activity);
	}

	/**
	 * Returns null whenever validation fails, so callers must check before using the result.
	 */
	public Child getChildData() {
		Child child = null;
		if (CheckValidation()) {
			child = new Child();
			child.setName(name.getText().toString());
			child.setNick(nick.getText().toString());
			child.setAddress(address.getText().toString());
			child.setBirthday(str_birthDay);
			child.setPhone(phone.getText().toString());
			float height = getChildHeight();
			child.setHeight(height);
			child.setBedTime(bedtime.getText().toString());
			child.setBedTimeNotification(bedtimeEnabled.isChecked() ? "1" : "0");
			// The notification value is the selected text up to its first space, so "15 minutes"
			// becomes "15". Each entry in this spinner must therefore contain a space.
			String selectednotif = bedtimeNotif.getSelectedItem().toString();
			child.setBedTimeNotificationTime(selectednotif.substring(0,
					selectednotif.indexOf(" ")));
			// The first gender entry maps to 1 and every other position to 0.
			child.setGender(gender.getSelectedItemPosition() == 0 ? 1 : 0);
		}
		return child;
	}

	/**
	 * Nickname is optional; height must be a number, so getChildHeight can parse it.
	 */
	private boolean CheckValidation() {
		// The height pattern accepts "12", "12.", "12.5" and ".5", and rejects an empty field, a
		// sign or an exponent. It trims just as getChildHeight does, so anything that passes here
		// can be parsed there. The nickname is not checked.
		return (Global.ValidateNotNullNotEmpty(name.getText().toString())
				&& Global.ValidateNotNullNotEmpty(address.getText().toString())
				&& Global.ValidateNotNullNotEmpty(birthday.getText().toString())
				&& Global.ValidateNotNullNotEmpty(phone.getText().toString())
				&& Global.ValidateNotNullNotEmpty(bedtime.getText().toString())
				&& gender.getSelectedItemPosition() != -1 && et_Height.getText()
				.toString().trim().matches("\\d+\\.?\\d*|\\.\\d+"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_birthdate:
			showDatePickerDialog("Select birthday");
			break;

		case R.id.tv_bedtime:
			// The current bedtime text is passed on so the dialog opens at the time already
			// chosen.
			String time = ((TextView) v).getText().toString();
			showTimePickerDialog("Select bedtime", time);
			break;

		case R.id.layout_bedtimeNotifications:
			if (!Global.isPurchased(getActivity(),
					"com.fenvanix.kidsvoicesearch.iab.item.upgrade1"))
				Global.unlock(getActivity(),
						getString(R.string.lbl_upgrade_bedtime_notification));
			break;
		}
	}

	private void showTimePickerDialog(String title, String time) {
		Calendar cal = Calendar.getInstance();
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);
		// Text that does not parse as HH:mm, such as an empty field, is caught and the dialog
		// falls back to the current time.
		if (time != null) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
				Date date = sdf.parse(time);
				cal.setTime(date);
				hour = cal.get(Calendar.HOUR_OF_DAY);
				min = cal.get(Calendar.MINUTE);
			} catch (Exception e) {
			}
		}

		final TimePickerDialog timePickerDialog = new TimePickerDialog(
				mContext, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hour, int min) {

						String time = "";
						// Zero-padding gives hour 7 and minute 5 as "07:05", which matches the
						// HH:mm parse on the next opening.
						if (hour <= 9)
							time += "0" + hour;
						else
							time += hour;
						time += ":";
						if (min <= 9)
							time += "0" + min;
						else
							time += min;
						bedtime.setText(time);
					}
				}, hour, min, true);
		timePickerDialog.setTitle(title);
		timePickerDialog.show();
	}

	private void showDatePickerDialog(String title) {
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		// Parses the unpadded form written by the listener below, such as "5-3-2015", so the
		// picker reopens on the stored birthday, or on today if parsing fails.
		if (str_birthDay != null) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
				Date d = sdf.parse(str_birthDay);
				cal.setTime(d);
				year = cal.get(Calendar.YEAR);
				month = cal.get(Calendar.MONTH);
				day = cal.get(Calendar.DAY_OF_MONTH);
			} catch (Exception e) {
			}
		}

		DatePickerDialog datePickerDialog = new DatePickerDialog(mContext,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// The picker's month is zero-based, so monthOfYear 0 is stored as 1. Day
						// and month are not zero-padded.
						str_birthDay = dayOfMonth + "-" + (monthOfYear + 1)
								+ "-" + year;
						// The display uses the device's date format, while str_birthDay keeps the
						// fixed form that showDatePickerDialog and getChildData use.
						birthday.setText(getFormattedDate(str_birthDay));
					}
				}, year, month, day);
		// birthdays cannot lie in the future
		datePickerDialog.getDatePicker()
				.setMaxDate(System.currentTimeMillis());
		datePickerDialog.show();
	}

	/**
	 * Only the label changes with the unit setting; the typed value is converted later in
	 * getChildHeight.
	 */
	private void initializeHeight() {
		boolean metric = PreferenceUtils.getDefaultAppPreferences(mContext)
				.getBoolean(PreferenceUtils.Measurements_System_Metric, true);
		if (metric)
			height.setText(getString(R.string.lbl_height_metric));
		else
			height.setText(getString(R.string.lbl_height_imperial));
	}

	private float getChildHeight() {
		String val = et_Height.getText().toString().trim();
		float h = Float.parseFloat(val);

		boolean metric = PreferenceUtils.getDefaultAppPreferences(mContext)
				.getBoolean(PreferenceUtils.Measurements_System_Metric, true);
		// imperial input is in inches, stored height is in centimetres
		if (!metric) {
			// An imperial entry of 50 inches is stored as 127 centimetres; metric input is
			// returned unchanged.
			h = h * 2.54f;
		}
		return h;
	}

	private String getFormattedDate(String str_date) {

		// Parses the fixed day-month-year string so it can be re-rendered with the device's locale
		// date format.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		Date date = null;
		try {
			date = sdf.parse(str_date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Format dateFormat = DateFormat.getDateFormat(getActivity());
		return dateFormat.format(date);
	}

    /**
     * Enables the bedtime notification controls and hides the upgrade overlay once the upgrade is
     * owned. The null checks let it be called before onCreateView has bound the views.
     */
    public void unlock() {
        if (layout_bedtimeNotifications != null)
            layout_bedtimeNotifications.setVisibility(View.GONE);
        if (bedtimeEnabled != null && bedtimeNotif != null) {
            bedtimeEnabled.setEnabled(true);
            bedtimeNotif.setEnabled(true);
        }
    }
}
