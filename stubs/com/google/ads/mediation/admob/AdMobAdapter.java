// Stand-in for the ad SDK, which no registry serves: the key under which request extras are kept.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
