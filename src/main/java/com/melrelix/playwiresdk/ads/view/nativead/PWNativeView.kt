package com.melrelix.playwiresdk.ads.view.nativead

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.view.View
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.melrelix.playwiresdk.AdFormat
import com.melrelix.playwiresdk.AdUnit
import com.melrelix.playwiresdk.valueUnits
import com.melrelix.playwiresdk.ads.view.PWViewAd
import com.melrelix.playwiresdk.ads.view.PWViewAd.LoadStatus
import adslot.BuilderHolder

/**
 * This class is for detailed native ad ui
 */
@SuppressLint("ViewConstructor")
class PWNativeView(context: Context?, adUnitName: String, listener: PWViewAd.Listener?) :
    PWViewAd(context, adUnitName, listener) {

    /**
     * Native format is fixed for this class and is not chosen per ad unit.
     */
    override fun getAdMode(): AdFormat = AdFormat.Native
    internal lateinit var adLoader: NativeAdLoader
    var factory: AdFactory? = null
    /**
     * Must stay a NativeAdView. Otherwise getNativeAdView returns null and the ad is never bound
     * or destroyed.
     */
    protected override fun createInnerAdView(context: Context): ViewGroup {
        return NativeAdView(context)
    }

    internal var nativeAd: NativeAd? = null

    /**
     * Null when the inner view is absent or of another type, so callers skip their step.
     */
    private fun getNativeAdView(): NativeAdView? {
        val innerAdView: ViewGroup? = innerAdView
        return if (innerAdView is NativeAdView) {
            innerAdView
        } else null
    }

    /**
     * Replaces every existing child with the given view. Does nothing when there is no inner view.
     */
    private fun setAdContentView(view: View) {
        val innerAdView: ViewGroup = requireInnerAdView() ?: return
        innerAdView.removeAllViews()
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL
        layoutParams.weight = 1F
        view.layoutParams = layoutParams
        innerAdView.addView(view)
    }

    /**
     * Both destroys are skipped when null. The ad is destroyed before the view that shows it.
     */
    override fun releaseResources() {
        nativeAd?.destroy()
        getNativeAdView()?.destroy()
    }

    /**
     * The loader is stored in a lateinit field, so reading adLoader before this call throws. Both
     * callbacks go to companion functions with this view passed in.
     */
    override fun presentAd(adUnit: AdUnit, builder: BuilderHolder?) {
        /*
      Native Ad
      Used to setup and Load Native Ads
    */
        adLoader = NativeAdLoader(
            getAdListener(),
            context,
            adUnit.gadUnitId,
            buildAdRequest(builder).build(),
            OnPaidEventListener { adValue: AdValue ->
                onPaidEvent(this@PWNativeView, adValue)
            }
        ) { ad: NativeAd ->
            onNativeAdReady(this@PWNativeView, ad)
        }
    }

    companion object {
        /**
         * This method is for handling paid events
         * @param adValue is data of this ad
         */
        private fun onPaidEvent(nativeView: PWNativeView, adValue: AdValue) {
            // AdValue reports its value in micros, so it is converted before being passed to
            // onProgress.
            nativeView.onProgress(adValue.valueUnits)
        }

        /*
    Native Ad Loaded
    Ready to show a Native ad
   */
        private fun onNativeAdReady(nativeView: PWNativeView, loadedNativeAd: NativeAd) {

            // Destroy existing Native Ads
            nativeView.nativeAd?.let {
                // The previous ad is destroyed before the new one is stored, so only one ad is
                // held at a time.
                it.destroy()
                /*
        We just destroyed this ad so make sure we dump it here
         */
                nativeView.nativeAd = null
                /*
          Destroy anything in the Parent
         */
                nativeView.getNativeAdView()?.mediaView = null
                // Clears the view's links to the destroyed ad's assets before the new ad is bound.
                nativeView.getNativeAdView()?.callToActionView = null
            }
            // Runs even when there was no previous ad. The view is attached again below.
            nativeView.removeInnerView()

            /*
      Process the variables
    */
            NativeAdHelper(loadedNativeAd, nativeView.context)

            // On this path the ad is destroyed, nativeAd stays null and sendRequestSuccess is
            // never called.
            val innerAdView = nativeView.requireInnerAdView() ?: run {
                loadedNativeAd.destroy()
                nativeView.loadStatus = LoadStatus.Failed
                /*
          There is no ad view to show the ad in
         */
                return
            }
            nativeView.attachInnerView(innerAdView)

            /*
        Capture the Native Ad
       */
            nativeView.nativeAd = loadedNativeAd

            // The ad is stored first so that releaseResources can destroy it later.
            nativeView.getNativeAdView()?.setNativeAd(loadedNativeAd)
            // Success is reported only after the ad is bound to the view.
            nativeView.sendRequestSuccess()
        }
    }

}
