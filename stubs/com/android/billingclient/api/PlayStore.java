// Stand-in for the Play Store app of one device, which the billing client talks to: the catalogue
// of one-time products, the purchases the user owns, and whether the user pays. The example or a
// test fills the catalogue; the user cancels every purchase flow unless a test's own call sets
// setPays(true).
package com.android.billingclient.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class PlayStore {
    public enum Kind { PURCHASE, RENTAL, PREORDER }

    private static final Map<Context, PlayStore> stores = new WeakHashMap<>();

    final Map<String, ProductDetails> catalogue = new LinkedHashMap<>();
    final List<Purchase> owned = new ArrayList<>();
    boolean pays;

    private PlayStore() {
    }

    /** The store of the device that runs this app. */
    public static synchronized PlayStore of(Context context) {
        return stores.computeIfAbsent(context.getApplicationContext(), app -> new PlayStore());
    }

    /** Lists an offer of a one-time product; fullPriceMicros is null for an offer without one. */
    public PlayStore offer(String productId, String offerToken, long priceMicros, String currencyCode,
                           Long fullPriceMicros, Kind kind) {
        catalogue.computeIfAbsent(productId, ProductDetails::new).offers.add(
                new ProductDetails.OneTimePurchaseOfferDetails(offerToken, priceMicros, currencyCode, fullPriceMicros, kind));
        return this;
    }

    public void setPays(boolean pays) {
        this.pays = pays;
    }
}
