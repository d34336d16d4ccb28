package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's request, with only the members that this app calls. The ad
 * service itself is not part of this project.
 */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        /** Marks a device as one that gets test ads; the stand-in serves no ads, so it needs none. */
        public Builder addTestDevice(String testDevice) {
            // Ignores the id; the real builder records it.
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
