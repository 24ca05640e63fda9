/*
 * A serializable holder for four String fields with plain accessors. orderids and costids are
 * single Strings despite their plural names, so any splitting into ids is up to their readers, and
 * every field is null until set.
 */
package com.eldabex.client.Entity;

import java.io.Serializable;

public class SaoPayEntity implements Serializable {
    private String orderids;
    private String actualamt;
    private String type;
    private String costids;

    public String getOrderids() {
        return orderids;
    }

    public void setOrderids(String orderids) {
        this.orderids = orderids;
    }

    public String getActualamt() {
        return actualamt;
    }

    public void setActualamt(String actualamt) {
        this.actualamt = actualamt;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCostids() {
        return costids;
    }

    public void setCostids(String costids) {
        this.costids = costids;
    }
}
