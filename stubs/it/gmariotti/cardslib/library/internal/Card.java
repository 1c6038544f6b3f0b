/*
 * Small working replacement for the card library's Card, which no registry serves: it holds the
 * context and the inner layout, and shows a card by inflating that layout and handing the view
 * to setupInnerViewElements.
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Card {

	protected Context mContext;
	protected int mInnerLayout;

	public Card(Context context, int innerLayout) {
		mContext = context;
		mInnerLayout = innerLayout;
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * Inflates the inner layout for parent (not attached) and lets the subclass fill it in.
	 */
	public View getInnerView(Context context, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(mInnerLayout, parent, false);
		setupInnerViewElements(parent, view);
		return view;
	}

	public void setupInnerViewElements(ViewGroup parent, View view) {
	}
}
