// Stand-in for Vungle (not served here): keeps whether the app is directed at children (COPPA).
package com.vungle.ads;

public final class VunglePrivacySettings {
    private static volatile Boolean coppaStatus;

    private VunglePrivacySettings() {}

    public static void setCOPPAStatus(boolean isChildDirected) {
        coppaStatus = isChildDirected;
    }
}
