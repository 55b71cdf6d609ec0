// Stand-in for Google Mobile Ads (not served here): shows a native ad's main image.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.google.android.gms.ads.MediaContent;

public final class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    // Inflated from a layout.
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Draws only the main image, as a background; the SDK's view also plays video.
     */
    public void setMediaContent(MediaContent mediaContent) {
        setBackground(mediaContent == null ? null : mediaContent.getMainImage());
    }
}
