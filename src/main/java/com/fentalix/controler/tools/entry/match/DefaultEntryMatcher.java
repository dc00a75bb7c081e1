package com.fentalix.controler.tools.entry.match;

import android.content.Context;

public class DefaultEntryMatcher extends EntryMatcher {

	public DefaultEntryMatcher(Context context) {
		super(context);

	}

	@Override
	public void goTo(Context context, Entry entry) {
		// 打开状态
		int status = entry.getStatus();
		// Any other status, including the 0 and 1 used by the switch subclasses, makes a tap do
		// nothing here.
		if (status == Entry.STATUS_OPEN)
			toDo(context, entry);
	}

	/**
	 * 执行动作
	 * 
	 * @param entry
	 * @param context
	 */
	protected void toDo(Context context, Entry entry) {
		try {
			// A failure to start, such as no activity resolving the intent, is only printed, so
			// the tap has no visible effect.
			context.startActivity(entry.getIntent());
		} catch (Exception e) {

			e.printStackTrace();

		}
	}

	/**
	 * 匹配实体，根据实体的intent进行匹配
	 * 
	 * @param entry
	 *            实体
	 */
	@Override
	public synchronized void match(Entry entry, boolean lazy) {
		// match writes into the intent, so the entry must have an intent set before it is matched.
		entry.getIntent()
				.putExtra("comResourceName", entry.getText());
		saveBitmap(entry, lazy);

	}

}
