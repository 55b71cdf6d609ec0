package com.melrelix.playwiresdk.ads.view.nativead

import android.content.Context
import com.google.android.gms.ads.nativead.NativeAd

/**
 * Pairs a loaded native ad with the context it is shown in.
 */
class NativeAdHelper(val nativeAd: NativeAd, val context: Context)
