/*
 * Vertical tile showing one Entry's icon above its label; a click hands the entry to
 * EntryManager's goTo.
 */
package com.fentalix.entrance.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalix.controler.tools.entry.EntryManager;
import com.fentalix.controler.tools.entry.match.Entry;

/**
 * 显示一个入口的图标和名称，点击时跳转到该入口
 */
public class SingleEntranceView extends LinearLayout implements View.OnClickListener {

	private Entry mEntry;
	private ImageView mImage;
	private TextView mText;

	public SingleEntranceView(Context context, Entry entry) {
		super(context);
		mEntry = entry;
		setOrientation(VERTICAL);
		mImage = new ImageView(context);
		mText = new TextView(context);
		addView(mImage);
		addView(mText);
		// A null entry leaves both views empty, and the click handler then does nothing.
		if (entry != null) {
			mImage.setImageBitmap(entry.getRealImage(context));
			mText.setText(entry.getText());
		}
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (mEntry != null) {
			// The view's own context is used both to fetch the manager and as the argument to
			// goTo.
			EntryManager.getInstance(getContext()).goTo(getContext(), mEntry);
		}
	}
}
