// Stand-in for Play Billing's ProductDetails of a one-time product, as the PlayStore stand-in lists it.
package com.android.billingclient.api;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public final class ProductDetails {
    private final String productId;
    final List<OneTimePurchaseOfferDetails> offers = new ArrayList<>();

    ProductDetails(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public List<OneTimePurchaseOfferDetails> getOneTimePurchaseOfferDetailsList() {
        return offers;
    }

    public static final class OneTimePurchaseOfferDetails {
        private final String offerToken;
        private final long priceAmountMicros;
        private final String priceCurrencyCode;
        private final Long fullPriceMicros;
        private final PlayStore.Kind kind;

        OneTimePurchaseOfferDetails(String offerToken, long priceAmountMicros, String priceCurrencyCode,
                                    Long fullPriceMicros, PlayStore.Kind kind) {
            this.offerToken = offerToken;
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
            this.fullPriceMicros = fullPriceMicros;
            this.kind = kind;
        }

        public String getOfferToken() {
            return offerToken;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }

        public Long getFullPriceMicros() {
            return fullPriceMicros;
        }

        /** The price in the device's locale, with the currency's own number of decimals. */
        public String getFormattedPrice() {
            // Formatted here from the micros, so 1_490_000 in USD under a US locale gives $1.49;
            // Play Billing returns the store's own price text.
            Currency currency = Currency.getInstance(priceCurrencyCode);
            NumberFormat format = NumberFormat.getCurrencyInstance();
            format.setCurrency(currency);
            format.setMinimumFractionDigits(currency.getDefaultFractionDigits());
            format.setMaximumFractionDigits(currency.getDefaultFractionDigits());
            return format.format(priceAmountMicros / 1_000_000.0);
        }

        public RentalDetails getRentalDetails() {
            return kind == PlayStore.Kind.RENTAL ? new RentalDetails() : null;
        }

        public PreorderDetails getPreorderDetails() {
            return kind == PlayStore.Kind.PREORDER ? new PreorderDetails() : null;
        }

        public static final class RentalDetails {
        }

        public static final class PreorderDetails {
        }
    }
}
