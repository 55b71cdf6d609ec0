/*
 * Wraps the Ad Manager request builder that BidManager selects.
 */
package adslot

import com.google.android.gms.ads.admanager.AdManagerAdRequest

class BuilderHolder(val builder: AdManagerAdRequest.Builder)
