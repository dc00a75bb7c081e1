package com.fentalix;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the entry point of a third-party ad SDK (cross-promotion ads), with only the
 * members EntryMatcherBobo_disabble calls. It serves no ads: no current ad, an empty ad list, and
 * a click goes nowhere.
 */
public class AppConnect {
    private static AppConnect instance;

    private AppConnect() {
    }

    public static AppConnect getInstance(Context context) {
        if (instance == null) {
            instance = new AppConnect();
        }
        return instance;
    }

    /** The ad to show now; always null, as this stand-in has no ads. */
    public AdInfo getAdInfo() {
        return null;
    }

    /** All ads on offer; always empty. */
    public List<AdInfo> getAdInfoList() {
        return new ArrayList<AdInfo>();
    }

    /** Reports a click on the ad with this id; nothing to report to. */
    public void clickAd(Context context, String adId) {
    }
}
