// Stand-in for Prebid Mobile (not served here): a banner's bid for a mediation SDK (see AdUnit),
// under the shortened names the code calls: j sets the refresh period and k stops refreshing (it
// never refreshes on its own here), h adds sizes, b fetches the bid into the delegate.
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

    public void j(int seconds) {}

    public void k() {}

    public void h(AdSize... sizes) {
        for (AdSize size : sizes) addSize(size);
    }

    public void b(OnFetchCompleteListener listener) {
        fetch(context, MediationInterstitialAdUnit.into(delegate, listener));
    }
}
