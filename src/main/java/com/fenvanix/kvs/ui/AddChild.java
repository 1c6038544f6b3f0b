/*
 * Lets the user enter a new child or edit an existing one, with family and friend rows, and writes
 * the result to the database. When the intent carries a serialized child, family list and friend
 * list, the screen switches to edit mode: it fills the views and swaps the menu to the removechild
 * resource. Saving reads the views back through getChildData, getFamilyData and getFriendData,
 * stores them through DataBaseHelper, and then starts NotificationHandler twice for the child id.
 * Leaving through back or home compares the current input with the loaded data and offers a
 * save-or-discard dialog. editedChildId and str_birthDay are shared state: the first decides
 * between insert and update, the second carries the raw birthday.
 */
package com.fenvanix.kvs.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.fenvanix.kidsvoicesearch.R;
import com.fenvanix.kvs.dataTypes.Child;
import com.fenvanix.kvs.dataTypes.FamilyMember;
import com.fenvanix.kvs.dataTypes.Friend;
import com.fenvanix.kvs.db.DataBaseHelper;
import com.fenvanix.kvs.utils.Global;
import com.fenvanix.kvs.utils.NoDefaultSpinner;
import com.fenvanix.kvs.utils.PreferenceUtils;
import com.fenvanix.kvs.utils.TestFlightCheckPoints;
import com.fenvanix.kvs.utils.ThemesUtils;
import com.fenvanix.kvs.worker.NotificationHandler;
import com.testflightapp.lib.TestFlight;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Acts as the click listener for the birthday and bedtime labels, both add-row buttons and the
 * upgrade layout, and routes every save path into SAVE or UPDATE.
 */
@SuppressWarnings("deprecation")
@SuppressLint("SimpleDateFormat")
public class AddChild extends BaseActivity implements View.OnClickListener {

	/**
	 * Each holds one inflated family_row or friends_row view per entry; getFamilyData and
	 * getFriendData walk the children in order, so row order becomes list order.
	 */
	private LinearLayout ll_container_family;
	private LinearLayout ll_container_friend;

	private EditText name;
	private EditText nick;
	private EditText address;

	private TextView bedtime;
	private TextView tv_birthday;
	private TextView tv_Height;

	private EditText phone;
	private EditText et_Height;

	private Switch bedtimeEnabled;
	private Spinner bedtimeNotif;
	private Spinner gender;

	/**
	 * -1 marks a new child. In edit mode it holds the passed child's id, which action_addchild
	 * uses to choose SAVE or UPDATE and which the delete dialog uses as the row id.
	 */
	int editedChildId = -1;

	/**
	 * Data passed in for editing, kept so Comparison can detect edits; child stays null when
	 * adding, and several branches test that null to tell the two modes apart.
	 */
	Child child;
	ArrayList<FamilyMember> family;
	ArrayList<Friend> friends;
	/**
	 * Menu resource that onCreateOptionsMenu inflates. onCreate switches it to removechild in edit
	 * mode, before the menu is created.
	 */
	private int Menu_Id = R.menu.addchild;
	/**
	 * Birthday in dd-MM-yyyy form, as stored on the child. tv_birthday only shows a
	 * locale-formatted copy, so this field, not the view text, is what gets saved.
	 */
	String str_birthDay = "";

	@Override
	protected void onStart() {
		super.onStart();
		// Reports the activity start to EasyTracker; onStop sends the matching activityStop.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemesUtils.SetTheme(this);
		setContentView(R.layout.screen_addchild);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		ThemesUtils.SetActionBarIcon(this);
		// Extras mean edit mode, and the child must then be present because getId is called on it
		// directly.
		Bundle extras = getIntent().getExtras();
		String title = "Add child";
		if (extras != null) {
			child = (Child) extras.getSerializable("child");
			family = (ArrayList<FamilyMember>) extras.getSerializable("family");
			friends = (ArrayList<Friend>) extras.getSerializable("friends");
			editedChildId = child.getId();
			Menu_Id = R.menu.removechild;
			title = "Edit child";
			TestFlight.passCheckpoint(TestFlightCheckPoints.EDIT_CHILD_DISPLAY);
		} else
			TestFlight.passCheckpoint(TestFlightCheckPoints.ADD_CHILD_DISPLAY);
		getActionBar().setTitle(title);

		name = (EditText) findViewById(R.id.et_Fullname);
		nick = (EditText) findViewById(R.id.et_Nickname);
		address = (EditText) findViewById(R.id.et_Address);

		tv_birthday = (TextView) findViewById(R.id.tv_birthdate);
		phone = (EditText) findViewById(R.id.et_Phone);
		tv_Height = (TextView) findViewById(R.id.tv_Height);
		et_Height = (EditText) findViewById(R.id.et_Height);

		bedtime = (TextView) findViewById(R.id.tv_bedtime);
		bedtimeEnabled = (Switch) findViewById(R.id.switch_bedtime);
		bedtimeNotif = (Spinner) findViewById(R.id.sp_BedtimeNotifications);
		gender = (Spinner) findViewById(R.id.sp_Gender);

		// Set Onclick listener for birthdate and bedtime views
		tv_birthday.setOnClickListener(this);
		bedtime.setOnClickListener(this);

		// initialize height hint and value based on measurement system from
		// settings.
		initializeHeight();

		// Enable the notification time spinner only when the bedtime switch is on
		bedtimeEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				bedtimeNotif.setEnabled(isChecked);
			}
		});
		// Starts disabled. In edit mode PrePopulateViews checks the switch afterwards, which fires
		// the listener above and re-enables the spinner when the saved flag is "1".
		bedtimeNotif.setEnabled(false);

		// **************--------------Family Details - Start
		// here---------------**********
		ll_container_family = (LinearLayout) findViewById(R.id.familyItemContainer);
		Button addMore = (Button) findViewById(R.id.btn_add_family);
		addMore.setOnClickListener(this);
		// **************--------------Family Details - Ends
		// here---------------**********

		// **************--------------Friends Details - Start
		// here---------------**********
		ll_container_friend = (LinearLayout) findViewById(R.id.friendsContainer);
		Button addMoreFriends = (Button) findViewById(R.id.btn_add_friend);
		addMoreFriends.setOnClickListener(this);
		// **************--------------Friends Details - Ends
		// here---------------**********
		if (extras != null)
			PrePopulateViews();
		else {
			// Initialize 2 friend rows and 4 family rows by default
			AddFriendViewsToContainer(2);
			AddFamilyViewsToContainer(4);
		}

		// Purchase gate. Once the upgrade item is bought, this layout is hidden. Otherwise tapping
		// it opens the unlock prompt through onClick, and the switch and spinner are disabled even
		// if prefilled data had enabled them.
		LinearLayout layout_bedtimeNotifications = (LinearLayout) findViewById(R.id.layout_bedtimeNotifications);

		if (Global.isPurchased(getApplicationContext(),
				"com.fenvanix.kidsvoicesearch.iab.item.upgrade1")) {
			layout_bedtimeNotifications.setVisibility(LinearLayout.GONE);
		} else {
			layout_bedtimeNotifications.setOnClickListener(this);
			bedtimeEnabled.setEnabled(false);
			bedtimeNotif.setEnabled(false);
		}
	}

	// method prepopulates all the views with the given child data.
	private void PrePopulateViews() {
		Switch switch_bedtime = (Switch) findViewById(R.id.switch_bedtime);
		// This lookup and bedtimeEnabled refer to the same switch_bedtime view, so the checked
		// state is set twice with the same value.
		switch_bedtime.setChecked(child.getBedTimeNotification().equals("1"));

		name.setText(child.getName());
		nick.setText(child.getNick());
		address.setText(child.getAddress());
		// Keeps the raw stored string so that saving writes it back unchanged unless the date
		// picker replaces it.
		str_birthDay = child.getBirthday();
		tv_birthday.setText(getFormattedDate(str_birthDay));
		phone.setText(child.getPhone());
		bedtime.setText(child.getBedTime());
		bedtimeEnabled.setChecked(child.getBedTimeNotification().equals("1"));
		// Maps the stored minute count to a spinner index: 5, 10, 15, 20 and 30 become 0 to 4, so
		// "20" selects index 3.
		int position = Integer.parseInt(child.getBedTimeNotificationTime());
		if (position == 5)
			position = 0;
		else if (position == 10)
			position = 1;
		else if (position == 15)
			position = 2;
		else if (position == 20)
			position = 3;
		else if (position == 30)
			position = 4;
		bedtimeNotif.setSelection(position);
		// Gender is stored inverted relative to the spinner position: 0 selects row 1 and 1
		// selects row 0, the reverse of the mapping in getChildData.
		gender.setSelection(child.getGender() == 0 ? 1 : 0, true);
		// Inflates exactly one row per saved member, then fills row i from family item i. Relation
		// ids are one-based, so id 3 selects spinner position 2.
		AddFamilyViewsToContainer(family.size());
		for (int i = 0; i < family.size(); i++) {
			View view = ll_container_family.getChildAt(i);
			NoDefaultSpinner spinner = (NoDefaultSpinner) view
					.findViewById(R.id.sp_Relation);
			spinner.setSelection(family.get(i).getRelationId() - 1);
			EditText et_relation = (EditText) view.findViewById(R.id.et_relation);
			et_relation.setText(family.get(i).getName());
		}
		// Friends sit two per row, so rows = ceil(size / 2). For 3 friends that gives 2 rows:
		// friends 0 and 1 go in row 0, and friend 2 goes in the first slot of row 1.
		int frienids = (int) Math.ceil(friends.size() / 2.0);
		AddFriendViewsToContainer(frienids);
		for (int i = 0; i < friends.size(); i = i + 2) {
			View view = ll_container_friend.getChildAt(i / 2);
			EditText et_friend_firstname = (EditText) view.findViewById(R.id.et_friend_1);
			if (i < friends.size())
				et_friend_firstname.setText(friends.get(i).getName());
			EditText et_friend_lasttname = (EditText) view.findViewById(R.id.et_friend_2);
			if (i + 1 < friends.size())
				et_friend_lasttname.setText(friends.get(i + 1).getName());
		}
	}

	/**
	 * Returns null whenever CheckChildValidation fails, and callers treat null as incomplete
	 * input. Height goes through getChildHeight, so it is stored after any inch conversion.
	 */
	public Child getChildData() {
		Child child = null;
		if (CheckChildValidation()) {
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
			// Keeps only the text before the first space of the chosen item, so an entry such as
			// "15 min" would be stored as "15". PrePopulateViews maps that form back to an index.
			String notiftime = bedtimeNotif.getSelectedItem().toString();
			child.setBedTimeNotificationTime(notiftime.substring(0,
					notiftime.indexOf(" ")));
			// Inverse of the mapping used when prefilling: spinner position 0 is stored as gender
			// 1, and any other position as 0.
			child.setGender(gender.getSelectedItemPosition() == 0 ? 1 : 0);
		}
		return child;
	}

	/**
	 * Every listed field must be non-empty, while nick is optional. Height is checked on its
	 * trimmed text, which must be a number, so getChildHeight can parse it.
	 */
	private boolean CheckChildValidation() {
		return Global.ValidateNotNullNotEmpty(name.getText().toString())
				&& Global.ValidateNotNullNotEmpty(address.getText().toString())
				&& Global.ValidateNotNullNotEmpty(tv_birthday.getText()
						.toString())
				&& Global.ValidateNotNullNotEmpty(phone.getText().toString())
				&& Global.ValidateNotNullNotEmpty(bedtime.getText().toString())
				&& Global.ValidateNotNullNotEmpty(et_Height.getText().toString().trim())
				&& gender.getSelectedItemPosition() != -1
				&& et_Height.getText().toString().trim().matches("\\d+\\.?\\d*|\\.\\d+");
	}

	/**
	 * True if any single text field, nick included, has content. For a new child this decides,
	 * together with the list getters, whether leaving needs the discard dialog.
	 */
	private boolean CheckIfAnyFieldIsUpdated() {
		return (Global.ValidateNotNullNotEmpty(name.getText().toString())
				|| Global.ValidateNotNullNotEmpty(nick.getText().toString())
				|| Global.ValidateNotNullNotEmpty(address.getText().toString())
				|| Global.ValidateNotNullNotEmpty(tv_birthday.getText()
						.toString())
				|| Global.ValidateNotNullNotEmpty(phone.getText().toString())
				|| Global.ValidateNotNullNotEmpty(bedtime.getText().toString())
				|| Global.ValidateNotNullNotEmpty(et_Height.getText().toString().trim())
				);
	}

	/**
	 * Appends count blank family rows; called with the default 4, with the saved list size, or
	 * with 1 from the add button.
	 */
	private void AddFamilyViewsToContainer(int count) {

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < count; i++) {
			View view = inflater.inflate(R.layout.family_row, null);
			ll_container_family.addView(view);
		}
	}

	/**
	 * Collects only rows that have both a relation chosen and a name, with the relation id set to
	 * spinner position plus one. It returns null rather than an empty list, and SaveInDB and
	 * UpdateInDB treat null as incomplete, so at least one family member is needed to save.
	 */
	public ArrayList<FamilyMember> getFamilyData() {
		ArrayList<FamilyMember> familyMembers = new ArrayList<FamilyMember>();
		for (int i = 0; i < ll_container_family.getChildCount(); i++) {
			View view = ll_container_family.getChildAt(i);
			Spinner spRelation = (Spinner) view.findViewById(R.id.sp_Relation);
			EditText etRelation = (EditText) view.findViewById(R.id.et_relation);
			if (spRelation.getSelectedItemPosition() != -1
					&& Global.ValidateNotNullNotEmpty(etRelation.getText().toString())) {
				FamilyMember member = new FamilyMember(-1,
						spRelation.getSelectedItemPosition() + 1, etRelation
								.getText().toString(), -1);
				familyMembers.add(member);
			}
		}
		if (familyMembers.size() <= 0)
			familyMembers = null;
		return familyMembers;
	}

	/**
	 * Appends count blank rows, each holding two friend name fields.
	 */
	private void AddFriendViewsToContainer(int count) {

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < count; i++) {
			View view = inflater.inflate(R.layout.friends_row, null);
			ll_container_friend.addView(view);
		}
	}

	/**
	 * Reads both name slots of every row in order and skips blanks, so friends keep row-major
	 * order, matching how PrePopulateViews lays them out. Unlike getFamilyData, it returns an
	 * empty list when nothing is entered.
	 */
	public ArrayList<Friend> getFriendData() {
		ArrayList<Friend> friends = new ArrayList<Friend>();
		for (int i = 0; i < ll_container_friend.getChildCount(); i++) {
			View view = ll_container_friend.getChildAt(i);
			EditText friend_1 = (EditText) view.findViewById(R.id.et_friend_1);
			EditText friend_2 = (EditText) view.findViewById(R.id.et_friend_2);

			String name = friend_1.getText().toString();
			if (Global.ValidateNotNullNotEmpty(name)) {
				Friend member = new Friend(-1, name, -1);
				friends.add(member);
			}

			name = friend_2.getText().toString();
			if (Global.ValidateNotNullNotEmpty(name)) {
				Friend member = new Friend(-1, name, -1);
				friends.add(member);
			}
		}
		return friends;
	}

	/**
	 * Dispatches by view id: the labels open pickers, the add buttons append one row, and the
	 * upgrade layout may open the unlock prompt.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_birthdate:
			showDatePickerDialog(getString(R.string.ttl_select_birthday));
			break;
		case R.id.tv_bedtime:
			// The label's current text, in HH:mm form once set, seeds the time picker.
			String time = ((TextView) v).getText().toString();
			showTimePickerDialog(getString(R.string.ttl_select_bedtime), time);
			break;
		// Only reachable while the upgrade is not purchased, since onCreate attaches this listener
		// just in that case; the purchase is checked again here before prompting.
		case R.id.layout_bedtimeNotifications:
			if (!Global.isPurchased(getApplicationContext(),
					"com.fenvanix.kidsvoicesearch.iab.item.upgrade1")) {
				Global.unlock(this, getString(R.string.lbl_upgrade_bedtime_notification));
			}
			break;
		case R.id.btn_add_family:
			AddFamilyViewsToContainer(1);
			break;
		case R.id.btn_add_friend:
			AddFriendViewsToContainer(1);
			break;
		default:
			break;
		}
	}

	/**
	 * Opens a 24-hour picker at the given HH:mm time. When parsing fails, the exception is
	 * swallowed and the picker opens at the current time.
	 */
	private void showTimePickerDialog(String title, String time) {
		Calendar cal = Calendar.getInstance();
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);
		if (time != null) {
			try {
				Date date = new SimpleDateFormat("HH:mm").parse(time);
				cal.setTime(date);
				hour = cal.get(Calendar.HOUR_OF_DAY);
				min = cal.get(Calendar.MINUTE);
			} catch (Exception e) {
			}
		}

		TimePickerDialog timePickerDialog = new TimePickerDialog(this,
				new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker arg0, int hour, int min) {
						String time = "";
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

	/**
	 * Seeds the picker from str_birthDay when it parses as dd-MM-yyyy; otherwise the exception is
	 * swallowed and today's date remains.
	 */
	private void showDatePickerDialog(String title) {
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		if (str_birthDay != null) {
			try {
				Date d = new SimpleDateFormat("dd-MM-yyyy").parse(str_birthDay);
				cal.setTime(d);
				year = cal.get(Calendar.YEAR);
				month = cal.get(Calendar.MONTH);
				day = cal.get(Calendar.DAY_OF_MONTH);
			} catch (Exception e) {
			}
		}
		
		DatePickerDialog datePickerDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,
							int dayOfMonth) {
						// Builds the stored dd-MM-yyyy string without zero padding. monthOfYear is
						// zero-based, so day 3 with monthOfYear 0 yields "3-1-" followed by the
						// year; SimpleDateFormat still parses this shorter form back.
						str_birthDay = "" + dayOfMonth + "-"
								+ (monthOfYear + 1) + "-" + year;
						tv_birthday.setText(getFormattedDate(str_birthDay));
						
					}

					
				}, year, month, day);
		// Caps the picker at the current moment, so a birthday cannot lie in the future.
		datePickerDialog.getDatePicker().setMaxDate(
				System.currentTimeMillis());
		datePickerDialog.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// Inflates whichever resource onCreate chose, which gives the add and edit modes their
		// different actions.
		inflater.inflate(Menu_Id, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home uses the same change check as onBackPressed but calls finish directly.
		// action_addchild chooses SAVE or UPDATE by editedChildId, and action_remove asks for
		// confirmation before deleting.
		switch (item.getItemId()) {
		case android.R.id.home:
			if (child != null) {
				// We are editing the child information
				if (Comparison(child, family, friends))
					finish();
				else
					ShowDiscardChangesDialog();
			} else {
				// New child.
				if (CheckIfAnyFieldIsUpdated() || !getFriendData().isEmpty()
						|| getFamilyData() != null)
					ShowDiscardChangesDialog();
				else
					finish();
			}
			break;
		case R.id.action_addchild:
			if (editedChildId == -1)
				SAVE();
			else
				UPDATE();
			break;
		case R.id.action_remove:
			ShowDeleteDialog();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	// Show the prompt box to delete the child from the database
	private void ShowDeleteDialog() {
		// Only the Ok button deletes, using editedChildId, and then closes the screen; Cancel just
		// dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog alertDialog = builder.create();
		alertDialog.setTitle("Remove child");
		alertDialog.setMessage("Are you sure you want to remove this child?");
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						DeleteInDB(editedChildId);
						Toast.makeText(getApplicationContext(),
								"Child removed.", Toast.LENGTH_SHORT).show();
						finish();
					}
				});
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertDialog.show();
	}

	// Deletes the edited child information from the database
	private void DeleteInDB(int childId) {
		// Delete Child Details
		DataBaseHelper dbHelper = DataBaseHelper.getInstance(this);
		// Removes the child by its id through the shared DataBaseHelper instance.
		dbHelper.removeChild(childId);
	}

	// Saves a newly added child.
	private void SAVE() {
		// SaveInDB returns -1 when the child, family or friend data is incomplete. That shows the
		// toast and keeps the screen open for correction.
		long id = SaveInDB();
		if (id != -1) {
			// One bundle serves both service starts. putExtras copies its entries into each
			// intent, so changing key-type afterwards leaves the first intent with val-notif.
			Bundle bundle = new Bundle();
			bundle.putString(NotificationHandler.KEY_CHILD_ID, "" + id);
			bundle.putString(NotificationHandler.KEY_TYPE, NotificationHandler.VAL_REGISTER_NOTIF);
			startService(new Intent(getApplicationContext(),
					NotificationHandler.class).putExtras(bundle));

			bundle.putString(NotificationHandler.KEY_TYPE, NotificationHandler.VAL_REGISTER_BIRTHDAY);
			startService(new Intent(getApplicationContext(),
					NotificationHandler.class).putExtras(bundle));
			finish();
		} else {
			Toast.makeText(getApplicationContext(),
					R.string.msg_please_complete_all_available_fields,
					Toast.LENGTH_LONG).show();
		}
	}

	// Update/Save the updated child.
	private void UPDATE() {
		// Same flow as SAVE but with the existing id; NotificationHandler is started again for
		// both key types with that id.
		long id = UpdateInDB();
		if (id != -1) {
			Bundle bundle = new Bundle();
			bundle.putString(NotificationHandler.KEY_CHILD_ID, "" + id);
			bundle.putString(NotificationHandler.KEY_TYPE, NotificationHandler.VAL_REGISTER_NOTIF);
			startService(new Intent(getApplicationContext(),
					NotificationHandler.class).putExtras(bundle));

			bundle.putString(NotificationHandler.KEY_TYPE, NotificationHandler.VAL_REGISTER_BIRTHDAY);
			startService(new Intent(getApplicationContext(),
					NotificationHandler.class).putExtras(bundle));

			finish();
		} else {
			Toast.makeText(getApplicationContext(),
					R.string.msg_please_complete_all_available_fields,
					Toast.LENGTH_LONG).show();
		}
	}

	// Saves the new child information into the database
	private long SaveInDB() {
		DataBaseHelper dbHelper = DataBaseHelper.getInstance(this);
		Child child = getChildData();
		ArrayList<FamilyMember> familyMembers = getFamilyData();
		ArrayList<Friend> friends = getFriendData();
		long childId = -1;
		// Nothing is written unless all three parts are present. The child row is inserted first
		// because its returned id links the family and friend rows.
		if (child != null && familyMembers != null && friends != null) {
			childId = dbHelper.addChild(child);
			dbHelper.AddFamilyMembers(familyMembers, (int) childId);
			dbHelper.AddFriends(friends, (int) childId);
		}
		return childId;
	}

	// updates the child information in the database and returns the chid id on
	// successfull updation.
	private long UpdateInDB() {
		DataBaseHelper dbHelper = DataBaseHelper.getInstance(this);
		Child child = getChildData();
		ArrayList<FamilyMember> familyMembers = getFamilyData();
		ArrayList<Friend> friends = getFriendData();
		long childId = -1;
		// Updates the child row, then replaces family and friends: it deletes all existing rows
		// for the id and inserts the current lists, so removed entries disappear and the stored
		// order follows the form.
		if (child != null && familyMembers != null && friends != null) {
			child.setId(editedChildId);
			dbHelper.updateChild(child);
			dbHelper.DeleteFamilyMembers(editedChildId);
			dbHelper.AddFamilyMembers(familyMembers, child.getId());
			dbHelper.DeleteFriends(editedChildId);
			dbHelper.AddFriends(friends, editedChildId);
			childId = editedChildId;
		}
		return childId;
	}

	/**
	 * Set hint for height field based on the measurement system.
	 */
	private void initializeHeight() {
		SharedPreferences sharedPreference = PreferenceUtils
				.getDefaultAppPreferences(getApplicationContext());
		// The metric preference defaults to true when never set. getChildHeight reads the same key
		// with the same default, so entry and display agree.
		boolean isMetric = sharedPreference.getBoolean(PreferenceUtils.Measurements_System_Metric, true);

		if (isMetric)
			tv_Height.setHint(getString(R.string.lbl_height_metric));
		else
			tv_Height.setHint(getString(R.string.lbl_height_imperial));
		
		// In edit mode the stored height is shown after conversion by Global.getHeight for the
		// current measurement system.
		if (child != null) {
			float height = child.getHeight();
			et_Height.setText("" + Global.getHeight(isMetric, height));
		}
	}

	/**
	 * Get the height in centimeters based on the input and set measurement
	 * system.
	 */
	private float getChildHeight() {
		// Relies on CheckChildValidation having passed, so the text is non-empty. Imperial input
		// is in inches and is multiplied by 2.54, so 40 becomes 101.6.
		String val = et_Height.getText().toString().trim();
		float h = Float.parseFloat(val);
		SharedPreferences sharedPreference = PreferenceUtils
				.getDefaultAppPreferences(getApplicationContext());
		boolean isMetric = sharedPreference.getBoolean(PreferenceUtils.Measurements_System_Metric, true);
		if (!isMetric) {
			// convert inches to centimeter and set the value.
			h *= 2.54f;
		}
		return h;
	}

	@SuppressLint("SimpleDateFormat")
	private String getFormattedDate(String str_date) {
		// Parses the stored dd-MM-yyyy string and reformats it with the device's date format for
		// display only. The result never replaces str_birthDay.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
		Date date = null;
		try {
			date = sdf.parse(str_date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		java.text.DateFormat dateFormat = DateFormat
				.getDateFormat(getApplicationContext());
		return dateFormat.format(date);
	}

	@Override
	public void onBackPressed() {
		// Same decision as the home button. When editing, the screen closes only if Comparison
		// finds no change; otherwise the save/discard dialog appears.
		if (child != null) {
			// We are editing the child information
			if (Comparison(child, family, friends))
				super.onBackPressed();
			else
				ShowDiscardChangesDialog();
		} else {
			// New child.
			if (CheckIfAnyFieldIsUpdated() || !getFriendData().isEmpty()
					|| getFamilyData() != null)
				ShowDiscardChangesDialog();
			else
				super.onBackPressed();
		}
	}

	/**
	 * Rebuilds the current form through the getters and compares it with the loaded data. An
	 * invalid child or no family rows counts as changed. Fields are compared with equals, height
	 * with ==, and the lists by size and then item by item in order, so reordering the same
	 * entries also reads as a change.
	 */
	private boolean Comparison(Child child, ArrayList<FamilyMember> family,
			ArrayList<Friend> friends) {
		Child tempChild = getChildData();
		ArrayList<FamilyMember> tempFamily = getFamilyData();
		ArrayList<Friend> tempFriends = getFriendData();
		// Incomplete current input counts as a change
		if (tempChild == null || tempFamily == null)
			return false;
		if ((child.getName().equals(tempChild.getName())
				&& child.getNick().equals(tempChild.getNick())
				&& child.getAddress().equals(tempChild.getAddress())
				&& child.getBirthday().equals(tempChild.getBirthday())
				&& child.getBedTime().equals(tempChild.getBedTime())
				&& child.getBedTimeNotification().equals(
						tempChild.getBedTimeNotification())
				&& child.getBedTimeNotificationTime().equals(
						tempChild.getBedTimeNotificationTime())
				&& child.getPhone().equals(tempChild.getPhone())
				&& child.getGender() == tempChild.getGender()
				&& child.getHeight() == tempChild.getHeight())) {
			if (family.size() == tempFamily.size()
					&& friends.size() == tempFriends.size()) {
				for (int i = 0; i < family.size(); i++) {
					if (!family.get(i).getName()
							.equals(tempFamily.get(i).getName())
							|| family.get(i).getRelationId() != tempFamily
									.get(i).getRelationId()) {
						return false;
					}
				}

				for (int i = 0; i < friends.size(); i++) {
					if (!friends.get(i).getName()
							.equals(tempFriends.get(i).getName())) {
						return false;
					}
				}
				return true;
			} else
				return false;
		} else
			return false;

	}

	// Ask whether to save or discard the changes made
	private void ShowDiscardChangesDialog() {
		// Save calls UPDATE when a child was loaded and SAVE otherwise; if that fails validation,
		// the toast shows and the screen stays open. Discard closes without writing.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog alertDialog = builder.create();
		alertDialog.setTitle("Discard changes?");
		alertDialog
				.setMessage("Would you like to save or discard the changes you have made?");
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Save",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (child != null)
							UPDATE();
						else
							SAVE();
					}
				});
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Discard",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
		alertDialog.show();
	}
}
