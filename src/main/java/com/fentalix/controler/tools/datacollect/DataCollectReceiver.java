/*
 * Broadcast receiver that, whenever the network is available, asks the data-collection singleton
 * to upload pending events if they qualify.
 */
package com.fentalix.controler.tools.datacollect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fentalix.controler.tools.extend.ConnectionCheck;

public class DataCollectReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectionCheck.checkNet(context)) {
            DataCollect.getInstance(context).onNetConnected();
        }
    }
}
