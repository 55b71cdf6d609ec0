package com.melrelix.playwiresdk.ads.view.nativead

/**
 * Supplies native ad views to a PWNativeView.
 */
interface AdFactory
