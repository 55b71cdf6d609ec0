// Stand-in for Amazon Publisher Services (not served here): the ad server a bid is meant for.
package com.amazon.device.ads;

public enum DTBAdNetwork {
    GOOGLE_AD_MANAGER,
    MAX
}
