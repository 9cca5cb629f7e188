/*
 * Configures a NetworkRequest for a JSONObject response from a VolleyRequest with method code 1
 * that carries the given body.
 */
package com.selnofen.core.network;

import org.json.JSONObject;

public class PostRequestWithJsonResponse extends NetworkRequest<JSONObject> {
    public PostRequestWithJsonResponse(String url, byte[] body, NetworkCallback<JSONObject> callback) {
        // The short form turns off both gzip and caching.
        this(url, body, false, false, callback);
    }

    public PostRequestWithJsonResponse(String url, byte[] body, boolean gZipEnabled, boolean isCacheEnabled, NetworkCallback<JSONObject> callback) {
        super(new VolleyRequest(1, url, body, gZipEnabled, isCacheEnabled, callback));
    }
}
