/* Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here). */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

/** Loads at once with stand-in texts and reports on the main thread. */
public class NativeAd implements Ad {
    private final String placementId;
    private NativeAdListener listener;
    private List<View> clickable;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onAdLoaded(NativeAd.this);
            }
        });
    }

    public String getAdvertiserName() {
        return "Stand-in advertiser";
    }

    public String getAdBodyText() {
        return "Stand-in ad for placement " + placementId;
    }

    public String getAdSocialContext() {
        return "Stand-in social context";
    }

    public boolean hasCallToAction() {
        return true;
    }

    public String getAdCallToAction() {
        return "Install Now";
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    /**
     * Only wires clicks on the listed views: adView, media and icon are ignored, and
     * onLoggingImpression and onMediaDownloaded are never called, while the SDK fills the media
     * and icon views and reports impressions.
     */
    public void registerViewForInteraction(View adView, MediaView media, AdIconView icon, List<View> views) {
        clickable = views;
        for (View v : views) {
            v.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    listener.onAdClicked(NativeAd.this);
                }
            });
        }
    }

    public void unregisterView() {
        if (clickable != null) {
            for (View v : clickable) {
                v.setOnClickListener(null);
            }
        }
        clickable = null;
    }
}
