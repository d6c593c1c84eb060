/*
 * Pairs a country with a domain. Gson fills both fields from JSON, and toString prints them for
 * debugging.
 */
package com.ralbetec.jalnoren.color.api.resp;

import com.google.gson.annotations.SerializedName;

public class DomainBean {
    @SerializedName("Country")
    private String country;

    /**
     * Gson accepts either "Domain" or "domain" as the key for this field, while "Country" above
     * must match its case exactly.
     */
    @SerializedName(value = "Domain", alternate = "domain")
    private String domain;

    public String getCountry() {
        return country;
    }

    public String getDomain() {
        return domain;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    @Override
    public String toString() {
        // Prints domain before country, so the order differs from the field order.
        return "DomainBean{"
                + "domain='" + domain + '\''
                + ", country='" + country + '\''
                + '}';
    }
}
