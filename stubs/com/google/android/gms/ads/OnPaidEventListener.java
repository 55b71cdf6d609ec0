// Stand-in for Google Mobile Ads (not served here): told the paid value of each impression.
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue value);
}
