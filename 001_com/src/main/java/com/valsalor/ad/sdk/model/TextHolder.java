/*
 * Mutable holder for a single string value, null until set.
 */
package com.valsalor.ad.sdk.model;

public class TextHolder {

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
