/* Stand-in for Google Mobile Ads, which cannot be had here: no network, no real ads. */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing here.
     */
    public static void initialize(Context context, String appId) {
    }
}
