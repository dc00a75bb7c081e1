/*
 * Reports network state from the active NetworkInfo of the system ConnectivityManager. checkNet
 * gives a yes or no answer, and getConType maps the same info onto one of the TYPE_ codes.
 */
package com.fentalix.controler.tools.extend;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionCheck {

    public static final int TYPE_DISCONNECT = 0;
    public static final int TYPE_MOBILE = 2;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_OTHER = -1;

    /**
     * 检查网络是否连通
     */
    public static boolean checkNet(Context context) {
        ConnectivityManager connectivityManager = getConnectivityManager(context);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting counts as connected; having no active network gives
        // false.
        return info != null && info.isConnectedOrConnecting();
    }

    private static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * wifi:1 mobile:2 other:-1 disconnect:0
     */
    public static int getConType(Context context) {
        int netType = TYPE_OTHER;

        ConnectivityManager connectivityManager = getConnectivityManager(context);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // A missing or unavailable network gives TYPE_DISCONNECT. Otherwise the type name is
        // compared ignoring case: "WIFI" gives 1 and "MOBILE" gives 2, while any other name keeps
        // the default TYPE_OTHER of -1.
        if (info == null || !info.isAvailable()) {
            netType = TYPE_DISCONNECT;
        } else {
            String name = info.getTypeName();
            if ("wifi".equalsIgnoreCase(name)) {
                netType = TYPE_WIFI;
            } else if ("mobile".equalsIgnoreCase(name)) {
                netType = TYPE_MOBILE;
            }
        }
        return netType;
    }
}
