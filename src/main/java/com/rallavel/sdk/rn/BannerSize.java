package com.rallavel.sdk.rn;

// Banner width and height passed from the size prop
public class BannerSize {
    /**
     * Units are whatever the JS size prop supplies; no conversion happens here.
     */
    final double width;
    final double height;

    public BannerSize(double width, double height) {
        this.width = width;
        this.height = height;
    }
}
