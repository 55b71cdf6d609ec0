// Stand-in for Amazon Publisher Services (not served here): a bid, its slot, size, CPM and ad server.
package com.amazon.device.ads;

import java.util.Locale;

public final class DTBAdResponse {
    final String slotUUID;
    final int width;
    final int height;
    final double price;
    final DTBAdNetwork network;

    DTBAdResponse(String slotUUID, int width, int height, double price, DTBAdNetwork network) {
        this.slotUUID = slotUUID;
        this.width = width;
        this.height = height;
        this.price = price;
        this.network = network;
    }

    /**
     * Returns the plain price to two decimals, and APS gives amznbid an encoded price point rather
     * than the price itself.
     */
    String priceText() {
        return String.format(Locale.US, "%.2f", price);
    }

    @Override
    public String toString() {
        return "DTBAdResponse{slot=" + slotUUID + ", size=" + width + "x" + height + ", price=" + priceText()
            + ", network=" + network + "}";
    }
}
