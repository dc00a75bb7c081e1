/*
 * When a package is removed, looks up the intent's data string in the lf_myad_installation_log
 * preferences, where MyEntryAd.AppListener stored an ad id on install; if an id is found, the
 * entry is deleted and an uninstall event for that ad id is reported.
 */
package com.fentalix.controler.tools.entry.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.fentalix.controler.tools.datacollect.DataCollect;

public class JustListenAdUninstall extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		String pkgName = intent.getDataString();
		String action = intent.getAction();
		final SharedPreferences	sharedPreferences = context.getSharedPreferences("lf_myad_installation_log", Context.MODE_PRIVATE);
		if(action.equals(Intent.ACTION_PACKAGE_REMOVED)){
			String adid = sharedPreferences.getString(pkgName, "null");
			if(!"null".equals(adid)){
				// With the key removed, the package must be recorded again by AppListener on a new
				// install before another removal is reported.
				sharedPreferences.edit().remove(pkgName).commit();
				DataCollect.getInstance(context).onEvent("ggtj",adid+"_ggxiezai");
			}
		}

	}
}
