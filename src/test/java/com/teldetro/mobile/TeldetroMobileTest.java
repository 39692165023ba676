/*
 * Robolectric tests that drive TeldetroMobile the way Unity would and check the JSON events it
 * sends to the "OnPlatformEvent" method. setUp clears the recorded messages, builds an activity,
 * and fills the Play store of that activity's application: gems has a base, a sale, a rental and a
 * preorder offer, and movie has only a rental. Each test calls the plugin, then drains the main
 * looper through Unity.events or Unity.types. Calls whose result is thrown away drop earlier
 * events, such as the ready and offers of a connect, so later checks see only the step under test.
 */
package com.teldetro.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.PlayStore;
import com.google.android.ump.UserMessagingPlatform;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TeldetroMobileTest {
    private static final String EVENTS = "OnPlatformEvent";
    private static final String AD_UNIT = "ca-app-pub-1234/5678";

    private Activity activity;
    private PlayStore store;
    private TeldetroMobile mobile;

    @Before
    public void setUp() throws Exception {
        // The message list is static and outlives a test, so without this clear the events of the
        // previous test would be read here.
        UnityPlayer.messages.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // PlayStore.of keys on the application context, so every TeldetroMobile built on this
        // activity, including a restarted one, sees this catalogue and its owned purchases.
        store = PlayStore.of(activity)
                .offer("gems", "gems-base", 1_990_000, "USD", null, PlayStore.Kind.PURCHASE)
                .offer("gems", "gems-sale", 1_490_000, "USD", 1_990_000L, PlayStore.Kind.PURCHASE)
                .offer("gems", "gems-rent", 490_000, "USD", null, PlayStore.Kind.RENTAL)
                .offer("gems", "gems-preorder", 290_000, "USD", null, PlayStore.Kind.PREORDER)
                .offer("movie", "movie-rent", 990_000, "USD", null, PlayStore.Kind.RENTAL);
        mobile = new TeldetroMobile(activity, "Store");
    }

    /**
     * Connects with payment on, drops the ready and offers events, buys the sale offer and returns
     * the token of the first event after the purchase.
     */
    private String buyGems() throws Exception {
        store.setPays(true);
        mobile.connect("gems");
        Unity.events(EVENTS);
        mobile.purchase("gems", "gems-sale", "account-1");
        return Unity.events(EVENTS).get(0).getString("token");
    }

    @Test
    public void connectSendsReadyThenTheCheapestOfferThatIsNeitherRentalNorPreorder() throws Exception {
        // The list has an empty entry and an unknown id, yet only gems comes back: movie's only
        // offer is a rental, and gems' rental (490_000) and preorder (290_000) are cheaper but
        // excluded, so the sale at 1_490_000 beats the base at 1_990_000.
        mobile.connect("gems,,movie,unknown");
        List<JSONObject> events = Unity.events(EVENTS);
        assertEquals("ready", events.get(0).getString("type"));
        assertEquals("offers", events.get(1).getString("type"));
        JSONArray offers = events.get(1).getJSONArray("offers");
        assertEquals(1, offers.length());
        JSONObject gems = offers.getJSONObject(0);
        assertEquals("gems", gems.getString("productId"));
        assertEquals("gems-sale", gems.getString("offerToken"));
        assertEquals(1_490_000, gems.getLong("priceMicros"));
        assertEquals(1_990_000, gems.getLong("fullPriceMicros"));
        // 1_990_000 micros divided by 1,000,000 is 1.99, formatted in the test's locale as $1.99.
        assertEquals("$1.99", gems.getString("fullPriceText"));
        assertEquals("$1.49", gems.getString("priceText"));
        assertEquals("USD", gems.getString("currency"));
        assertEquals(2, events.size());
    }

    @Test
    public void connectReplaysPurchasesThatAreNotConsumed() throws Exception {
        String token = buyGems();
        // The new instance shares the store, so the unconsumed purchase is still owned and comes
        // back third, after two other events.
        TeldetroMobile restarted = new TeldetroMobile(activity, "Store");
        restarted.connect("gems");
        List<JSONObject> events = Unity.events(EVENTS);
        assertEquals(3, events.size());
        assertEquals("purchased", events.get(2).getString("type"));
        assertEquals(token, events.get(2).getString("token"));
    }

    @Test
    public void purchaseIsCancelledUnlessThePlayerPays() throws Exception {
        mobile.connect("gems");
        Unity.events(EVENTS);
        // The store's pays flag starts false, so this flow ends with USER_CANCELED and the plugin
        // reports cancelled.
        mobile.purchase("gems", "gems-base", "account-1");
        assertEquals(List.of("cancelled"), Unity.types(EVENTS));
        store.setPays(true);
        mobile.purchase("gems", "gems-base", "account-1");
        JSONObject purchased = Unity.events(EVENTS).get(0);
        assertEquals("purchased", purchased.getString("type"));
        assertEquals("gems", purchased.getString("productId"));
        // The account argument of purchase comes back in the event as accountHash.
        assertEquals("account-1", purchased.getString("accountHash"));
        assertFalse(purchased.getString("token").isEmpty());
    }

    @Test
    public void purchaseOfAProductWithoutOffersFails() throws Exception {
        mobile.connect("gems,movie");
        Unity.events(EVENTS);
        // The store does list movie-rent, so this failure comes from the plugin: connect sent no
        // offer for movie.
        mobile.purchase("movie", "movie-rent", "account-1");
        assertEquals(List.of("failed"), Unity.types(EVENTS));
    }

    @Test
    public void staleOfferTokenFailsAndRefreshesTheOffers() throws Exception {
        mobile.connect("gems");
        Unity.events(EVENTS);
        // gems-old is not in the catalogue, so launchBillingFlow returns DEVELOPER_ERROR; the
        // plugin reports failed and then sends fresh offers.
        mobile.purchase("gems", "gems-old", "account-1");
        assertEquals(List.of("failed", "offers"), Unity.types(EVENTS));
    }

    @Test
    public void purchaseOfAnOwnedItemReplaysIt() throws Exception {
        String token = buyGems();
        // gems is still owned, so the billing client answers ITEM_ALREADY_OWNED and the plugin
        // replays the existing purchase with the same token.
        mobile.purchase("gems", "gems-sale", "account-1");
        List<JSONObject> events = Unity.events(EVENTS);
        assertEquals(1, events.size());
        assertEquals(token, events.get(0).getString("token"));
    }

    @Test
    public void consumeUsesUpThePurchaseAndSendsTheOffersAgain() throws Exception {
        mobile.consume(buyGems());
        assertEquals(List.of("offers"), Unity.types(EVENTS));
        // A second connect on the same instance sends only offers: no ready, and no replay since
        // the purchase was consumed.
        mobile.connect("gems");
        assertEquals(List.of("offers"), Unity.types(EVENTS));
    }

    @Test
    public void initializeAdsThenShowRewardedRewardsOnceAndCloses() throws Exception {
        mobile.initializeAds(AD_UNIT);
        assertEquals(List.of("adready"), Unity.types(EVENTS));
        // Both calls run before the looper; the second one's failed comes ahead of the first ad's
        // reward, close and reload, so one loaded ad serves one show.
        mobile.showRewarded("player-1", "nonce-1");
        mobile.showRewarded("player-1", "nonce-2");
        List<JSONObject> events = Unity.events(EVENTS);
        assertEquals("failed", events.get(0).getString("type"));
        assertEquals("adreward", events.get(1).getString("type"));
        assertEquals("nonce-1", events.get(1).getString("nonce"));
        assertEquals("adclosed", events.get(2).getString("type"));
        assertEquals("adready", events.get(3).getString("type"));
    }

    @Test
    public void initializeAdsFailsWhenThePlayerRefusesConsent() throws Exception {
        UserMessagingPlatform.setUserConsents(activity, false);
        mobile.initializeAds(AD_UNIT);
        assertEquals(List.of("failed"), Unity.types(EVENTS));
    }

    @Test
    public void privacyOptionsShowsTheFormAgain() throws Exception {
        mobile.initializeAds(AD_UNIT);
        Unity.events(EVENTS);
        // With consent given, initializeAds leaves ads allowed; refusing consent and reopening the
        // form sends no event but removes that permission.
        assertTrue(UserMessagingPlatform.getConsentInformation(activity).canRequestAds());
        UserMessagingPlatform.setUserConsents(activity, false);
        mobile.privacyOptions();
        assertEquals(List.of(), Unity.types(EVENTS));
        assertFalse(UserMessagingPlatform.getConsentInformation(activity).canRequestAds());
    }

    @Test
    public void disposeEndsBillingAndSilencesEvents() throws Exception {
        store.setPays(true);
        mobile.connect("gems");
        Unity.events(EVENTS);
        mobile.initializeAds(AD_UNIT);
        mobile.dispose();
        mobile.purchase("gems", "gems-sale", "account-1");
        assertEquals(List.of(), Unity.types(EVENTS));
        // A new instance on the same activity still connects, so dispose silences only the
        // instance it was called on.
        new TeldetroMobile(activity, "Store").connect("gems");
        assertEquals(List.of("ready", "offers"), Unity.types(EVENTS));
    }
}
