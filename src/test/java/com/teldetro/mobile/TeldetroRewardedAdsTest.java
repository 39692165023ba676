/*
 * Robolectric tests for TeldetroRewardedAds, which serves two placements, credits and match, and
 * reports to the "OnRewardedPlatformEvent" method. setUp gives the device the ANDROID_ID
 * "device-1", which THIS_DEVICE is matched against when test devices are named. CREDITS and MATCH
 * load, while BROKEN fails to load, which drives the retry tests. The after helper moves the
 * paused main looper's clock forward so scheduled retries and expiries fire, then returns event
 * types with the placement added, such as "unavailable match".
 */
package com.teldetro.mobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import com.google.android.ump.UserMessagingPlatform;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TeldetroRewardedAdsTest {
    private static final String EVENTS = "OnRewardedPlatformEvent";
    private static final String CREDITS = "ca-app-pub-1234/1111";
    private static final String MATCH = "ca-app-pub-1234/2222";
    private static final String BROKEN = "not-an-ad-unit";
    // The upper-case hex MD5 of the ANDROID_ID "device-1".
    private static final String THIS_DEVICE = "D111F50A599B0A9FE3EF9E1C6B68EC88";

    private Activity activity;
    private TeldetroRewardedAds ads;

    @Before
    public void setUp() {
        UnityPlayer.messages.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        ads = new TeldetroRewardedAds(activity, "Rewards");
    }

    /**
     * Runs only the tasks that fall due within the given time, so a delay shows up once its full
     * length has passed; Unity.types then idles and drains the events.
     */
    private static List<String> after(Duration time) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        return Unity.types(EVENTS);
    }

    @Test
    public void initializeSendsPrivacyThenInitializedThenOneResultPerPlacement() throws Exception {
        // The first unit feeds credits and the second match, which is the order of the
        // per-placement results below.
        ads.initialize(CREDITS, BROKEN, false);
        List<JSONObject> events = Unity.events(EVENTS);
        assertEquals("privacy", events.get(0).getString("type"));
        assertEquals(true, events.get(0).getBoolean("required"));
        assertEquals("initialized", events.get(1).getString("type"));
        assertEquals("credits", events.get(2).getString("placement"));
        assertEquals("ready", events.get(2).getString("type"));
        assertEquals("match", events.get(3).getString("placement"));
        assertEquals("unavailable", events.get(3).getString("type"));
        assertEquals("1", events.get(3).getString("error"));
        assertEquals(4, events.size());
    }

    @Test
    public void refusedConsentStopsBeforeTheSdk() throws Exception {
        UserMessagingPlatform.setUserConsents(activity, false);
        ads.initialize(CREDITS, MATCH, false);
        assertEquals(List.of("privacy", "consentfailed"), Unity.types(EVENTS));
    }

    @Test
    public void failedLoadRetriesWithGrowingBackoff() throws Exception {
        ads.initialize(CREDITS, BROKEN, false);
        Unity.events(EVENTS);
        // Backoff traced: the first retry fires at 15 s (14 s quiet, then 1 s more), the second 30
        // s later (29 s quiet, then 1 s), so the delay doubles.
        assertEquals(List.of(), after(Duration.ofSeconds(14)));
        assertEquals(List.of("unavailable match"), after(Duration.ofSeconds(1)));
        assertEquals(List.of(), after(Duration.ofSeconds(29)));
        assertEquals(List.of("unavailable match"), after(Duration.ofSeconds(1)));
    }

    @Test
    public void cachedAdIsDroppedAndReloadedAfter55Minutes() throws Exception {
        ads.initialize(CREDITS, MATCH, false);
        Unity.events(EVENTS);
        // Ads loaded at time zero are kept for 54 minutes; at 55 both are dropped, sending
        // unavailable, and both reload.
        assertEquals(List.of(), after(Duration.ofMinutes(54)));
        assertEquals(List.of("unavailable credits", "unavailable match", "ready credits", "ready match"),
                after(Duration.ofMinutes(1)));
    }

    @Test
    public void testTrafficOnlyLoadsOnlyOnADeviceNamedBeforeTheSdkStarts() throws Exception {
        // This hash does not match the device, so with test traffic only neither placement loads,
        // and no retry follows within an hour.
        ads.testDevices("0123456789ABCDEF0123456789ABCDEF");
        ads.initialize(CREDITS, MATCH, true);
        assertEquals(List.of("privacy", "initialized", "unavailable credits", "unavailable match"), Unity.types(EVENTS));
        assertEquals(List.of(), after(Duration.ofHours(1)));
        // Naming the right device after the SDK has started still gives unavailable on refresh;
        // only the new instance below, which names it before initialize, loads both.
        ads.testDevices(THIS_DEVICE);
        ads.refresh();
        assertEquals(List.of("unavailable credits", "unavailable match"), Unity.types(EVENTS));

        TeldetroRewardedAds onTestDevice = new TeldetroRewardedAds(activity, "Rewards");
        onTestDevice.testDevices(THIS_DEVICE);
        onTestDevice.initialize(CREDITS, MATCH, true);
        assertEquals(List.of("privacy", "initialized", "ready credits", "ready match"), Unity.types(EVENTS));
    }

    @Test
    public void refreshLoadsOnlyThePlacementWithoutAnAd() throws Exception {
        ads.initialize(CREDITS, BROKEN, false);
        Unity.events(EVENTS);
        // credits already holds an ad, so refresh retries only match, which fails again.
        ads.refresh();
        assertEquals(List.of("unavailable match"), Unity.types(EVENTS));
    }

    @Test
    public void showSendsEarnedThenClosedWithTheNonceAndReloads() throws Exception {
        ads.initialize(CREDITS, MATCH, false);
        Unity.events(EVENTS);
        ads.show("credits", "player-1", "nonce-1");
        List<JSONObject> events = Unity.events(EVENTS);
        assertEquals("earned", events.get(0).getString("type"));
        assertEquals("nonce-1", events.get(0).getString("nonce"));
        assertEquals("closed", events.get(1).getString("type"));
        assertEquals("nonce-1", events.get(1).getString("nonce"));
        assertEquals(true, events.get(1).getBoolean("earned"));
        assertEquals("ready", events.get(2).getString("type"));
        assertEquals(3, events.size());
    }

    @Test
    public void showFailsForAnUnknownPlacementAndAnExpiredAd() throws Exception {
        // The second unit is empty, and all later events here are for credits only.
        ads.initialize(CREDITS, "", false);
        Unity.events(EVENTS);
        ads.show("bonus", "player-1", "nonce-1");
        List<JSONObject> events = Unity.events(EVENTS);
        assertEquals("showfailed", events.get(0).getString("type"));
        assertEquals("nonce-1", events.get(0).getString("nonce"));
        assertEquals(1, events.size());

        // With the clock 55 minutes ahead, the credits ad counts as expired: the show fails, then
        // credits drops the ad and loads it again.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + Duration.ofMinutes(55).toMillis());
        ads.show("credits", "player-1", "nonce-2");
        assertEquals(List.of("showfailed credits", "unavailable credits", "ready credits"), Unity.types(EVENTS));
    }

    @Test
    public void privacyOptionsDropsBothAdsAndRunsTheConsentSetupAgain() throws Exception {
        ads.initialize(CREDITS, MATCH, false);
        Unity.events(EVENTS);
        // Both ads are dropped before the consent steps run again, and both load once initialized
        // is sent.
        ads.privacyOptions();
        assertEquals(List.of("unavailable credits", "unavailable match", "privacy", "privacy", "initialized",
                "ready credits", "ready match"), Unity.types(EVENTS));
    }

    @Test
    public void privacyOptionsWaitsWhileAnAdShows() throws Exception {
        ads.initialize(CREDITS, MATCH, false);
        Unity.events(EVENTS);
        ads.show("credits", "player-1", "nonce-1");
        // During a show, privacyOptions adds no privacy or unavailable event within this drain;
        // only the show's own events and the reload appear.
        ads.privacyOptions();
        assertEquals(List.of("earned credits", "closed credits", "ready credits"), Unity.types(EVENTS));
    }

    @Test
    public void disposeLeavesNoEventAndNoTimer() throws Exception {
        ads.initialize(CREDITS, BROKEN, false);
        Unity.events(EVENTS);
        ads.dispose();
        ads.refresh();
        ads.show("credits", "player-1", "nonce-1");
        // ZERO means no task is pending on the main looper, so the retry timer of the broken match
        // unit did not survive dispose.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        assertEquals(List.of(), after(Duration.ofHours(2)));
    }
}
