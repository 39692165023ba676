/*
 * Bridges a Unity game to Google Play Billing and AdMob rewarded ads, turning each outcome into a
 * small JSON object with a "type" field that send delivers to a named Unity receiver through
 * UnitySendMessage. Every public method except dispose posts its work to the UI thread before
 * touching the billing client or cached state. connect must come first: it builds the billing
 * client and, once connected, queries offers, caching the ProductDetails that purchase needs, and
 * replays owned purchases through recover. Completed purchases arrive through onPurchasesUpdated
 * or recover, pass through deliver and reach Unity as "purchased" events, and consume then removes
 * one by token. After dispose, send drops every further event.
 */
package com.teldetro.mobile;

import android.app.Activity;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TeldetroMobile implements PurchasesUpdatedListener {
    private final Activity activity;
    /**
     * Name of the Unity GameObject that receives every event; passed as the first argument to
     * UnitySendMessage.
     */
    private final String receiver;
    /**
     * Product ID to details, filled only by a successful offer query and only with products that
     * have a buyable offer; purchase refuses any ID absent here.
     */
    private final Map<String, ProductDetails> products = new HashMap<>();
    private BillingClient billing;
    private RewardedAd rewarded;
    private String adUnit;
    /**
     * Product IDs from the latest connect call, split on commas; empty entries stay here but are
     * skipped when querying.
     */
    private String[] ids;
    /**
     * True while a startConnection attempt is in flight, so repeated connect calls do not start a
     * second one; cleared by either setup result or a disconnect.
     */
    private boolean connecting;
    private boolean disposed;

    public TeldetroMobile(Activity activity, String receiver) {
        this.activity = activity;
        this.receiver = receiver;
    }

    // Forwards the event to the Unity receiver object on the UI thread.
    private void send(JSONObject event) {
        // Checked here to avoid posting work after dispose, and again inside the runnable because
        // dispose may run before the posted task does.
        if (disposed) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (disposed) {
                return;
            }
            try {
                // Looked up by reflection, so there is no compile-time dependency on Unity; any
                // reflective failure drops the event silently. OnPlatformEvent receives the JSON
                // text, e.g. {"type":"ready"}.
                Class.forName("com.unity3d.player.UnityPlayer")
                        .getMethod("UnitySendMessage", String.class, String.class, String.class)
                        .invoke(null, receiver, "OnPlatformEvent", event.toString());
            } catch (ReflectiveOperationException ignored) {
            }
        });
    }

    /**
     * Starts every event object; callers add further fields to the returned object before sending
     * it.
     */
    private JSONObject event(String type) {
        JSONObject event = new JSONObject();
        try {
            event.put("type", type);
        } catch (JSONException ignored) {
        }
        return event;
    }

    private void status(String type) {
        send(event(type));
    }

    /**
     * ids is a comma-separated list such as "coins_100,coins_500"; each call replaces the stored
     * list, even while a connection attempt is pending.
     */
    public void connect(String ids) {
        activity.runOnUiThread(() -> {
            this.ids = ids.split(",");
            // The client is built once and reused; later connect calls only refresh offers or
            // retry the connection.
            if (billing == null) {
                // With pending one-time purchases enabled, a purchase can arrive in a pending
                // state, which deliver reports as "cancelled".
                billing = BillingClient.newBuilder(activity)
                        .setListener(this)
                        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                        .enableAutoServiceReconnection()
                        .build();
            }
            // Already connected: refresh offers and replay owned purchases without emitting
            // "ready" again.
            if (billing.isReady()) {
                queryProducts();
                recover();
                return;
            }
            // An attempt is already pending; its callback will query using the ids just stored, so
            // nothing more is needed here.
            if (connecting) {
                return;
            }
            connecting = true;
            billing.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult result) {
                    connecting = false;
                    // Only a successful setup emits "ready"; any other response code emits
                    // "failed" and leaves the client unconnected, so a later connect retries.
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        status("ready");
                        queryProducts();
                        recover();
                    } else {
                        status("failed");
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // Clearing the flag lets the next connect start a fresh attempt.
                    connecting = false;
                }
            });
        });
    }

    /**
     * Asks Play for every non-empty stored ID as a one-time (INAPP) product and emits one "offers"
     * event with one chosen offer per product. A failed query emits "failed" and leaves the
     * previous cache untouched.
     */
    private void queryProducts() {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String productId : ids) {
            if (!productId.isEmpty()) {
                productList.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());
            }
        }
        // Nothing to ask for, e.g. ids "" or ",": no query runs and no "offers" event is sent.
        if (productList.isEmpty()) {
            return;
        }
        billing.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(productList).build(), (result, queryResult) -> {
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                status("failed");
                return;
            }
            // The cache is rebuilt from scratch, so products missing from this response can no
            // longer be purchased.
            products.clear();
            JSONArray offers = new JSONArray();
            for (ProductDetails product : queryResult.getProductDetailsList()) {
                List<ProductDetails.OneTimePurchaseOfferDetails> offerDetails = product.getOneTimePurchaseOfferDetailsList();
                // Products without one-time offers are skipped entirely and are not cached.
                if (offerDetails == null) {
                    continue;
                }
                // Cheapest offer that is neither a rental nor a preorder.
                ProductDetails.OneTimePurchaseOfferDetails buy = null;
                for (ProductDetails.OneTimePurchaseOfferDetails offer : offerDetails) {
                    if (offer.getRentalDetails() != null || offer.getPreorderDetails() != null) {
                        continue;
                    }
                    // Strict less-than keeps the earlier offer on a price tie, e.g. two offers at
                    // 990000 micros keep the first.
                    if (buy == null || offer.getPriceAmountMicros() < buy.getPriceAmountMicros()) {
                        buy = offer;
                    }
                }
                // Every offer was a rental or preorder: the product is neither cached nor listed.
                if (buy == null) {
                    continue;
                }
                products.put(product.getProductId(), product);
                JSONObject entry = new JSONObject();
                try {
                    // A missing full price becomes 0, which the entry shows as an empty
                    // fullPriceText.
                    long full = buy.getFullPriceMicros() == null ? 0 : buy.getFullPriceMicros();
                    // Default-locale currency format switched to the offer's currency and its
                    // standard fraction digits, e.g. 1990000 micros in USD formats the value 1.99
                    // with two decimals.
                    NumberFormat format = NumberFormat.getCurrencyInstance();
                    // Currency.getInstance throws IllegalArgumentException for an unknown code;
                    // the catch below then drops only this entry from the list, while the product
                    // stays cached and purchasable.
                    Currency currency = Currency.getInstance(buy.getPriceCurrencyCode());
                    format.setCurrency(currency);
                    format.setMinimumFractionDigits(currency.getDefaultFractionDigits());
                    format.setMaximumFractionDigits(currency.getDefaultFractionDigits());
                    entry.put("productId", product.getProductId());
                    entry.put("offerToken", buy.getOfferToken());
                    entry.put("priceText", buy.getFormattedPrice());
                    entry.put("priceMicros", buy.getPriceAmountMicros());
                    entry.put("fullPriceMicros", full);
                    entry.put("fullPriceText", full == 0 ? "" : format.format(full / 1_000_000.0));
                    entry.put("currency", buy.getPriceCurrencyCode());
                    offers.put(entry);
                } catch (JSONException | IllegalArgumentException ignored) {
                }
            }
            // Sent even when no product qualified, in which case Unity receives an empty offers
            // array.
            JSONObject event = event("offers");
            try {
                event.put("offers", offers);
            } catch (JSONException ignored) {
            }
            send(event);
        });
    }

    public void purchase(String productId, String offerToken, String nonce) {
        activity.runOnUiThread(() -> {
            ProductDetails product = products.get(productId);
            // Fails at once if connect has not yet succeeded or the product never came back from a
            // query.
            if (billing == null || !billing.isReady() || product == null) {
                status("failed");
                return;
            }
            boolean matched = false;
            // The token must match any of this product's current one-time offers, not only the one
            // listed in "offers".
            for (ProductDetails.OneTimePurchaseOfferDetails offer : product.getOneTimePurchaseOfferDetailsList()) {
                if (Objects.equals(offer.getOfferToken(), offerToken)) {
                    matched = true;
                }
            }
            // Unknown token: re-query offers, which emits a new "offers" event on success, and
            // report failure.
            if (!matched) {
                queryProducts();
                status("failed");
                return;
            }
            BillingFlowParams.ProductDetailsParams details = BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(product)
                    .setOfferToken(offerToken)
                    .build();
            BillingResult result = billing.launchBillingFlow(activity, BillingFlowParams
                    .newBuilder()
                    .setProductDetailsParamsList(Collections.singletonList(details))
                    .setObfuscatedAccountId(nonce)
                    .build());
            // A non-OK launch result means the sheet never opened; the outcome of an opened sheet
            // arrives later through onPurchasesUpdated.
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                status(result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED ? "cancelled" : "failed");
            }
        });
    }

    /**
     * OK with purchases delivers each one; ITEM_ALREADY_OWNED replays owned purchases through
     * recover, so an unconsumed earlier purchase still reaches Unity; otherwise USER_CANCELED maps
     * to "cancelled" and every other code to "failed".
     */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // OK with a null list falls through to the last line and reports "failed".
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                deliver(purchase);
            }
            return;
        }
        if (result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            recover();
            return;
        }
        status(result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED ? "cancelled" : "failed");
    }

    /**
     * Emits one "purchased" event per product ID in the purchase, all carrying the same token,
     * which is what consume takes.
     */
    private void deliver(Purchase purchase) {
        // Pending or unspecified purchases are reported as "cancelled" and not delivered.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            status("cancelled");
            return;
        }
        for (String productId : purchase.getProducts()) {
            JSONObject event = event("purchased");
            try {
                event.put("productId", productId);
                event.put("token", purchase.getPurchaseToken());
                AccountIdentifiers accounts = purchase.getAccountIdentifiers();
                // accountHash carries the nonce set at purchase time, or an empty string when the
                // purchase has no account identifiers.
                event.put("accountHash", accounts == null ? "" : accounts.getObfuscatedAccountId());
                send(event);
            } catch (JSONException ignored) {
            }
        }
    }

    /**
     * Re-sends every owned one-time purchase, so the same purchase can be delivered more than
     * once, e.g. after each connect, until it is consumed; a failed query is ignored without an
     * event.
     */
    private void recover() {
        if (billing == null || !billing.isReady()) {
            return;
        }
        billing.queryPurchasesAsync(QueryPurchasesParams
                .newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build(), (result, purchases) -> {
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                return;
            }
            for (Purchase purchase : purchases) {
                deliver(purchase);
            }
        });
    }

    /**
     * Consumes the purchase with this token; success re-queries and resends offers, failure
     * reports nothing, and nothing happens while billing is not connected.
     */
    public void consume(String token) {
        activity.runOnUiThread(() -> {
            if (billing == null || !billing.isReady()) {
                return;
            }
            billing.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(token).build(), (result, value) -> {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryProducts();
                }
            });
        });
    }

    /**
     * Gathers consent, then initializes the ads SDK and loads the first rewarded ad. Whether the
     * consent update succeeds (showing the form only if required) or fails, both paths end in the
     * same check: ads start if consent allows requesting them, otherwise "failed" is sent.
     */
    public void initializeAds(String adUnit) {
        activity.runOnUiThread(() -> {
            this.adUnit = adUnit;
            ConsentInformation consent = UserMessagingPlatform.getConsentInformation(activity);
            consent.requestConsentInfoUpdate(activity, new ConsentRequestParameters.Builder().build(), () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, form -> {
                if (consent.canRequestAds()) {
                    // The SDK's completion callback is posted back to the UI thread before
                    // loading, where the other entry points also run.
                    MobileAds.initialize(activity, status -> activity.runOnUiThread(this::loadRewarded));
                } else {
                    status("failed");
                }
            }), form -> {
                if (consent.canRequestAds()) {
                    MobileAds.initialize(activity, status -> activity.runOnUiThread(this::loadRewarded));
                } else {
                    status("failed");
                }
            });
        });
    }

    /**
     * Keeps a single ad slot: success stores the ad and emits "adready", while failure only clears
     * the slot and tells Unity nothing.
     */
    private void loadRewarded() {
        // Skips loading after dispose or before initializeAds has stored a unit ID.
        if (disposed || adUnit == null) {
            return;
        }
        RewardedAd.load(activity, adUnit, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                rewarded = ad;
                status("adready");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                rewarded = null;
            }
        });
    }

    public void showRewarded(String userId, String nonce) {
        activity.runOnUiThread(() -> {
            // The slot is emptied before showing, so a loaded ad is shown at most once and another
            // call fails until the next load completes.
            RewardedAd ad = rewarded;
            rewarded = null;
            // No ad ready: report failure and start loading one.
            if (ad == null) {
                status("failed");
                loadRewarded();
                return;
            }
            // userId and nonce are attached for server-side verification of the reward.
            ad.setServerSideVerificationOptions(new ServerSideVerificationOptions.Builder()
                    .setUserId(userId)
                    .setCustomData(nonce)
                    .build());
            // Whether the ad closes or fails to show, the next ad is loaded, so the slot refills
            // after each show.
            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    status("adclosed");
                    loadRewarded();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError error) {
                    status("failed");
                    loadRewarded();
                }
            });
            // Reports the reward at most once per show.
            boolean[] rewardSent = {false};
            // The reward event carries the same nonce passed for server-side verification.
            ad.show(activity, (RewardItem item) -> {
                if (rewardSent[0]) {
                    return;
                }
                rewardSent[0] = true;
                JSONObject event = event("adreward");
                try {
                    event.put("nonce", nonce);
                } catch (JSONException ignored) {
                }
                send(event);
            });
        });
    }

    /**
     * Opens the consent privacy options form; its result is ignored and no event is sent.
     */
    public void privacyOptions() {
        activity.runOnUiThread(() -> UserMessagingPlatform.showPrivacyOptionsForm(activity, form -> {
        }));
    }

    /**
     * Runs on the calling thread, unlike the other entry points; afterwards send drops events and
     * loadRewarded does nothing, though pending billing callbacks may still run with their events
     * dropped.
     */
    public void dispose() {
        disposed = true;
        rewarded = null;
        if (billing != null) {
            billing.endConnection();
        }
    }

}
