/*
 * Reads productId and purchaseToken from the json the store signed; absent fields come back from
 * optString as empty strings, and text that does not parse throws JSONException.
 */
package com.obreno.dreaminterpretation2.util;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase record, read from the store's signed json (itemType is always "inapp" here, so not kept). */
public class Purchase {
    private final String mSku, mToken;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mSku = o.optString("productId");
        mToken = o.optString("purchaseToken");
    }

    public String getSku() { return mSku; }
    public String getToken() { return mToken; }
}
