package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad service's banner: a plain view that serves no ads. It keeps the request that
 * it was last given, so that a run can see each ask for an ad.
 */
public class AdView extends View {

    private AdRequest lastRequest;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        // Only stores the request; the real banner fetches an ad.
        lastRequest = request;
    }

    public AdRequest getLastRequest() {
        return lastRequest;
    }
}
