// Stand-in for the ads SDK's entry point (no ad service): initialize does nothing and keeps
// nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
