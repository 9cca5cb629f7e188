/*
 * Adapts a Volley Response.ErrorListener to IErrorListener, handing each INetworkError back to it
 * as a VolleyError.
 */
package com.selnofen.core.network;

import com.selnofen.core.volley.Response;
import com.selnofen.core.volley.VolleyError;

public class ErrorListener implements IErrorListener<Response.ErrorListener> {
    private final Response.ErrorListener listener;

    public ErrorListener(Response.ErrorListener listener) {
        this.listener = listener;
    }

    @Override
    public Response.ErrorListener getListener() {
        return this.listener;
    }

    @Override
    public void onErrorResponse(INetworkError error) {
        // Both casts need a BaseNetworkError wrapping a VolleyError; any other INetworkError
        // throws ClassCastException.
        this.listener.onErrorResponse((VolleyError) ((BaseNetworkError) error).getException());
    }
}
