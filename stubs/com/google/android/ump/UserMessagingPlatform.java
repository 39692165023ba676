// Stand-in for the User Messaging Platform: one ConsentInformation per app, on a device where
// consent is required. A form is "shown" by recording the user's answer, which is consent unless
// a test's own call to setUserConsents makes the user refuse. Callbacks come later on the main thread.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.WeakHashMap;

public final class UserMessagingPlatform {
    private static final Map<Context, Consent> consents = new WeakHashMap<>();

    private UserMessagingPlatform() {
    }

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        return consents.computeIfAbsent(context.getApplicationContext(), app -> new Consent());
    }

    /** The answer the user gives on the next form. */
    public static void setUserConsents(Context context, boolean consents) {
        ((Consent) getConsentInformation(context)).userConsents = consents;
    }

    /** Shows the form only while the user has not answered it. */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        Consent consent = (Consent) getConsentInformation(activity);
        later(() -> {
            if (consent.answer == null) {
                consent.show("consent form");
            }
            listener.onConsentFormDismissed(null);
        });
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        Consent consent = (Consent) getConsentInformation(activity);
        later(() -> {
            consent.show("privacy options form");
            listener.onConsentFormDismissed(null);
        });
    }

    private static void later(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    private static final class Consent implements ConsentInformation {
        boolean userConsents = true;
        Boolean answer;

        void show(String form) {
            answer = userConsents;
            System.out.println("[UMP stand-in] " + form + " shown; the user " + (answer ? "consents" : "refuses"));
        }

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
                                             OnConsentInfoUpdateSuccessListener onSuccess,
                                             OnConsentInfoUpdateFailureListener onFailure) {
            later(onSuccess::onConsentInfoUpdateSuccess);
        }

        @Override
        public boolean canRequestAds() {
            return Boolean.TRUE.equals(answer);
        }

        @Override
        public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
            return PrivacyOptionsRequirementStatus.REQUIRED;
        }
    }
}
