// Stand-in for the ads SDK's ad listener (no ad service): the callbacks with empty bodies; the
// stand-in AdView never calls them.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
