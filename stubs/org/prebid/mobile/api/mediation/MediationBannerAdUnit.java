// Stand-in for Prebid Mobile (not served here): a banner's bid for a mediation SDK (see AdUnit). It
// never refreshes on its own here; fetchDemand fetches the bid into the delegate.
package org.prebid.mobile.api.mediation;

import android.content.Context;
import org.prebid.mobile.AdSize;
import org.prebid.mobile.AdUnit;
import org.prebid.mobile.api.mediation.listeners.OnFetchCompleteListener;

public final class MediationBannerAdUnit extends AdUnit {
    private final Context context;
    private final PrebidMediationDelegate delegate;

    public MediationBannerAdUnit(Context context, String configId, AdSize size, PrebidMediationDelegate delegate) {
        super(configId);
        this.context = context;
        this.delegate = delegate;
        addSize(size);
    }

    public void setRefreshInterval(int seconds) {}

    public void stopRefresh() {}

    public void addAdditionalSize(AdSize... sizes) {
        for (AdSize size : sizes) addSize(size);
    }

    public void fetchDemand(OnFetchCompleteListener listener) {
        fetch(context, MediationInterstitialAdUnit.into(delegate, listener));
    }
}
