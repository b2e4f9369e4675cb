// Stand-in for the ads SDK's ad request (no ad service): an empty request made by its Builder;
// it keeps nothing.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
