/*
 * Ships a prebuilt SQLite database as an app asset, copies it into the app's databases directory
 * when the file is absent, and offers queries over child, family, friend, relation and property
 * tables. The constructor sets DB_PATH first, then createDataBase checks for the file; when it is
 * missing, it creates an empty database through the framework, closes it and overwrites it with
 * the asset bytes. Most query methods open the helper's writable connection, work, close their
 * cursor and then close the connection, so calls do not depend on each other.
 * getAllOptionsForProperty, doQuery and dumpForTesting leave the connection open.
 */
package com.fenvanix.kvs.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import com.fenvanix.kidsvoicesearch.R;
import com.fenvanix.kvs.dataTypes.Child;
import com.fenvanix.kvs.dataTypes.FamilyMember;
import com.fenvanix.kvs.dataTypes.Friend;
import com.fenvanix.kvs.utils.AnswerHelper;
import com.fenvanix.kvs.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DataBaseHelper extends SQLiteOpenHelper {

	/**
	 * KVS DATABASE
	 */

	private static String TAG = "DataBaseHelper"; // Tag just for the LogCat

	// -----------------------------------------------
	// (-- DATABASE INFO--)
	// -----------------------------------------------

	private static String DB_PATH = ""; // Path of the DB

	/**
	 * Used both as the asset name and the on-device file name, so the copied file sits where
	 * SQLiteOpenHelper opens DB_NAME.
	 */
	private static String DB_NAME = "kidsvoicesearch.db"; // Name of the DB

	/**
	 * Set only by openDataBase and separate from the connections returned by getWritableDatabase;
	 * close() shuts both.
	 */
	private SQLiteDatabase mDataBase;

	/**
	 * Needed by copyDataBase to open the asset.
	 */
	private final Context mContext;

	// DATABASE VERSION

	private static final int DATABASE_VERSION = 1;

	// SINGLETON INSTANCE

	private static DataBaseHelper singleton = null;

	/**
	 * Creates the helper on the first call and returns that same instance afterwards, so the
	 * context passed on later calls is ignored.
	 */
	public static DataBaseHelper getInstance(Context context) {

		if (singleton == null)
			singleton = new DataBaseHelper(context);

		return singleton;
	}

	// CONSTRUCTOR

	@SuppressLint("SdCardPath")
	public DataBaseHelper(Context context) {

		// The framework helper is set up first because createDataBase calls getReadableDatabase on
		// it.
		super(context, DB_NAME, null, DATABASE_VERSION);

		// DB_PATH is static and rewritten on every construction; checkDataBase and copyDataBase
		// read it, so it must be set before createDataBase runs.
		if (Build.VERSION.SDK_INT >= 4.2) {
			DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
		} else {
			DB_PATH = "/data/data/" + context.getPackageName() + "/databases/";
		}

		this.mContext = context;

		try {

			createDataBase();
			System.out.println("DB CREATED");

		} catch (IOException e) {

			e.printStackTrace();

		}

	}

	/**
	 * Creates a empty database on the system and rewrites it with your own
	 * database.
	 * */
	public void createDataBase() throws IOException {

		// A file already on the device is kept as it is, so the asset is copied only when no file
		// exists at DB_PATH + DB_NAME.
		boolean mDataBaseExist = checkDataBase();

		if (!mDataBaseExist) {

			// Opening through the framework creates the databases directory and an empty file.
			// Closing it right away releases it before copyDataBase overwrites the file.
			this.getReadableDatabase();

			this.close();

			try {

				copyDataBase();

				Log.e(TAG, "createDatabase database created");

			} catch (IOException e) {

				// A partly copied file is removed, so the next launch copies it again. A copy
				// failure becomes an Error, not an IOException, so the constructor's IOException
				// catch does not swallow it and startup fails instead.
				new File(DB_PATH + DB_NAME).delete();
				throw new Error("ErrorCopyingDataBase");

			}

		}
	}

	/**
	 * Check if the database already exists to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase() {
		// Only the file's presence is tested; a file of any size or content counts as existing.
		File dbFile = new File(DB_PATH + DB_NAME);
		return dbFile.exists();
	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled.This is done by transfering bytestream.
	 * */
	private void copyDataBase() throws IOException {

		// Open your local db as the input stream

		InputStream mInput = mContext.getAssets().open(DB_NAME);

		// Path to the just created empty db

		String outfilename = DB_PATH + DB_NAME;

		// Open the empty db as the output stream

		OutputStream mOutput = new FileOutputStream(outfilename);

		// transfer bytes from the inputfile to the outputfile

		byte[] mBuffer = new byte[1024];

		int mLength;

		// read returns -1 at end of stream, which ends the loop. Each pass writes exactly the
		// mLength bytes read, so a final short chunk of 300 bytes is written as 300, not 1024.
		while ((mLength = mInput.read(mBuffer)) > 0) {

			mOutput.write(mBuffer, 0, mLength);

		}

		// Close the streams

		mOutput.flush();

		mOutput.close();

		mInput.close();

	}

	public boolean openDataBase() throws SQLException {

		// Opens the file path directly rather than through the helper, creating it if absent, and
		// keeps the handle in mDataBase until close().
		mDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,

		SQLiteDatabase.CREATE_IF_NECESSARY);

		return mDataBase != null;

	}

	@Override
	public synchronized void close() {

		// mDataBase stays null until openDataBase runs, so the check lets close() work without it;
		// super.close() then closes the framework connection.
		if (mDataBase != null)
			mDataBase.close();

		super.close();

	}

	/**
	 * Left empty because the tables come from the copied asset, not from SQL run here.
	 */
	@Override
	public void onCreate(SQLiteDatabase arg0) {

	}

	/**
	 * Raising DATABASE_VERSION would call this and change nothing in the stored tables.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {

	}

	// ====================QUERIES=============================

	// Prints id and two columns of every child row to stdout

	public void getAllOptionsForProperty() {
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_CHILD;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows
		if (cursor.moveToFirst()) {
			do {

				// Columns are read by position (0, 1 and 3), so the output follows the stored
				// column order of CHILD_DETAILS.
				System.out

						.println(cursor.getInt(0) + " "
								+ cursor.getString(1) + " "
								+ cursor.getString(3));

			} while (cursor.moveToNext());

		}
		cursor.close();

	}

	/**
	 * Returns the row id from insert cast to int, or -1 when the insert fails.
	 */
	public int addChild(Child c) {

		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put(CHILD_KEY_NAME, c.getName());
		values.put(CHILD_KEY_NICK, c.getNick());
		values.put(CHILD_KEY_BIRTHDAY, c.getBirthday());
		values.put(CHILD_KEY_ADDRESS, c.getAddress());
		values.put(CHILD_KEY_GENDER, c.getGender());
		values.put(CHILD_KEY_HEIGHT, c.getHeight());
		values.put(CHILD_KEY_BEDTIME, c.getBedTime());
		values.put(CHILD_KEY_BEDTIME_NOTIFICATION, c.getBedTimeNotification());
		values.put(CHILD_KEY_BEDTIME_NOTIFICATION_TIME,
				c.getBedTimeNotificationTime());
		values.put(CHILD_KEY_SCHOOL, c.getSchool());
		values.put(CHILD_KEY_PHONE, c.getPhone());

		// Inserting Row
		int child_id = (int) db.insert(TABLE_CHILD, null, values);
		db.close(); // Closing database connection

		return child_id;
	}

	/**
	 * Overwrites every listed column of the row whose id equals c.getId(). The result is the
	 * number of rows changed, 0 when no row has that id, not an id.
	 */
	public int updateChild(Child c) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put(CHILD_KEY_NAME, c.getName());
		values.put(CHILD_KEY_NICK, c.getNick());
		values.put(CHILD_KEY_BIRTHDAY, c.getBirthday());
		values.put(CHILD_KEY_ADDRESS, c.getAddress());
		values.put(CHILD_KEY_GENDER, c.getGender());
		values.put(CHILD_KEY_HEIGHT, c.getHeight());
		values.put(CHILD_KEY_BEDTIME, c.getBedTime());
		values.put(CHILD_KEY_BEDTIME_NOTIFICATION, c.getBedTimeNotification());
		values.put(CHILD_KEY_BEDTIME_NOTIFICATION_TIME,
				c.getBedTimeNotificationTime());
		values.put(CHILD_KEY_SCHOOL, c.getSchool());
		values.put(CHILD_KEY_PHONE, c.getPhone());

		// Update Row
		int updatedChildId = db.update(TABLE_CHILD, values, CHILD_KEY_ID
				+ "=?", new String[] { String.valueOf(c.getId()) });
		db.close();

		return updatedChildId;
	}

	/**
	 * Maps the four ids handled by the switch to property tables and returns one name from the
	 * chosen table.
	 */
	public String getRandomChildProperty(int id) {
		SQLiteDatabase db = this.getWritableDatabase();

		ArrayList<String> answers = new ArrayList<String>();
		String table_name = "";
		switch (id) {
		case 830282:
			table_name = TABLE_STRONGER;
			break;
		case 830283:
			table_name = TABLE_CUTER;
			break;
		case 830284:
			table_name = TABLE_SMARTER;
			break;
		case 830285:
			table_name = TABLE_FASTER;
			break;
		}

		// Query Table
		Cursor cursor = db.query(table_name, new String[] { PROPERTY_KEY_NAME },
				null, null, null, null, null, null);

		// Loop through table
		if (cursor.moveToFirst()) {
			do {

				// Adding property names to list
				answers.add(cursor.getString((cursor
						.getColumnIndex(PROPERTY_KEY_NAME))));
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		// The index comes from AnswerHelper.randInt with bounds 0 and size - 1; with three rows,
		// the bounds passed are 0 and 2.
		return answers.get(AnswerHelper.randInt(0, answers.size() - 1));
	}

	/**
	 * Both the child id and the relation id must match. The result holds every matching name, or
	 * is empty when none match.
	 */
	public ArrayList<String> getFamilyMember(int childId, int relationId) {
		SQLiteDatabase db = this.getWritableDatabase();

		// Query Table
		Cursor cursor = db.query(TABLE_FAMILY,
				new String[] { FAMILY_KEY_NAME }, FAMILY_KEY_CHILDID
						+ "=? AND " + FAMILY_KEY_RELATIONID + "=?",
				new String[] { String.valueOf(childId),
						String.valueOf(relationId) }, null, null, null, null);

		ArrayList<String> relations = new ArrayList<String>();
		// Loop through table
		if (cursor.moveToFirst()) {
			do {

				// Adding family member names to list
				relations.add(cursor.getString(0));
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return relations;
	}

	/**
	 * Names are returned as stored, in query order, with no lower-casing.
	 */
	public ArrayList<String> getAllChildNames() {
		SQLiteDatabase db = this.getWritableDatabase();

		// Query Table
		Cursor cursor = db.query(TABLE_CHILD, new String[] { CHILD_KEY_NAME },
				null, null, null, null, null, null);

		ArrayList<String> childs_name = new ArrayList<String>();
		// Loop through table
		if (cursor.moveToFirst()) {
			do {

				childs_name.add(cursor.getString(0));
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		return childs_name;
	}

	/**
	 * Same rows as getAllChildNames, lower-cased with the default locale.
	 */
	public ArrayList<String> getAllChildNamesLowerCase() {
		SQLiteDatabase db = this.getWritableDatabase();

		// Query Table
		Cursor cursor = db.query(TABLE_CHILD, new String[] { CHILD_KEY_NAME },
				null, null, null, null, null, null);

		ArrayList<String> childs_name = new ArrayList<String>();
		// Loop through table
		if (cursor.moveToFirst()) {
			do {

				childs_name.add(cursor.getString(0).toLowerCase());
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		return childs_name;
	}

	/**
	 * Nicks are lower-cased the same way as the names in getAllChildNamesLowerCase.
	 */
	public ArrayList<String> getAllChildNickLowerCase() {
		SQLiteDatabase db = this.getWritableDatabase();

		// Query Table
		Cursor cursor = db.query(TABLE_CHILD, new String[] { CHILD_KEY_NICK },
				null, null, null, null, null, null);

		ArrayList<String> childs_nick = new ArrayList<String>();
		// Loop through table
		if (cursor.moveToFirst()) {
			do {

				childs_nick.add(cursor.getString(0).toLowerCase());
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		return childs_nick;
	}

	/**
	 * Relation names are lower-cased before they are returned.
	 */
	public ArrayList<String> getAllRelations() {
		SQLiteDatabase db = this.getWritableDatabase();

		// Query Table
		Cursor cursor = db.query(TABLE_RELATION,
				new String[] { RELATION_KEY_NAME }, null, null, null, null,
				null, null);

		ArrayList<String> relations = new ArrayList<String>();

		if (cursor.moveToFirst()) {
			do {

				// Adding relation names to list
				relations.add(cursor.getString(0).toLowerCase());
			} while (cursor.moveToNext());
		}
		cursor.close();

		db.close();
		return relations;

	}

	/**
	 * Matches by prefix and ignores case. "%" is appended once and used by both queries, so input
	 * "an" becomes "an%" and matches "Anna" and "Andy". Any % or _ already in the input also acts
	 * as a LIKE wildcard.
	 */
	public int getChildIdByNameORNick(String input) {

		SQLiteDatabase db = this.getWritableDatabase();
		int childId = -1;

		input += "%";
		// Query TABLE_CHILD for the input

		Cursor cursor = db.query(TABLE_CHILD,
				new String[] { CHILD_KEY_ID },
				CHILD_KEY_NAME + " COLLATE NOCASE LIKE?",
				new String[] { String.valueOf(input) }, null, null, null, null);

		if (cursor.moveToFirst()) {
			do {
				// When several rows match, each pass overwrites childId, so the id of the last row
				// read is kept.
				childId = cursor.getInt(0);

			} while (cursor.moveToNext());
		}
		cursor.close();

		// The nick column is searched only when no name matched; -1 is returned when neither did.
		if (childId == -1) {
			// Query CHILD_TABLE for the NICKNAME
			cursor = db.query(
					TABLE_CHILD,
					new String[] { CHILD_KEY_ID },
					CHILD_KEY_NICK + " COLLATE NOCASE LIKE?",
					new String[] { String.valueOf(input) }, null, null, null,
					null);

			if (cursor.moveToFirst()) {
				do {
					childId = cursor.getInt(0);

				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		db.close();
		return childId;
	}

	/**
	 * Only the name column is read, so each Friend gets -1 as its first argument, along with the
	 * requested childId.
	 */
	public ArrayList<Friend> getFriendsByChildId(int childId) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Query Table
		Cursor cursor = db.query(TABLE_FRIENDS,
				new String[] { FRIEND_KEY_NAME }, FRIEND_KEY_CHILDID + "=?",
				new String[] { String.valueOf(childId) }, null, null, null,
				null);

		// Loop through table

		ArrayList<Friend> friends = new ArrayList<Friend>();
		if (cursor.moveToFirst()) {

			do {

				Friend mykids = new Friend(-1, cursor.getString(0), childId);
				friends.add(mykids);
			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();
		return friends;
	}

	/**
	 * The relation id is read from column 0 and the name from column 1, following the projection
	 * order. The first argument is -1 because the row id is not read.
	 */
	public ArrayList<FamilyMember> getFamilyMemberByChildId(int childId) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Query Table
		Cursor cursor = db.query(TABLE_FAMILY, new String[] {
				FAMILY_KEY_RELATIONID, FAMILY_KEY_NAME }, FAMILY_KEY_CHILDID
				+ "=?", new String[] { String.valueOf(childId) }, null, null,
				null, null);

		// Loop through table

		ArrayList<FamilyMember> family = new ArrayList<FamilyMember>();
		if (cursor.moveToFirst()) {

			do {

				FamilyMember myfamily = new FamilyMember(-1,
						cursor.getInt(0), cursor.getString(1), childId);
				family.add(myfamily);
			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();
		return family;
	}

	/**
	 * One ContentValues is reused. All three keys are put again on each pass, so every insert
	 * carries only the current member's values. An empty list inserts nothing.
	 */
	public void AddFamilyMembers(ArrayList<FamilyMember> family_members,
			int child_id) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		for (int i = 0; i < family_members.size(); i++) {
			FamilyMember itterator = family_members.get(i);

			values.put(FAMILY_KEY_NAME, itterator.getName());
			values.put(FAMILY_KEY_RELATIONID, itterator.getRelationId());
			values.put(FAMILY_KEY_CHILDID, child_id);

			// Inserting Row
			db.insert(TABLE_FAMILY, null, values);

		}
		db.close();

	}

	/**
	 * Deletes every family row that belongs to the child.
	 */
	public void DeleteFamilyMembers(int childId) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_FAMILY, FAMILY_KEY_CHILDID + "=?",
				new String[] { String.valueOf(childId) });
		db.close();

	}

	/**
	 * Like AddFamilyMembers, both keys are rewritten on each pass, so the shared ContentValues
	 * never carries a previous friend's name.
	 */
	public void AddFriends(ArrayList<Friend> friends, int child_id) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		for (int i = 0; i < friends.size(); i++) {
			values.put(FRIEND_KEY_NAME, friends.get(i).getName());
			values.put(FRIEND_KEY_CHILDID, child_id);

			// Inserting Row
			db.insert(TABLE_FRIENDS, null, values);
		}
		db.close();

	}

	/**
	 * Matches the whole name exactly, ignoring case, unlike the prefix LIKE in
	 * getChildIdByNameORNick. Returns the last matching id, or -1 when none match.
	 */
	public int getRelationId(String input) {
		SQLiteDatabase db = this.getWritableDatabase();
		int relationId = -1;

		// Query Table
		Cursor cursor = db.query(TABLE_RELATION,
				new String[] { RELATION_KEY_ID }, RELATION_KEY_NAME
						+ " COLLATE NOCASE =?", new String[] { input }, null,
				null, null, null);

		// Loop through table
		if (cursor.moveToFirst()) {
			do {

				relationId = cursor.getInt(0);
			} while (cursor.moveToNext());
		}
		cursor.close();

		db.close();

		return relationId;
	}

	public void DeleteFriends(int childId) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_FRIENDS, FRIEND_KEY_CHILDID + "=?",
				new String[] { String.valueOf(childId) });
		db.close();

	}

	/**
	 * Only the CHILD_DETAILS row with this id is deleted by this call.
	 */
	public void removeChild(int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_CHILD, CHILD_KEY_ID + "=?",
				new String[] { String.valueOf(id) });
		db.close();
	}

	/**
	 * The argument is compared as a string to the bedtime_notification column. Only this method
	 * and close() are synchronized on the helper.
	 */
	public synchronized ArrayList<Child> getChildWithNotificationEnabled(
			String bedTimeNotification) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.query(TABLE_CHILD, null,
				CHILD_KEY_BEDTIME_NOTIFICATION + "=?",
				new String[] { bedTimeNotification }, null,
				null, null, null);
		ArrayList<Child> childList = new ArrayList<Child>();
		if (cursor.moveToFirst()) {
			do {
				Child c = new Child();
				c.setId(cursor.getInt(cursor.getColumnIndex(CHILD_KEY_ID)));
				c.setName(cursor
						.getString(cursor.getColumnIndex(CHILD_KEY_NAME)));
				c.setNick(cursor
						.getString(cursor.getColumnIndex(CHILD_KEY_NICK)));
				c.setBirthday(cursor.getString(cursor
						.getColumnIndex(CHILD_KEY_BIRTHDAY)));
				c.setAddress(cursor.getString(cursor
						.getColumnIndex(CHILD_KEY_ADDRESS)));
				c.setGender(cursor.getInt(cursor
						.getColumnIndex(CHILD_KEY_GENDER)));
				// Height is read as text and parsed, so a non-numeric stored value throws
				// NumberFormatException.
				c.setHeight(Float.parseFloat(cursor.getString(cursor
						.getColumnIndex(CHILD_KEY_HEIGHT))));
				c.setBedTime(cursor.getString(cursor
						.getColumnIndex(CHILD_KEY_BEDTIME)));
				c.setBedTimeNotification(cursor.getString(cursor
						.getColumnIndex(CHILD_KEY_BEDTIME_NOTIFICATION)));
				c.setBedTimeNotificationTime(cursor.getString(cursor
						.getColumnIndex(CHILD_KEY_BEDTIME_NOTIFICATION_TIME)));
				c.setSchool(cursor.getString(cursor
						.getColumnIndex(CHILD_KEY_SCHOOL)));
				c.setPhone(cursor.getString(cursor
						.getColumnIndex(CHILD_KEY_PHONE)));
				childList.add(c);

			} while (cursor.moveToNext());
		}
		cursor.close();

		db.close();
		return childList;
	}

	/**
	 * Same column mapping as getChildWithNotificationEnabled, applied to every row with no filter.
	 */
	public ArrayList<Child> getAllChilds() {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.query(TABLE_CHILD, null, null, null, null, null,
				null, null);
		ArrayList<Child> childList = new ArrayList<Child>();
		if (cursor.moveToFirst()) {
			do {
				Child c = new Child();
				c.setId(cursor.getInt(cursor.getColumnIndex(CHILD_KEY_ID)));
				c.setName(cursor
						.getString(cursor.getColumnIndex(CHILD_KEY_NAME)));
				c.setNick(cursor
						.getString(cursor.getColumnIndex(CHILD_KEY_NICK)));
				c.setBirthday(cursor.getString(cursor
						.getColumnIndex(CHILD_KEY_BIRTHDAY)));
				c.setAddress(cursor.getString(cursor
						.getColumnIndex(CHILD_KEY_ADDRESS)));
				c.setGender(cursor.getInt(cursor
						.getColumnIndex(CHILD_KEY_GENDER)));
				c.setHeight(Float.parseFloat(cursor.getString(cursor
						.getColumnIndex(CHILD_KEY_HEIGHT))));
				c.setBedTime(cursor.getString(cursor
						.getColumnIndex(CHILD_KEY_BEDTIME)));
				c.setBedTimeNotification(cursor.getString(cursor
						.getColumnIndex(CHILD_KEY_BEDTIME_NOTIFICATION)));
				c.setBedTimeNotificationTime(cursor.getString(cursor
						.getColumnIndex(CHILD_KEY_BEDTIME_NOTIFICATION_TIME)));
				c.setSchool(cursor.getString(cursor
						.getColumnIndex(CHILD_KEY_SCHOOL)));
				c.setPhone(cursor.getString(cursor
						.getColumnIndex(CHILD_KEY_PHONE)));
				childList.add(c);

			} while (cursor.moveToNext());
		}
		cursor.close();

		db.close();
		return childList;
	}

	/**
	 * A new Child is returned even when no row has this id; its fields then stay as the Child
	 * constructor leaves them.
	 */
	public Child getChildWithId(int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.query(TABLE_CHILD, null, CHILD_KEY_ID + "=?",
				new String[] { String.valueOf(id) }, null, null, null, null);

		Child c = new Child();

		if (cursor.moveToFirst()) {
			do {

				c.setId(cursor.getInt(cursor.getColumnIndex(CHILD_KEY_ID)));
				c.setName(cursor
						.getString(cursor.getColumnIndex(CHILD_KEY_NAME)));
				c.setNick(cursor
						.getString(cursor.getColumnIndex(CHILD_KEY_NICK)));
				c.setBirthday(cursor.getString(cursor
						.getColumnIndex(CHILD_KEY_BIRTHDAY)));
				c.setAddress(cursor.getString(cursor
						.getColumnIndex(CHILD_KEY_ADDRESS)));
				c.setGender(cursor.getInt(cursor
						.getColumnIndex(CHILD_KEY_GENDER)));
				c.setHeight(Float.parseFloat(cursor.getString(cursor
						.getColumnIndex(CHILD_KEY_HEIGHT))));
				c.setBedTime(cursor.getString(cursor
						.getColumnIndex(CHILD_KEY_BEDTIME)));
				c.setBedTimeNotification(cursor.getString(cursor
						.getColumnIndex(CHILD_KEY_BEDTIME_NOTIFICATION)));
				c.setBedTimeNotificationTime(cursor.getString(cursor
						.getColumnIndex(CHILD_KEY_BEDTIME_NOTIFICATION_TIME)));
				c.setSchool(cursor.getString(cursor
						.getColumnIndex(CHILD_KEY_SCHOOL)));
				c.setPhone(cursor.getString(cursor
						.getColumnIndex(CHILD_KEY_PHONE)));

			} while (cursor.moveToNext());
		}
		cursor.close();

		db.close();
		return c;
	}

	/**
	 * Returns the live cursor, and the connection stays open. The caller must close the cursor.
	 * This overload passes no row limit.
	 */
	public Cursor doQuery(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.query(table, columns, selection, selectionArgs, groupBy,
				having, orderBy);
		return c;
	}

	public void dumpForTesting() {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.query(TABLE_CHILD, null, null, null, null, null,
				null);

		// Rows are only logged; the database stays open after the dump.
		if (cursor.getCount() > 0) {
			// A new cursor sits before the first row, so isFirst is false and moveToFirst puts it
			// on row 0 before the do-while reads.
			if (!cursor.isFirst())
				cursor.moveToFirst();
			do {
				Logger.d("===========CHILD=========");
				Logger.d("Name::" + cursor.getString(cursor.getColumnIndex(CHILD_KEY_NAME)) 
						+ " || Nick::" + cursor.getString(cursor.getColumnIndex(CHILD_KEY_NICK))
						+ " || Address::" + cursor.getString(cursor.getColumnIndex(CHILD_KEY_ADDRESS)));
				Logger.d("Bedtime::" + cursor.getString(cursor.getColumnIndex(CHILD_KEY_BEDTIME)) 
						+ " || Notification::" + cursor.getString(cursor.getColumnIndex(CHILD_KEY_BEDTIME_NOTIFICATION))
						+ " || NotificationTime::" + cursor.getString(cursor.getColumnIndex(CHILD_KEY_BEDTIME_NOTIFICATION_TIME)));
				Logger.d("Birthday::" + cursor.getString(cursor.getColumnIndex(CHILD_KEY_BIRTHDAY)));
				Logger.d("Phone::" + cursor.getString(cursor.getColumnIndex(CHILD_KEY_PHONE)));
				Logger.d("School::" + cursor.getString(cursor.getColumnIndex(CHILD_KEY_SCHOOL)));
				
			}while(cursor.moveToNext());
		}
		cursor.close();
		
	}

	// Table Names
	private static final String TABLE_STRONGER = "PROP_STRONGER";
	private static final String TABLE_CUTER = "PROP_CUTER";
	private static final String TABLE_SMARTER = "PROP_SMARTER";
	private static final String TABLE_FASTER = "PROP_FASTER";

	private static final String TABLE_RELATION = "RELATIONS";
	private static final String TABLE_FRIENDS = "FRIENDS";

	/**
	 * Public, along with CHILD_KEY_ID, CHILD_KEY_NAME and the bedtime keys, so code outside this
	 * class can name this table and those columns.
	 */
	public static final String TABLE_CHILD = "CHILD_DETAILS";
	private static final String TABLE_FAMILY = "FAMILY_MEMBERS";

	// PROPERTIES OF THE TABLE

	// PROP_STRONGER,CUTER Table - columns names
	private static final String PROPERTY_KEY_ID = "id";
	/**
	 * Read from each of the four property tables by getRandomChildProperty.
	 */
	private static final String PROPERTY_KEY_NAME = "name";

	// Child TABLE - columns names
	public static final String CHILD_KEY_ID = "id";
	public static final String CHILD_KEY_NAME = "name";
	private static final String CHILD_KEY_NICK = "nick";
	private static final String CHILD_KEY_BIRTHDAY = "birthday";
	private static final String CHILD_KEY_ADDRESS = "address";
	private static final String CHILD_KEY_GENDER = "gender";
	private static final String CHILD_KEY_HEIGHT = "height";
	public static final String CHILD_KEY_BEDTIME = "bedtime";
	public static final String CHILD_KEY_BEDTIME_NOTIFICATION = "bedtime_notification";
	public static final String CHILD_KEY_BEDTIME_NOTIFICATION_TIME = "bedtime_notification_time";
	private static final String CHILD_KEY_SCHOOL = "school";
	private static final String CHILD_KEY_PHONE = "phone";

	// RELATIONS TABLE - columns names
	private static final String RELATION_KEY_ID = "id";
	/**
	 * Matched by getRelationId and read in lower case by getAllRelations.
	 */
	private static final String RELATION_KEY_NAME = "relation_name";

	// FRIENDS TABLE - columns names
	private static final String FRIEND_KEY_CHILDID = "child_id";
	private static final String FRIEND_KEY_NAME = "name";

	// FAMILY MEMBERS - columns names
	private static final String FAMILY_KEY_NAME = "name";
	private static final String FAMILY_KEY_RELATIONID = "relation_id";
	/**
	 * Shared column name with FRIEND_KEY_CHILDID; the delete and query methods for both tables
	 * filter on it.
	 */
	private static final String FAMILY_KEY_CHILDID = "child_id";

}
