// Stand-in for Google Mobile Ads' RequestConfiguration: it keeps the test device ids.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only test device ids; the SDK's class also carries content-rating and child-directed
 * settings.
 */
public final class RequestConfiguration {
    final List<String> testDeviceIds;

    RequestConfiguration(List<String> testDeviceIds) {
        this.testDeviceIds = testDeviceIds;
    }

    public Builder toBuilder() {
        return new Builder(testDeviceIds);
    }

    public static final class Builder {
        private List<String> testDeviceIds;

        private Builder(List<String> testDeviceIds) {
            this.testDeviceIds = testDeviceIds;
        }

        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            this.testDeviceIds = new ArrayList<>(testDeviceIds);
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(testDeviceIds);
        }
    }
}
