/* Stand-in for Google Mobile Ads, which cannot be had here: no network, no real ads. */
package com.google.android.gms.ads;

import android.content.Context;

/** Counts as loaded once loadAd was called; show() closes the ad at once through its listener. */
public class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Shows nothing and closes at once, unlike the library's full-screen ad.
     */
    public void show() {
        loaded = false;
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
