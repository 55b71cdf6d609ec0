// Stand-in for Mintegral's splash handler (the Mintegral SDK is not served here): a preload fills
// when the unit id (and a given token) is not empty; a show puts a placeholder, a solid view
// labelled with the unit id, into the given group; onDestroy removes it and reports the dismissal.
package com.mbridge.msdk.out;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;
import org.json.JSONObject;

public class MBSplashHandler {
    private final String unitId;
    private final boolean canSkip;
    private final int countdownSeconds;
    private MBSplashLoadWithCodeListener loadListener;
    private MBSplashShowListener showListener;
    private JSONObject extraInfo;
    private boolean loaded;
    private TextView placeholder;

    public MBSplashHandler(String placementId, String unitId, boolean canSkip, int countdownSeconds) {
        this.unitId = unitId;
        this.canSkip = canSkip;
        this.countdownSeconds = countdownSeconds;
    }

    public void setSplashLoadListener(MBSplashLoadWithCodeListener listener) {
        loadListener = listener;
    }

    public void setSplashShowListener(MBSplashShowListener listener) {
        showListener = listener;
    }

    public void setExtraInfo(JSONObject extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void preLoad() {
        load(unitId != null && !unitId.isEmpty());
    }

    public void preLoadByToken(String token) {
        load(unitId != null && !unitId.isEmpty() && token != null && !token.isEmpty());
    }

    private void load(boolean fills) {
        loaded = fills;
        if (loadListener == null) return;
        // The outcome is reported at once, inside the call, while Mintegral's load reports later.
        if (fills) loadListener.onLoadSuccessed(unitId);
        else loadListener.onLoadFailedWithCode(unitId, 1, "empty unit id or token");
    }

    public void show(ViewGroup group) {
        if (!loaded) {
            if (showListener != null) showListener.onShowFailed(unitId, "no ad loaded");
            return;
        }
        loaded = false;
        placeholder = new TextView(group.getContext());
        placeholder.setText(unitId);
        placeholder.setTextColor(Color.WHITE);
        placeholder.setBackgroundColor(Color.rgb(0x37, 0x47, 0x4f));
        placeholder.setGravity(Gravity.CENTER);
        group.addView(placeholder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The placeholder stays until onDestroy; canSkip and the countdown are ignored, so nothing
        // counts down or dismisses itself as Mintegral's splash does.
        if (showListener != null) showListener.onShowSuccessed(unitId);
    }

    public void show(ViewGroup group, String bidToken) {
        // The bid token is ignored; only the earlier load decides.
        show(group);
    }

    public void onDestroy() {
        if (placeholder == null) return;
        ViewGroup parent = (ViewGroup) placeholder.getParent();
        if (parent != null) parent.removeView(placeholder);
        placeholder = null;
        if (showListener != null) showListener.onDismiss(unitId);
    }
}
