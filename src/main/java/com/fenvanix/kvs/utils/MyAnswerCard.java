/*
 * Renders one Answer as a card: setupInnerViewElements sets the result text in the theme's text
 * colour with the answer capitalised. It then picks the image by the answer's resource id: it
 * hides the image, loads a static Google map of the answer's helping text through ImageLoader, or
 * shows a drawable.
 */
package com.fenvanix.kvs.utils;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvanix.kidsvoicesearch.R;
import com.fenvanix.kvs.dataTypes.Answer;

import it.gmariotti.cardslib.library.internal.Card;

public class MyAnswerCard extends Card {
	
	/**
	 * Must be non-null before the card is drawn; of these constructors only the three-argument one
	 * sets it.
	 */
	Answer answer;

	public MyAnswerCard(Context context) {
		this(context, R.layout.view_card);
	}

	
	public MyAnswerCard(Context context, int innerLayout) {
		super(context, innerLayout);
		init();
	}
	
	public MyAnswerCard(Context context, int innerLayout, Answer answer) {
		super(context, innerLayout);
		this.answer = answer;
	}
	
	private void init() {
	}
	
	@Override
	public void setupInnerViewElements(ViewGroup parent, View view) {
		
		TextView tvAnswer = (TextView) view.findViewById(R.id.tv_Result_Text);
		
		tvAnswer.setTextColor(ThemesUtils.getMainActivityTextColor(getContext()));
		
		String ans = answer.getAnswer();	
		
		// Upper-cases only the first character, so "paris is in france" shows as "Paris is in
		// france".
		tvAnswer.setText(ans.substring(0,1).toUpperCase() + ans.substring(1));
		
		ImageView ivAnswer = (ImageView) view.findViewById(R.id.iv_Result_Image);
		// -1 and -2 are sentinels; any other value is used as a drawable id.
		if(answer.getResId() == -1)
			ivAnswer.setVisibility(View.GONE);
		else if(answer.getResId() == -2){
			// static map centred on and marking the location held in the answer
			String uri = "http://maps.googleapis.com/maps/api/staticmap?center=XXXX&zoom=14&size=600x300&markers=color:blue%7CXXXX&sensor=false";
			// Both placeholders get the same text, URL-encoded.
			uri = uri.replace("XXXX", Uri.encode(answer.getHelping()));
			ImageLoader.getInstance().displayImage(uri, ivAnswer);
		}
		else
			ivAnswer.setImageResource(answer.getResId());
	}
}
