// Stand-in for the Google Mobile Ads SDK: the error an ad callback is given.
package com.google.android.gms.ads;

/**
 * No code or message, unlike the SDK's AdError.
 */
public class AdError {
}
