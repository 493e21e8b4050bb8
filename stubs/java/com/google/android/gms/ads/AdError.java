// Stand-in for the ad SDK's AdError (the SDK is not served here).
package com.google.android.gms.ads;

public class AdError {
}
