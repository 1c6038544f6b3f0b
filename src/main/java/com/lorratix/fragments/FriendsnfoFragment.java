/*
 * Builds a friends form as a list of rows, each holding two name fields, starting with two rows
 * and adding one per add-button click. getFriendData walks every row and creates a Friend for each
 * non-empty name field. Unlike a null-on-empty design, it always returns a list, which may be
 * empty.
 */
package com.lorratix.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fenvanix.kidsvoicesearch.R;
import com.fenvanix.kvs.dataTypes.Friend;
import com.fenvanix.kvs.utils.Global;

import java.util.ArrayList;

public class FriendsnfoFragment extends Fragment implements View.OnClickListener {
	private FragmentActivity mContext;
	private LinearLayout ll_container;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.friends_info_fragment, null);

		// Assigned before AddViewsToContainer is called, which depends on it for the inflater.
		mContext = getActivity();
		ll_container = (LinearLayout) rootView.findViewById(R.id.friendsContainer);

		Button addMore = (Button) rootView.findViewById(R.id.btn_add);
		addMore.setOnClickListener(this);

		AddViewsToContainer(2);
		return rootView;
	}

	@SuppressWarnings("deprecation")
	private void AddViewsToContainer(int count) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < count; i++) {
			// Each inflated row carries its own et_friend_1 and et_friend_2, and getFriendData
			// relies on finding both ids inside every child.
			View view = inflater.inflate(R.layout.friends_row, null);
			ll_container.addView(view);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_add:
			AddViewsToContainer(1);
			break;
		}
	}

	public ArrayList<Friend> getFriendData() {
		ArrayList<Friend> friends = new ArrayList<Friend>();

		// Each row can add zero, one or two friends; three fully filled rows give six Friend
		// objects, in row order with the first field before the second.
		for (int i = 0; i < ll_container.getChildCount(); i++) {
			String name;

			View view = ll_container.getChildAt(i);

			EditText friend_1 = (EditText) view.findViewById(R.id.et_friend_1);
			EditText friend_2 = (EditText) view.findViewById(R.id.et_friend_2);
			name = friend_1.getText().toString();

			if (Global.ValidateNotNullNotEmpty(name))
			{
				Friend friend = new Friend(-1, name, -1);
				friends.add(friend);
			}
			
			name = friend_2.getText().toString();
			if (Global.ValidateNotNullNotEmpty(name))
			{
				Friend friend = new Friend(-1, name, -1);
				friends.add(friend);
			}
		}
		return friends;
	}
}
