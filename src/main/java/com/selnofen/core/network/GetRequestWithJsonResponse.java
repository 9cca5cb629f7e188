/*
 * Configures a NetworkRequest for a JSONObject response from a VolleyRequest with method code 0
 * and no body.
 */
package com.selnofen.core.network;

import org.json.JSONObject;

public class GetRequestWithJsonResponse extends NetworkRequest<JSONObject> {
    public GetRequestWithJsonResponse(String url, NetworkCallback<JSONObject> callback) {
        // Caching defaults to off.
        this(url, callback, false);
    }

    public GetRequestWithJsonResponse(String url, NetworkCallback<JSONObject> callback, boolean isCacheEnabled) {
        super(new VolleyRequest(0, url, null, isCacheEnabled, false, callback));
    }
}
