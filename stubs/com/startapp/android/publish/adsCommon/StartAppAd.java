// Stand-in for the ad service's interstitial ad, which is not rebuilt here: it shows nothing.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {

    public static void showAd(Context context) {
    }
}
