/*
 * Builds a family form as a vertical list of repeated rows, starting with four and adding one each
 * time the add button is clicked. Each row has a relation spinner and a text field. getFamilyData
 * reads every row currently in the container and turns each complete row into a FamilyMember. It
 * returns null rather than an empty list when no row qualifies.
 */
package com.lorratix.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.fenvanix.kidsvoicesearch.R;
import com.fenvanix.kvs.dataTypes.FamilyMember;
import com.fenvanix.kvs.utils.Global;

import java.util.ArrayList;
import java.util.Arrays;

public class FamilyInfoFragment extends Fragment implements View.OnClickListener {
	private LinearLayout ll_container;
	private ArrayList<String> relations;
	Context mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.family_info_fragment, null);

		// Must be set before AddViewsToContainer runs below, because that method gets its inflater
		// from mContext.
		mContext = getActivity();
		ll_container = (LinearLayout) rootView
				.findViewById(R.id.familyItemContainer);

		Button addMore = (Button) rootView.findViewById(R.id.btn_add);
		addMore.setOnClickListener(this);

		AddViewsToContainer(4);
		return rootView;
	}

	@SuppressWarnings("deprecation")
	private void AddViewsToContainer(int count) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Rows are added with no parent, so getFamilyData later reaches each row's spinner and
		// text field through ll_container's children.
		for (int i = 0; i < count; i++) {
			View view = inflater.inflate(R.layout.family_row, null);
			ll_container.addView(view);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		relations = new ArrayList<String>(Arrays.asList(getResources()
				.getStringArray(R.array.relations)));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_add:
			AddViewsToContainer(1);
			break;
		}
	}

	public ArrayList<FamilyMember> getFamilyData() {
		ArrayList<FamilyMember> familyMembers = new ArrayList<FamilyMember>();
		// Rows that lack either a spinner selection or non-empty text are skipped silently, so a
		// partly filled form yields only the complete rows.
		for (int i = 0; i < ll_container.getChildCount(); i++) {
			View view = ll_container.getChildAt(i);

			Spinner spRelation;
			EditText etRelation;

			spRelation = (Spinner) view.findViewById(R.id.sp_Relation);
			etRelation = (EditText) view.findViewById(R.id.et_relation);
			FamilyMember fMember;
			if (spRelation.getSelectedItemPosition() != -1
					&& Global.ValidateNotNullNotEmpty(etRelation.getText()
							.toString())) {
				// The relation value is the zero-based spinner position plus one, so the first
				// entry gives 1 and the third gives 3.
				fMember = new FamilyMember(-1,
						spRelation.getSelectedItemPosition() + 1, etRelation
								.getText().toString(), -1);
				familyMembers.add(fMember);
			}
		}
		// Callers must check for null, since no qualifying row means no list at all.
		if (familyMembers.size() <= 0) {
			familyMembers = null;
		}
		return familyMembers;
	}

}
