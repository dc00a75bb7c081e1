package com.fentalix.controler.tools.entry.match;

import android.content.Context;
import android.content.Intent;

import com.fentalix.controler.tools.datacollect.DataCollect;
import com.fentalix.controler.tools.entry.ads.MyEntryAd;
import com.fentalix.entrance.view.EntranceDaActivity;

/**
 * 自助广告匹配器
 * **/
public class EntryMatcherMyAds extends DefaultEntryMatcher {

    public EntryMatcherMyAds(Context context) {
        super(context);
    }

    @Override
    public void toDo(Context context, Entry entry) {
        // The entry intent itself is not started; the new-task flag is set because the context
        // passed in may not be an Activity.
        Intent it = new Intent(mContext, EntranceDaActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(it);

        MyEntryAd myEntryAd = MyEntryAd.getInstance(mContext);
		String adId = entry.getIntent().getStringExtra("ad_id");
	
		String show_type = entry.getIntent().getStringExtra("show_type");
		// A missing or blank show_type falls back to activity.
		if(show_type==null||"".equals(show_type.trim()))
			show_type = "activity";
		myEntryAd.init(adId,show_type);
		// A missing ad_id is concatenated as the text null, giving null_ggxq.
		DataCollect.getInstance(mContext).onEvent("ggtj", adId + "_ggxq");

    }

}
