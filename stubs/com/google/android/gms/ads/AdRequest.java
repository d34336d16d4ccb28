package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's request, with only the members that this app calls. The ad
 * service itself is not part of this project.
 */
public final class AdRequest {

    final String testDevice;

    private AdRequest(String testDevice) {
        this.testDevice = testDevice;
    }

    public static final class Builder {

        private String testDevice;

        /** Names the device that asks for ads. */
        public Builder b(String testDevice) {
            this.testDevice = testDevice;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(testDevice);
        }
    }
}
