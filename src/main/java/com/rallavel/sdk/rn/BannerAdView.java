/*
 * Wraps one SDK banner in a React Native view. Each setter keeps its value, so the ad unit, size
 * and targeting can arrive in any order. Setting the ad unit tears down any earlier banner and
 * loads a new one. The banner's listener callbacks become events on this view's React tag, each
 * carrying the ad unit name. Native children that React Native did not create are not laid out by
 * it, so layout requests are answered here with a posted measure-and-layout pass.
 */
package com.rallavel.sdk.rn;

import android.widget.FrameLayout;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.melrelix.playwiresdk.ads.view.PWViewAd;
import com.melrelix.playwiresdk.ads.view.banner.PWBannerView;

import java.util.Map;

// Hosts the SDK's banner for the RallavelBannerView component and turns its callbacks into the
// component's direct events
class BannerAdView extends FrameLayout {
    private final ThemedReactContext reactContext;
    private PWBannerView bannerView;
    /**
     * Kept so that a size set before the ad unit is applied when the banner is created.
     */
    private BannerSize adSize;
    /**
     * Kept so that targeting set before the ad unit reaches the banner created later.
     */
    private Map<String, String> targeting;

    BannerAdView(ThemedReactContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    /**
     * One listener is shared by every banner this view creates. Two callbacks map to differently
     * named JS events: onAdFailed is sent as onAdFailedToLoad, and onAdImpression as
     * onAdImpressionRecorded.
     */
    private final PWViewAd.Listener listener = new PWViewAd.Listener() {
        @Override
        public void onAdLoaded(PWViewAd ad) {
            sendEvent(ad, "onAdLoaded");
        }

        @Override
        public void onAdFailed(PWViewAd ad) {
            sendEvent(ad, "onAdFailedToLoad");
        }

        @Override
        public void onAdImpression(PWViewAd ad) {
            sendEvent(ad, "onAdImpressionRecorded");
        }

        @Override
        public void onAdClosed(PWViewAd ad) {
            sendEvent(ad, "onAdClosed");
        }

        @Override
        public void onAdOpened(PWViewAd ad) {
            sendEvent(ad, "onAdOpened");
        }

        @Override
        public void onAdClicked(PWViewAd ad) {
            sendEvent(ad, "onAdClicked");
        }
    };

    /**
     * Sends the event to the React view whose tag is getId(), with a map holding the ad unit name
     * under the key adUnitId.
     */
    private void sendEvent(PWViewAd ad, String eventName) {
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                getId(), eventName, AdEventParams.writableKeyValueMap("adUnitId", ad.getAdUnitName()));
    }

    /**
     * Replaces any banner shown before with a new one for adUnitId and loads it.
     */
    void setAdUnitId(String adUnitId) {
        // Destroying first keeps at most one banner as a child and drops the reference to the old
        // one before a new one is made.
        destroy();
        bannerView = new PWBannerView(reactContext, adUnitId, listener);
        // Stored targeting is applied before the first load, so even the first request carries it.
        if (targeting != null) {
            bannerView.getTargeting().setTargeting(targeting);
        }
        addView(bannerView);
        // Runs after addView so its layout params replace the defaults addView assigned. With no
        // size yet, the banner keeps those defaults until setAdSize.
        applySize();
        bannerView.load();
    }

    void setAdSize(BannerSize adSize) {
        // Stored even when no banner exists yet; setAdUnitId applies it later.
        this.adSize = adSize;
        applySize();
    }

    /**
     * Applies to the next request of the banner, including its refreshes.
     */
    void setTargeting(Map<String, String> targeting) {
        this.targeting = targeting;
        if (bannerView != null) {
            // Clearing first means only the new map's entries remain, whatever was set before.
            bannerView.getTargeting().clear();
            bannerView.getTargeting().setTargeting(targeting);
        }
    }

    /**
     * Does nothing when no banner exists. Otherwise it releases the banner, detaches it and clears
     * the reference, so applySize and setTargeting skip it afterwards.
     */
    void destroy() {
        if (bannerView != null) {
            bannerView.destroy();
            removeView(bannerView);
            bannerView = null;
        }
    }

    // The size is in dp, as the JS size prop gives it
    private void applySize() {
        if (bannerView == null || adSize == null) {
            return;
        }
        // Example: 320x50 dp at density 2.0 gives 640x100 px; the int cast drops any fraction.
        float density = getResources().getDisplayMetrics().density;
        bannerView.setLayoutParams(new LayoutParams((int) (adSize.width * density), (int) (adSize.height * density)));
    }

    // React Native lays out only the views it knows of, so the banner's native children are
    // measured and laid out here whenever they ask for it.
    private final Runnable measureAndLayout = () -> {
        // Measures at the view's current size exactly, so the children fill the bounds React
        // Native gave this view.
        measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        layout(getLeft(), getTop(), getRight(), getBottom());
    };

    @Override
    public void requestLayout() {
        super.requestLayout();
        // Posted rather than run now, so the pass happens after the current layout request
        // returns, on the view's UI thread.
        post(measureAndLayout);
    }
}
