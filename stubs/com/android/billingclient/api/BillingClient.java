// Stand-in for Play Billing's client. It serves the PlayStore stand-in of this device and answers
// later on the main thread, as the real service does.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PlayStore store;
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PlayStore store, PurchasesUpdatedListener listener) {
        this.store = store;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Always succeeds on the next looper turn and never calls onBillingServiceDisconnected, which
     * Play Billing does when the service drops.
     */
    public void startConnection(BillingClientStateListener state) {
        main.post(() -> {
            ready = true;
            state.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        });
    }

    public void endConnection() {
        ready = false;
    }

    private BillingResult result() {
        return new BillingResult(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener answer) {
        main.post(() -> {
            List<ProductDetails> found = new ArrayList<>();
            for (QueryProductDetailsParams.Product product : params.products) {
                ProductDetails details = store.catalogue.get(product.productId);
                if (ready && details != null && ProductType.INAPP.equals(product.productType)) {
                    found.add(details);
                }
            }
            answer.onProductDetailsResponse(result(), new QueryProductDetailsResult(found));
        });
    }

    /** Checks the product and the offer token; the flow's outcome reaches the PurchasesUpdatedListener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result();
        }
        BillingFlowParams.ProductDetailsParams wanted = params.products.get(0);
        ProductDetails product = store.catalogue.get(wanted.product.getProductId());
        if (product == null || product.offers.stream().noneMatch(offer -> offer.getOfferToken().equals(wanted.offerToken))) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR);
        }
        String productId = product.getProductId();
        // No purchase screen appears: ownership, then the store's pays flag, decide the outcome
        // that Play Billing would get from the user.
        if (store.owned.stream().anyMatch(purchase -> purchase.getProducts().contains(productId))) {
            main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED), null));
        } else if (!store.pays) {
            main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
        } else {
            Purchase purchase = new Purchase(UUID.randomUUID().toString(), productId, params.obfuscatedAccountId);
            store.owned.add(purchase);
            main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase)));
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    /** Lists the owned purchases that are not consumed yet. */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener answer) {
        // The params, and so the product type, are ignored.
        main.post(() -> answer.onQueryPurchasesResponse(result(), ready ? new ArrayList<>(store.owned) : new ArrayList<>()));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener answer) {
        main.post(() -> {
            BillingResult result = result();
            if (ready && !store.owned.removeIf(purchase -> purchase.getPurchaseToken().equals(params.purchaseToken))) {
                result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED);
            }
            answer.onConsumeResponse(result, params.purchaseToken);
        });
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The argument is ignored and build does not require this call, unlike Play Billing, whose
         * build throws without it.
         */
        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        /**
         * Does nothing here; in Play Billing it makes the client reconnect by itself.
         */
        public Builder enableAutoServiceReconnection() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(PlayStore.of(context), listener);
        }
    }
}
