/*
 * Mutable bean for one Play product whose setters store values exactly as given. getFirstOfferBean
 * is its only derived value.
 */
package com.jalnoren.service.api.pay.bean;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * A Play product (ProductDetails): one-time products carry an in-app offer, subscriptions their offers.
 */
@Keep
public class GoogleProductBean {
    private String id;
    private String type;
    private String name;
    private String description;
    private String title;
    private GoogleInAppOfferBean inAppOfferBean;
    /**
     * Starts as an empty list, but setOfferList can replace it with null, which is why
     * getFirstOfferBean checks for null too.
     */
    private List<GoogleSubscribeOfferBean> offerList = new ArrayList<>();

    /**
     * The first subscription offer, or null without offers.
     */
    @Nullable
    public GoogleSubscribeOfferBean getFirstOfferBean() {
        // Picks by list position: offers [A, B] give A. Both null and an empty list give null.
        return offerList == null || offerList.isEmpty() ? null : offerList.get(0);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public GoogleInAppOfferBean getInAppOfferBean() {
        return inAppOfferBean;
    }

    public void setInAppOfferBean(GoogleInAppOfferBean inAppOfferBean) {
        this.inAppOfferBean = inAppOfferBean;
    }

    /**
     * Returns the list itself, so changes made through it change this bean's offers. It may be
     * null after setOfferList(null).
     */
    public List<GoogleSubscribeOfferBean> getOfferList() {
        return offerList;
    }

    public void setOfferList(List<GoogleSubscribeOfferBean> offerList) {
        // Stores the given list reference, not a copy.
        this.offerList = offerList;
    }
}
