// Stand-in for Prebid Mobile (not served here): an interstitial's bid for a mediation SDK (see
// AdUnit); fetchDemand fetches the bid into the delegate.
package org.prebid.mobile.api.mediation;

import android.content.Context;
import java.util.EnumSet;
import java.util.Map;
import java.util.function.BiConsumer;
import org.prebid.mobile.AdUnit;
import org.prebid.mobile.api.data.AdUnitFormat;
import org.prebid.mobile.api.data.FetchDemandResult;
import org.prebid.mobile.api.mediation.listeners.OnFetchCompleteListener;

public final class MediationInterstitialAdUnit extends AdUnit {
    private final Context context;
    private final PrebidMediationDelegate delegate;

    public MediationInterstitialAdUnit(Context context, String configId, EnumSet<AdUnitFormat> formats,
                                       PrebidMediationDelegate delegate) {
        // Formats are ignored and no size is added, so a VIDEO unit gets the same screen-sized
        // bid; Prebid requests the given formats.
        super(configId);
        this.context = context;
        this.delegate = delegate;
    }

    public void fetchDemand(OnFetchCompleteListener listener) {
        fetch(context, into(delegate, listener));
    }

    /** Hands a bid's keywords to the delegate, then tells the listener the outcome. */
    static BiConsumer<String, Map<String, String>> into(PrebidMediationDelegate delegate, OnFetchCompleteListener listener) {
        return (missing, keywords) -> {
            if (missing != null) {
                listener.onComplete(FetchDemandResult.valueOf(missing));
                return;
            }
            delegate.handleKeywordsUpdate(keywords);
            listener.onComplete(FetchDemandResult.SUCCESS);
        };
    }
}
