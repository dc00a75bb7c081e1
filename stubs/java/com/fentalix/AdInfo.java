package com.fentalix;

import android.graphics.Bitmap;

/**
 * Stand-in for one ad of a third-party ad SDK, with only the members EntryMatcherBobo_disabble
 * calls. The stand-in AppConnect never hands one out.
 */
public class AdInfo {
    private String adId;
    private Bitmap adIcon;

    public String getAdId() {
        return adId;
    }

    public Bitmap getAdIcon() {
        return adIcon;
    }
}
