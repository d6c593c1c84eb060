package com.jalnoren.service.api.pay.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * One offer of a subscription base plan, with its pricing phases (e.g. a cheaper first period, then the regular price).
 */
@Keep
public class GoogleSubscribeOfferBean {
    private String basePlanId;
    private String offerId;
    private String offerToken;
    private List<String> tags = new ArrayList<>();
    private List<PricingPhasesBean> pricingPhases = new ArrayList<>();

    /**
     * Price and period of one phase of an offer.
     */
    @Keep
    public static class PricingPhasesBean {
        public String billingPeriod;
        public String formattedPrice;
        public long priceAmountMicros;
        public String priceCurrencyCode;
        public int billingCycleCount;

        public String getBillingPeriod() {
            return billingPeriod;
        }
    }

    @Nullable
    public PricingPhasesBean getFirstPricingPhasesBean() {
        return pricingPhases == null || pricingPhases.isEmpty() ? null : pricingPhases.get(0);
    }

    /**
     * The offer's tags joined with ",".
     */
    public String getTagString() {
        return tags == null ? "" : TextUtils.join(",", tags);
    }

    /**
     * How much cheaper the first phase is than the regular (last) phase, in percent; 0 without a
     * discount.
     */
    public float countFirstOfferPercent() {
        if (pricingPhases == null || pricingPhases.size() < 2) {
            return 0f;
        }
        long first = pricingPhases.get(0).priceAmountMicros;
        long regular = pricingPhases.get(pricingPhases.size() - 1).priceAmountMicros;
        if (regular <= 0 || first >= regular) {
            return 0f;
        }
        return (regular - first) * 100f / regular;
    }

    public String getBasePlanId() {
        return basePlanId;
    }

    public void setBasePlanId(String basePlanId) {
        this.basePlanId = basePlanId;
    }

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public String getOfferToken() {
        return offerToken;
    }

    public void setOfferToken(String offerToken) {
        this.offerToken = offerToken;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public List<PricingPhasesBean> getPricingPhases() {
        return pricingPhases;
    }

    public void setPricingPhases(List<PricingPhasesBean> pricingPhases) {
        this.pricingPhases = pricingPhases;
    }
}
