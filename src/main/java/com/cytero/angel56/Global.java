package com.cytero.angel56;

import android.graphics.Bitmap;
import android.net.Uri;

import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * State that effect and show share: the counted user actions, whether storage is usable (per),
 * the loaded interstitial, the shown picture and its MediaStore URI.
 */
public class Global {
    /**
     * Counts taps and back presses; reaching 7 with an ad loaded, the next resume shows it and
     * resets this to 0.
     */
    public static int actions = 0;
    public static int per = 0;
    public static InterstitialAd interstitialAd = null;
    public static Bitmap img = null;
    public static Uri uri = null;
}
