// Stand-in for Google Mobile Ads' ServerSideVerificationOptions; with no ad server, nothing sends them.
package com.google.android.gms.ads.rewarded;

/**
 * Lacks the SDK's getUserId and getCustomData, so stored values go unread.
 */
public final class ServerSideVerificationOptions {
    private String userId;
    private String customData;

    private ServerSideVerificationOptions() {
    }

    public static final class Builder {
        private final ServerSideVerificationOptions options = new ServerSideVerificationOptions();

        public Builder setUserId(String userId) {
            options.userId = userId;
            return this;
        }

        public Builder setCustomData(String customData) {
            options.customData = customData;
            return this;
        }

        public ServerSideVerificationOptions build() {
            return options;
        }
    }
}
