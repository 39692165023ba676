/*
 * Manages two rewarded-ad placements, "credits" and "match", on Google Mobile Ads, gated by UMP
 * consent, and reports each state change to a Unity receiver object as a JSON event. The call path
 * is initialize, then the consent update and form, then afterConsent (which starts the SDK once),
 * then refresh and load per slot, then show, with load and show callbacks sending ready,
 * unavailable, earned, closed or showfailed events. All entry points and callbacks hop to the main
 * thread, so the boolean flags and Slot fields are only read and written there. testDevices takes
 * effect only if called before the SDK is started.
 */
package com.teldetro.mobile;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public final class TeldetroRewardedAds {
    /**
     * 55 minutes, which is 3,300,000 ms; a cached ad this old is treated as expired by load and
     * show, and a timer drops it at this age.
     */
    private static final long MAX_AGE_MS = 55L * 60L * 1000L;
    private final Activity activity;
    private final String receiver;

    /**
     * Main-looper handler for expiry timers and backoff retries; dispose removes all of its
     * pending callbacks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Slot credits = new Slot("credits");
    private final Slot match = new Slot("match");

    /**
     * Once set it is never cleared, and every entry point and callback returns early.
     */
    private boolean disposed;

    /**
     * Set just before MobileAds.initialize is called, so startup happens at most once even if
     * afterConsent runs again before it completes.
     */
    private boolean sdkStarted;

    /**
     * Set only in the initialization completion callback; load and refresh do nothing until then.
     */
    private boolean sdkReady;

    /**
     * True from initialize until afterConsent runs; it blocks a second initialize and every
     * refresh in between.
     */
    private boolean consentUpdating;

    /**
     * True while the privacy options form is up; it blocks loading, storing loaded ads and
     * showing.
     */
    private boolean privacyOpen;

    /**
     * True from handing an ad to show until finish runs, so only one ad is on screen at a time.
     */
    private boolean showing;

    /**
     * When true, a load goes ahead only if the request reports this device as a test device.
     */
    private boolean testTrafficOnly;

    public TeldetroRewardedAds(Activity activity, String receiver) {
        this.activity = activity;
        this.receiver = receiver;
    }

    /**
     * IDs are split on commas without trimming, so "a,b" gives [a, b] but "a, b" gives [a, " b"];
     * they are merged into the existing request configuration.
     */
    public void testDevices(String devices) {
        activity.runOnUiThread(() -> {
            if (disposed || sdkStarted) {
                return;
            }
            MobileAds.setRequestConfiguration(
                    MobileAds
                            .getRequestConfiguration()
                            .toBuilder()
                            .setTestDeviceIds(Arrays.asList(devices.split(",")))
                            .build());
        });
    }

    /**
     * Builds the common event payload; status events pass an empty nonce, while show events echo
     * the caller's nonce.
     */
    private JSONObject event(String type, String placement, String nonce) {
        JSONObject payload = new JSONObject();
        try {
            payload.put("type", type);
            payload.put("placement", placement);
            payload.put("nonce", nonce);
        } catch (JSONException ignored) {
        }
        return payload;
    }

    // Delivered to Unity through reflection so the class does not link against the Unity player.
    private void send(JSONObject payload) {
        // After dispose nothing reaches Unity.
        if (disposed) {
            return;
        }
        try {
            Class.forName("com.unity3d.player.UnityPlayer")
                    .getMethod(
                            "UnitySendMessage",
                            String.class,
                            String.class,
                            String.class)
                    .invoke(null, receiver, "OnRewardedPlatformEvent", payload.toString());
        } catch (ReflectiveOperationException error) {
            // A missing Unity class or method is only logged and the event is lost.
            Log.e("TeldetroAds", "Unity callback unavailable", error);
        }
    }

    /**
     * A null slot gives an empty placement, used for global events such as initialized and
     * consentfailed.
     */
    private void status(String type, Slot slot) {
        send(event(type, slot == null ? "" : slot.placement, ""));
    }

    /**
     * Re-read from UMP on each call, so a consent change made in the privacy form applies to the
     * next load or show.
     */
    private boolean allowed() {
        return UserMessagingPlatform.getConsentInformation(activity).canRequestAds();
    }

    /**
     * Sends a "privacy" event whose "required" field is true only when UMP reports privacy options
     * as REQUIRED.
     */
    private void privacyStatus() {
        JSONObject payload = event("privacy", "", "");
        try {
            payload.put(
                    "required",
                    UserMessagingPlatform.getConsentInformation(activity)
                            .getPrivacyOptionsRequirementStatus()
                            == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
            );
        } catch (JSONException ignored) {
        }
        send(payload);
    }

    /**
     * Stores the ad units and test flag, then requests a consent update; on success it shows the
     * consent form if required, and afterConsent runs on every outcome, error or not. A call made
     * while an update is in flight is ignored.
     */
    public void initialize(String creditsAdUnit, String matchAdUnit, boolean testTraffic) {
        activity.runOnUiThread(() -> {
            if (disposed || consentUpdating) {
                return;
            }
            testTrafficOnly = testTraffic;
            credits.unit = creditsAdUnit;
            match.unit = matchAdUnit;
            consentUpdating = true;
            ConsentInformation consent = UserMessagingPlatform.getConsentInformation(activity);
            consent.requestConsentInfoUpdate(
                    activity,
                    new ConsentRequestParameters.Builder().build(),
                    () -> {
                        if (disposed) {
                            return;
                        }
                        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                                activity,
                                error -> afterConsent()
                        );
                    },
                    error -> afterConsent()
            );
        });
    }

    /**
     * Runs after consent gathering or the privacy form: it reports privacy status, then
     * consentfailed if ads are not allowed. If the SDK is ready it re-announces initialized and
     * refreshes; if startup is pending, the init callback will refresh instead.
     */
    private void afterConsent() {
        activity.runOnUiThread(() -> {
            if (disposed) {
                return;
            }
            consentUpdating = false;
            privacyStatus();
            if (!allowed()) {
                status("consentfailed", null);
                return;
            }
            if (sdkReady) {
                status("initialized", null);
                refresh();
                return;
            }
            if (sdkStarted) {
                return;
            }
            sdkStarted = true;
            MobileAds.initialize(activity, initialization ->
                    activity.runOnUiThread(() -> {
                        if (disposed) {
                            return;
                        }
                        sdkReady = true;
                        status("initialized", null);
                        refresh();
                    }));
        });
    }

    /**
     * Loads both slots unless blocked; load repeats most of these checks per slot, because it is
     * also reached from timers and callbacks.
     */
    public void refresh() {
        activity.runOnUiThread(() -> {
            if (disposed
                    || !sdkReady
                    || !allowed()
                    || consentUpdating
                    || privacyOpen
                    || showing) {
                return;
            }
            load(credits);
            load(match);
        });
    }

    /**
     * Drops the cached ad and bumps generation, so a pending expiry timer and an in-flight
     * onAdLoaded both see a mismatch; Unity is always told the slot is unavailable.
     */
    private void invalidate(Slot slot) {
        slot.ad = null;
        slot.generation++;
        status("unavailable", slot);
    }

    private void load(Slot slot) {
        if (disposed
                || !sdkReady
                || !allowed()
                || showing
                || privacyOpen
                || slot.loading
                || slot.unit == null
                || slot.unit.isEmpty()) {
            return;
        }
        // An ad younger than MAX_AGE_MS is kept and nothing loads; an older one is dropped and
        // replaced.
        if (slot.ad != null) {
            if (SystemClock.elapsedRealtime() - slot.loadedAt < MAX_AGE_MS) {
                return;
            }
            invalidate(slot);
        }
        // Cancels a pending backoff retry so this load is not followed by a duplicate one.
        if (slot.retry != null) {
            handler.removeCallbacks(slot.retry);
            slot.retry = null;
        }
        AdRequest request = new AdRequest.Builder().build();
        // In test-only mode a non-test device reports unavailable and schedules no retry, so the
        // slot stays empty until the next load call.
        if (testTrafficOnly && !request.isTestDevice(activity)) {
            Log.w(
                    "TeldetroAds",
                    "TELDETRO_ADS_TEST_DEVICE accepted=false placement=" + slot.placement
            );
            status("unavailable", slot);
            return;
        }
        if (testTrafficOnly) {
            Log.i(
                    "TeldetroAds",
                    "TELDETRO_ADS_TEST_DEVICE accepted=true placement=" + slot.placement
            );
        }
        slot.loading = true;
        // Snapshot compared in onAdLoaded to detect a drop or take that happened during the
        // request.
        int loadGeneration = slot.generation;
        RewardedAd.load(
                activity,
                slot.unit,
                request,
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        activity.runOnUiThread(() -> {
                            // Cleared before any early return so later loads are not blocked; an
                            // ad arriving while the privacy form is open is discarded, and
                            // afterConsent's refresh loads again.
                            slot.loading = false;
                            if (disposed || !allowed() || privacyOpen) {
                                return;
                            }
                            // The slot changed while loading; start over with a fresh request.
                            if (slot.generation != loadGeneration) {
                                load(slot);
                                return;
                            }
                            slot.ad = ad;
                            slot.failures = 0;
                            slot.loadedAt = SystemClock.elapsedRealtime();
                            // Bumped on store so the expiry timer captures this ad's generation:
                            // stored at 3, it becomes 4, and a later show bumps it to 5, so the
                            // timer sees 5 ≠ 4 and returns.
                            int generation = ++slot.generation;
                            status("ready", slot);
                            handler.postDelayed(() -> {
                                if (disposed
                                        || slot.generation != generation
                                        || slot.ad == null) {
                                    return;
                                }
                                invalidate(slot);
                                load(slot);
                            }, MAX_AGE_MS);
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        activity.runOnUiThread(() -> {
                            if (disposed) {
                                return;
                            }
                            // Clearing the ad here means a failed reload leaves the slot empty
                            // rather than holding an older ad.
                            slot.loading = false;
                            slot.ad = null;
                            JSONObject payload = event(
                                    "unavailable",
                                    slot.placement,
                                    ""
                            );
                            try {
                                payload.put("error", Integer.toString(error.getCode()));
                            } catch (JSONException ignored) {
                            }
                            send(payload);
                            // Exponential backoff, capped at five minutes.
                            long delay = Math.min(
                                    5L * 60L * 1000L,
                                    15_000L << Math.min(slot.failures++, 4)
                            );
                            // With failures at 0, 1, 2, 3 and 4 or more, the delay is 15 s, 30 s,
                            // 60 s, 120 s and then 240 s from there on; failures resets only on a
                            // successful load. The runnable clears slot.retry before loading so
                            // load's cancel step finds nothing.
                            slot.retry = () -> {
                                slot.retry = null;
                                load(slot);
                            };
                            handler.postDelayed(slot.retry, delay);
                        });
                    }
                }
        );
    }

    /**
     * An unknown placement, a show already running, an open privacy form, missing consent, or an
     * empty or expired slot reports showfailed with the caller's nonce; for a known slot while
     * nothing is showing, the slot is also dropped and reloaded.
     */
    public void show(String placement, String userId, String nonce) {
        activity.runOnUiThread(() -> {
            if (disposed) {
                return;
            }
            Slot slot =
                    "credits".equals(placement)
                            ? credits
                            : "match".equals(placement)
                            ? match
                            : null;
            if (
                    slot == null
                            || showing
                            || privacyOpen
                            || !allowed()
                            || slot.ad == null
                            || SystemClock.elapsedRealtime() - slot.loadedAt >= MAX_AGE_MS
            ) {
                send(event("showfailed", placement, nonce));
                if (slot != null && !showing) {
                    invalidate(slot);
                    load(slot);
                }
                return;
            }
            // The ad leaves the slot and generation is bumped before showing, so the expiry timer
            // and later loads cannot touch or reuse it.
            RewardedAd ad = slot.ad;
            slot.ad = null;
            slot.generation++;
            showing = true;
            // userId and nonce go to server-side verification, and the nonce is also echoed in
            // every event for this show.
            ad.setServerSideVerificationOptions(
                    new ServerSideVerificationOptions.Builder()
                            .setUserId(userId)
                            .setCustomData(nonce)
                            .build()
            );
            // Single-element arrays give the callbacks mutable flags, so earned is sent at most
            // once and finish runs at most once.
            boolean[] earned = {false};
            boolean[] completed = {false};
            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                // The first of dismissal or show failure wins; it releases showing, reports closed
                // or showfailed with the earned flag, then refresh reloads both slots.
                private void finish(String type) {
                    if (disposed || completed[0]) {
                        return;
                    }
                    completed[0] = true;
                    showing = false;
                    JSONObject payload = event(type, placement, nonce);
                    try {
                        payload.put("earned", earned[0]);
                    } catch (JSONException ignored) {
                    }
                    send(payload);
                    refresh();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    activity.runOnUiThread(() -> finish("closed"));
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError error) {
                    activity.runOnUiThread(() -> finish("showfailed"));
                }
            });
            ad.show(activity, reward ->
                    activity.runOnUiThread(() -> {
                        // A reward arriving after finish is ignored, so its closed event already
                        // carried earned=false.
                        if (disposed || completed[0] || earned[0]) {
                            return;
                        }
                        earned[0] = true;
                        send(event("earned", placement, nonce));
                    }));
        });
    }

    /**
     * Both cached ads are dropped before the form opens, because consent may change. When the form
     * closes, privacy status is sent, and afterConsent runs only if ads are still allowed; the
     * form's error is not inspected.
     */
    public void privacyOptions() {
        activity.runOnUiThread(() -> {
            if (disposed || showing || privacyOpen) {
                return;
            }
            privacyOpen = true;
            invalidate(credits);
            invalidate(match);
            UserMessagingPlatform.showPrivacyOptionsForm(
                    activity,
                    error -> activity.runOnUiThread(() -> {
                        privacyOpen = false;
                        privacyStatus();
                        if (allowed()) {
                            afterConsent();
                        }
                    })
            );
        });
    }

    /**
     * Cancels all expiry timers and retries and drops cached ads; loads and shows already in
     * flight still call back but return early.
     */
    public void dispose() {
        activity.runOnUiThread(() -> {
            disposed = true;
            handler.removeCallbacksAndMessages(null);
            credits.ad = null;
            match.ad = null;
        });
    }

    /**
     * Per-placement state: ad unit, cached ad, in-flight flag, generation, failure count, load
     * time and pending retry.
     */
    private static final class Slot {
        final String placement;

        /**
         * Null or empty makes load a no-op.
         */
        String unit;

        RewardedAd ad;

        boolean loading;

        // Bumped whenever the cached ad is taken or dropped, so stale callbacks can be ignored.
        int generation;

        /**
         * Consecutive load failures, which set the backoff delay.
         */
        int failures;

        /**
         * elapsedRealtime at store time, which is monotonic, so changes to the wall clock do not
         * affect expiry.
         */
        long loadedAt;

        /**
         * Pending backoff runnable, or null when none is scheduled.
         */
        Runnable retry;

        Slot(String placement) {
            this.placement = placement;
        }
    }
}
