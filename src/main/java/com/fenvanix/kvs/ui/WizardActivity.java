package com.fenvanix.kvs.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Toast;

import com.fenvanix.kidsvoicesearch.R;
import com.fenvanix.kvs.dataTypes.Child;
import com.fenvanix.kvs.dataTypes.FamilyMember;
import com.fenvanix.kvs.dataTypes.Friend;
import com.fenvanix.kvs.db.DataBaseHelper;
import com.fenvanix.kvs.interfaces.IBillingCallback;
import com.fenvanix.kvs.utils.Global;
import com.fenvanix.kvs.utils.PreferenceUtils;
import com.fenvanix.kvs.utils.TestFlightCheckPoints;
import com.fenvanix.kvs.utils.ThemesUtils;
import com.fenvanix.kvs.worker.NotificationHandler;
import com.google.analytics.tracking.android.EasyTracker;
import com.lorratix.fragments.FamilyInfoFragment;
import com.lorratix.fragments.FriendsnfoFragment;
import com.lorratix.fragments.PersonalInfoFragment;
import com.testflightapp.lib.TestFlight;

import java.util.ArrayList;

/**
 * First-launch wizard: hosts the personal, family and friends fragments and stores the first child
 * with family and friends, then greets the child in CongratulationsActivity.
 */
public class WizardActivity extends FragmentActivity implements IBillingCallback {

	private PersonalInfoFragment personalInfo;
	private FamilyInfoFragment familyInfo;
	private FriendsnfoFragment friendsInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemesUtils.SetTheme(this);
		setContentView(R.layout.screen_wizard);
		ThemesUtils.SetActionBarIcon(this);
		FragmentManager fm = getSupportFragmentManager();
		personalInfo = (PersonalInfoFragment) fm.findFragmentById(R.id.wizard_personal);
		familyInfo = (FamilyInfoFragment) fm.findFragmentById(R.id.wizard_family);
		friendsInfo = (FriendsnfoFragment) fm.findFragmentById(R.id.wizard_friends);
		if (personalInfo == null) {
			personalInfo = new PersonalInfoFragment();
			familyInfo = new FamilyInfoFragment();
			friendsInfo = new FriendsnfoFragment();
			fm.beginTransaction().add(R.id.wizard_personal, personalInfo)
					.add(R.id.wizard_family, familyInfo)
					.add(R.id.wizard_friends, friendsInfo).commit();
		}
		TestFlight.passCheckpoint(TestFlightCheckPoints.WIZARD_DISPLAY);
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	public void onClickFinish(View view) {
		Child child = personalInfo.getChildData();
		ArrayList<FamilyMember> family = familyInfo.getFamilyData();
		ArrayList<Friend> friends = friendsInfo.getFriendData();
		if (child == null || family == null || friends == null) {
			Toast.makeText(getApplicationContext(), R.string.msg_please_complete_all_available_fields,
					Toast.LENGTH_LONG).show();
			return;
		}
		DataBaseHelper dbHelper = DataBaseHelper.getInstance(getApplicationContext());
		int childId = dbHelper.addChild(child);
		dbHelper.AddFamilyMembers(family, childId);
		dbHelper.AddFriends(friends, childId);

		Bundle bundle = new Bundle();
		bundle.putString(NotificationHandler.KEY_CHILD_ID, "" + childId);
		bundle.putString(NotificationHandler.KEY_TYPE, NotificationHandler.VAL_REGISTER_NOTIF);
		startService(new Intent(getApplicationContext(), NotificationHandler.class).putExtras(bundle));
		bundle.putString(NotificationHandler.KEY_TYPE, NotificationHandler.VAL_REGISTER_BIRTHDAY);
		startService(new Intent(getApplicationContext(), NotificationHandler.class).putExtras(bundle));

		PreferenceUtils.getDefaultAppPreferencesEditor(getApplicationContext())
				.putBoolean(PreferenceUtils.App_First_Launch, false).commit();
		startActivity(new Intent(getApplicationContext(), CongratulationsActivity.class));
		finish();
	}

	/**
	 * BillingHelper reports before it records the purchase, so the gate is read once that is done.
	 */
	private void unlockIfPurchased() {
		getWindow().getDecorView().post(new Runnable() {

			@Override
			public void run() {
				if (Global.isPurchased(getApplicationContext(), "com.fenvanix.kidsvoicesearch.iab.item.upgrade1"))
					personalInfo.unlock();
			}
		});
	}

	@Override
	public void onQueryInventory() {
		unlockIfPurchased();
	}

	@Override
	public void onPurchaseFinished() {
		unlockIfPurchased();
	}

	@Override
	public void onBillingError(int errorCode) {
	}
}
