// Stand-in for Prebid Mobile (not served here): what the ad units share, the bid. A request needs
// the SDK's account and host and the unit's config id; it is answered on the main looper, either
// with the name of what is missing or with the bid's keywords: "hb_pb", the CPM of the unit's
// largest size (320x50 bids 0.25), and "hb_size". A unit without sizes bids for the screen.
package org.prebid.mobile;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiConsumer;

public abstract class AdUnit {
    private final String configId;
    private final List<AdSize> sizes = new ArrayList<>();

    protected AdUnit(String configId) {
        this.configId = configId;
    }

    protected void addSize(AdSize size) {
        sizes.add(size);
    }

    /** Hands onResult the name of what is missing and no keywords, or no name and the keywords. */
    protected void fetch(Context context, BiConsumer<String, Map<String, String>> onResult) {
        // No request is sent, so PrebidMobile's timeout and geolocation and the TargetingParams
        // values change nothing, and a bid always comes, where a Prebid server may return none or
        // time out.
        new Handler(Looper.getMainLooper()).post(() -> {
            String missing = isEmpty(PrebidMobile.accountId) ? "INVALID_ACCOUNT_ID"
                : isEmpty(PrebidMobile.host) ? "INVALID_HOST_URL"
                : isEmpty(configId) ? "INVALID_CONFIG_ID" : null;
            if (missing != null) {
                onResult.accept(missing, null);
                return;
            }
            AdSize best = null;
            for (AdSize size : sizes) {
                if (best == null || size.getWidth() * size.getHeight() > best.getWidth() * best.getHeight()) best = size;
            }
            if (best == null) {
                Context screen = context != null ? context : PrebidMobile.context;
                DisplayMetrics metrics = screen.getResources().getDisplayMetrics();
                best = new AdSize(Math.round(metrics.widthPixels / metrics.density),
                    Math.round(metrics.heightPixels / metrics.density));
            }
            Map<String, String> keywords = new HashMap<>();
            keywords.put("hb_pb", String.format(Locale.US, "%.2f", best.getWidth() * best.getHeight() / 64000.0));
            keywords.put("hb_size", best.getWidth() + "x" + best.getHeight());
            onResult.accept(null, keywords);
        });
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
