// Stand-in for Google Mobile Ads (not served here): the AdMob adapter, the key of a request's
// network extras (such as "npa").
package com.google.ads.mediation.admob;

public final class AdMobAdapter {}
