/*
 * Shows one example as a card whose title and text come from two string resource ids bound in
 * setupInnerViewElements.
 */
package com.fenvanix.kvs.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvanix.kidsvoicesearch.R;

import it.gmariotti.cardslib.library.internal.Card;

public class MyExamplesCard extends Card {
	
	/**
	 * String resource ids, not text; setText(int) looks them up in the app's resources when the
	 * card is drawn.
	 */
	int titleRes;
	int descRes;

	public MyExamplesCard(Context context, int title, int desc) {
		this(context, R.layout.examples_card);
		this.titleRes = title;
		this.descRes = desc;
	}

	
	public MyExamplesCard(Context context, int innerLayout) {
		super(context, innerLayout);
		init();
	}
	
	private void init() {
	}
	
	@Override
	public void setupInnerViewElements(ViewGroup parent, View view) {		
		TextView tvTitle = (TextView) view.findViewById(R.id.example_title);
		tvTitle.setText(titleRes);
		
		TextView tvDesc = (TextView) view.findViewById(R.id.example_text);
		tvDesc.setText(descRes);
	}
}
