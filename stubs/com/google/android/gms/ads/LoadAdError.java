// Stand-in for the ad SDK, which no registry serves: the error a banner reports when no ad loads.
package com.google.android.gms.ads;

public class LoadAdError {
}
