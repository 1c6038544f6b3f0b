package com.fenvanix.kvs.utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

/**
 * A spinner that starts with no item chosen: getSelectedItemPosition() is -1 and the closed
 * spinner shows the prompt until an item is picked by the user or set by setSelection.
 */
public class NoDefaultSpinner extends Spinner {

	private boolean chosen;

	public NoDefaultSpinner(Context context) {
		super(context);
	}

	public NoDefaultSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoDefaultSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		// Spinner hands the adapter from android:entries over twice while constructing.
		chosen = false;
		if (adapter != null && !(adapter instanceof PromptAdapter))
			adapter = new PromptAdapter(adapter);
		super.setAdapter(adapter);
	}

	@Override
	public void setSelection(int position) {
		super.setSelection(position);
		choose();
	}

	@Override
	public void setSelection(int position, boolean animate) {
		super.setSelection(position, animate);
		choose();
	}

	@Override
	public int getSelectedItemPosition() {
		return chosen ? super.getSelectedItemPosition() : -1;
	}

	// The closed view still shows the prompt, so it is rebuilt from the adapter.
	private void choose() {
		if (!chosen) {
			chosen = true;
			if (getAdapter() instanceof PromptAdapter)
				((PromptAdapter) getAdapter()).notifyDataSetChanged();
		}
	}

	/**
	 * Passes everything to the given adapter, except that the closed view shows the prompt while
	 * nothing is chosen.
	 */
	private class PromptAdapter extends BaseAdapter {

		private SpinnerAdapter adapter;

		PromptAdapter(SpinnerAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			super.registerDataSetObserver(observer);
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			super.unregisterDataSetObserver(observer);
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = adapter.getView(position, convertView, parent);
			if (!chosen && view instanceof TextView)
				((TextView) view).setText(getPrompt());
			return view;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			return adapter.getDropDownView(position, convertView, parent);
		}
	}
}
