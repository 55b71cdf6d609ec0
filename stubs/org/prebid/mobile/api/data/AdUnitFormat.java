// Stand-in for Prebid Mobile (not served here): the kinds of creative an ad unit takes.
package org.prebid.mobile.api.data;

public enum AdUnitFormat {
    BANNER,
    VIDEO
}
