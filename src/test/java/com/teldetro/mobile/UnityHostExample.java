/*
 * Runnable walkthrough with no asserts: one test drives TeldetroMobile and then
 * TeldetroRewardedAds through purchases, cancellations, consumes, rewarded shows, retries, expiry
 * and dispose on a Robolectric activity. After each call, step runs the main looper and prints a
 * heading naming that call. Nothing clears UnityPlayer.messages here, so they pile up over the
 * run, which the token search below relies on.
 */
package com.teldetro.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.PlayStore;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: plays Unity's part under Robolectric, the Android host, and prints every event that
 * the two classes send. Run it with: mvn -B test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    private static final String REWARDED_UNIT = "ca-app-pub-3940256099942544/5224354917";

    /**
     * Idling first runs what the preceding calls posted, so the heading is printed after the
     * events it names.
     */
    private static void step(String what) {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("-- " + what);
    }

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // gems_small gets a base and a cheaper sale offer in USD, and gems_large a base and a
        // rental in EUR.
        PlayStore store = PlayStore.of(activity)
                .offer("gems_small", "gems_small-base", 990_000, "USD", null, PlayStore.Kind.PURCHASE)
                .offer("gems_small", "gems_small-sale", 790_000, "USD", 990_000L, PlayStore.Kind.PURCHASE)
                .offer("gems_large", "gems_large-base", 4_990_000, "EUR", null, PlayStore.Kind.PURCHASE)
                .offer("gems_large", "gems_large-rent", 990_000, "EUR", null, PlayStore.Kind.RENTAL);

        TeldetroMobile mobile = new TeldetroMobile(activity, "Store");
        step("TeldetroMobile");
        mobile.connect("gems_small,gems_large");
        step("connect");
        // The store's pays flag is still false here, so this purchase is cancelled.
        mobile.purchase("gems_small", "gems_small-sale", "nonce-1");
        step("purchase, the user cancels");
        store.setPays(true);
        mobile.purchase("gems_small", "gems_small-sale", "nonce-2");
        step("purchase, the user pays");
        // gems_small is now owned, so this call replays the earlier purchase instead of charging
        // again.
        mobile.purchase("gems_small", "gems_small-sale", "nonce-3");
        step("purchase of an owned item");
        mobile.purchase("gems_small", "stale-token", "nonce-4");
        step("purchase with a stale offer token");
        // Scans every message since the run began; the last purchased event wins, and the
        // owned-item replay carries the same token as the paid purchase.
        String token = null;
        for (String[] message : UnityPlayer.messages) {
            JSONObject event = new JSONObject(message[2]);
            if ("purchased".equals(event.getString("type"))) {
                token = event.getString("token");
            }
        }
        mobile.consume(token);
        step("consume");
        mobile.initializeAds(REWARDED_UNIT);
        step("initializeAds");
        mobile.showRewarded("player-1", "ad-nonce-1");
        step("showRewarded");
        // These two calls come before the looper runs, so the next ad has not loaded yet when they
        // arrive.
        mobile.showRewarded("player-1", "ad-nonce-2");
        mobile.showRewarded("player-1", "ad-nonce-3");
        step("showRewarded twice, before the next ad loads");
        mobile.privacyOptions();
        step("privacyOptions");
        mobile.dispose();
        mobile.connect("gems_small");
        step("dispose, then connect: no event");

        TeldetroRewardedAds ads = new TeldetroRewardedAds(activity, "Rewards");
        step("TeldetroRewardedAds");
        // Test devices are named before initialize, the point at which they take effect.
        ads.testDevices("333422B3F7088CEC57E7E9C24342C760");
        step("testDevices");
        // false means real traffic, so the valid unit loads whatever the test devices; the bad
        // unit fails and retries.
        ads.initialize(REWARDED_UNIT, "ca-app-pub-3940256099942544/bad", false);
        step("initialize");
        // 15 seconds is the first retry delay after a failed load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        step("15 seconds later: the failed placement retries");
        ads.show("credits", "player-1", "show-1");
        step("show credits");
        ads.refresh();
        step("refresh");
        ads.show("match", "player-1", "show-2");
        step("show match, which has no ad");
        ads.show("bonus", "player-1", "show-3");
        step("show an unknown placement");
        // 55 minutes is how long a cached ad is kept before it is dropped and reloaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(55));
        step("55 minutes later: the cached ad is reloaded");
        ads.privacyOptions();
        step("privacyOptions");
        ads.dispose();
        ads.refresh();
        // After dispose, neither refresh nor ten minutes of timers should produce an event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        step("dispose, then refresh: no event");
    }
}
