package com.calsabex.yorkbbs.fragment;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * One page of emotions: its codes' pictures (empty cells after the last one), then a delete key.
 * A tap types the code into the reply box at the cursor; the delete key deletes back one character.
 */
class EmotionAdapter extends BaseAdapter {

	private final EmotionFragment fragment;
	private final String[] codes;

	EmotionAdapter(EmotionFragment fragment, String[] codes) {
		this.fragment = fragment;
		this.codes = codes;
	}

	@Override
	public int getCount() {
		return codes.length + 1;
	}

	@Override
	public Object getItem(int position) {
		return position < codes.length ? codes[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView cell = new ImageView(fragment.getActivity());
		cell.setLayoutParams(new AbsListView.LayoutParams(fragment.cellWidth, fragment.cellWidth));
		final String code = (String) getItem(position);
		if (position == codes.length) {
			cell.setImageResource(android.R.drawable.ic_input_delete);
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					fragment.inputText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
				}
			});
		} else if (code != null) {
			cell.setImageBitmap(fragment.getBitmap(code));
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					fragment.inputText.getText().insert(Math.max(0, fragment.inputText.getSelectionStart()), code);
				}
			});
		}
		return cell;
	}
}
