// Stand-in for the ad SDK's AdSize, which no registry here serves; no ad network: only the banner size is named.
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
