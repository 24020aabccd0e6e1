/* Stand-in for Google Mobile Ads (not served from a registry here): no ad ever fills. */
package com.google.android.gms.ads.nativead;

public class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
