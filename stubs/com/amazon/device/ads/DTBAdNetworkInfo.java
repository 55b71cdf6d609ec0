// Stand-in for Amazon Publisher Services (not served here): the ad server of a bid request.
package com.amazon.device.ads;

public final class DTBAdNetworkInfo {
    final DTBAdNetwork network;

    public DTBAdNetworkInfo(DTBAdNetwork network) {
        this.network = network;
    }
}
