// Stand-in for the Google Mobile Ads SDK's entry point. There is no ad server: initialize
// completes later on the main thread, and the request configuration is kept for AdRequest.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public final class MobileAds {
    private static RequestConfiguration configuration = new RequestConfiguration(Collections.emptyList());

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus() {
        }));
    }

    public static synchronized RequestConfiguration getRequestConfiguration() {
        return configuration;
    }

    public static synchronized void setRequestConfiguration(RequestConfiguration requestConfiguration) {
        configuration = requestConfiguration;
    }
}
