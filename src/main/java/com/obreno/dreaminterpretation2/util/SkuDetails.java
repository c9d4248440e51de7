/*
 * Reads productId, price, title and description from one DETAILS_LIST entry, keeping the price as
 * the store's display text rather than a number; absent fields read as empty strings through
 * optString, and text that is not a json object throws JSONException.
 */
package com.obreno.dreaminterpretation2.util;

import org.json.JSONException;
import org.json.JSONObject;

/** Product details as returned by the store. */
public class SkuDetails {
    private final String mSku, mPrice, mTitle, mDescription;

    public SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        mSku = o.optString("productId");
        mPrice = o.optString("price");
        mTitle = o.optString("title");
        mDescription = o.optString("description");
    }

    public String getSku() { return mSku; }
    public String getTitle() { return mTitle; }
    public String getDescription() { return mDescription; }
    public String getPrice() { return mPrice; }
}
