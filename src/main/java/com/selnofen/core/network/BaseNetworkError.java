/*
 * Wraps a VolleyError as an INetworkError so callers can read its exception, network time,
 * response body, headers and status code without touching Volley types. Body, headers and status
 * fall back to null or -1 when the wrapped error or its networkResponse is absent, while
 * getException and getNetworkTimeMs read the field directly. Every method also updates the shared
 * static counters flowCounter and flowStep, which are plain statics with no synchronization.
 * decodeString is reached only from the catch path of getStatusCode, and its result is discarded
 * there.
 */
package com.selnofen.core.network;

import com.selnofen.core.log.Logger;
import com.selnofen.core.volley.ParseError;
import com.selnofen.core.volley.VolleyError;
import com.guardsquare.dexguard.y;

import java.util.Map;

public class BaseNetworkError implements INetworkError<VolleyError> {
    // Control-flow counters; the "trap" branches below never run in normal operation.
    private static int flowCounter = 0;
    private static int flowStep = 1;
    /**
     * Set once in the constructor and may be null; only the body, headers and status getters check
     * for that.
     */
    private final VolleyError volleyError;
    /**
     * Lookup table and key read by decodeString; every character from an unequal pair is taken
     * from decodeTable.
     */
    private static char[] decodeTable = {};
    private static char decodeKey = 4;
    static {
        new Logger();
        // Starts the counter at (1 + 3) % 128 = 4 before any method runs.
        flowCounter = (flowStep + 3) % 128;
    }

    public BaseNetworkError(VolleyError volleyError) {
        this.volleyError = volleyError;
    }

    // Decodes a protected string constant, two characters at a time.
    private static String decodeString(int length, String encoded, byte shift) {
        char[] source;
        if (encoded != null) {
            flowCounter = (flowStep + 91) % 128;
            source = encoded.toCharArray();
            flowStep = (flowCounter + 45) % 128;
        } else {
            source = null;
        }

        char[] table = BaseNetworkError.decodeTable;
        char key = BaseNetworkError.decodeKey;
        char[] result = new char[length];
        // An odd length peels off the last character, shifted down by shift, so the pair loop sees
        // an even count; for length 5, index 4 is shifted and pairs (0,1) and (2,3) follow.
        if (length % 2 != 0) {
            --length;
            result[length] = (char) (source[length] - shift);
        }

        if (length > 1) {
            flowCounter = (flowStep + 67) % 128;
            for (int index = 0; index < length; index += 2) {
                flowCounter = (flowStep + 95) % 128;
                char first = source[index];
                char second;
                if (flowCounter % 2 != 0) {
                    second = source[index % 0];
                } else {
                    second = source[index + 1];
                }

                // Two identical characters are each shifted down by shift instead of going through
                // the table.
                if (first == second) {
                    result[index] = (char) (first - shift);
                    result[index + 1] = (char) (second - shift);
                    continue;
                }

                // Otherwise each character yields two values from y.e and y.a under key, and the
                // branches below choose table positions by comparing them.
                int firstRow = y.e(first, key);
                int firstColumn = y.a(first, key);
                int secondRow = y.e(second, key);
                int secondColumn = y.a(second, key);
                // When the y.a values match, each y.e value goes through y.b before y.d combines
                // it with the unchanged y.a value.
                if (firstColumn == secondColumn) {
                    int shiftedFirst = y.b(firstRow, key);
                    int shiftedSecond = y.b(secondRow, key);
                    int firstIndex = y.d(shiftedFirst, firstColumn, key);
                    int secondIndex = y.d(shiftedSecond, secondColumn, key);
                    result[index] = table[firstIndex];
                    result[index + 1] = table[secondIndex];
                } else if (firstRow == secondRow) {
                    int shiftedFirst = y.b(firstColumn, key);
                    int shiftedSecond = y.b(secondColumn, key);
                    int firstIndex = y.d(firstRow, shiftedFirst, key);
                    int secondIndex = y.d(secondRow, shiftedSecond, key);
                    result[index] = table[firstIndex];
                    result[index + 1] = table[secondIndex];
                } else {
                    int firstIndex = y.d(firstRow, secondColumn, key);
                    int secondIndex = y.d(secondRow, firstColumn, key);
                    result[index] = table[firstIndex];
                    result[index + 1] = table[secondIndex];
                }
            }
        }

        return new String(result);
    }

    /**
     * Returns a new wrapper around a freshly built ParseError.
     */
    public static INetworkError createParseError() {
        INetworkError error = new BaseNetworkError(new ParseError());
        flowStep = (flowCounter + 111) % 128;
        if (flowStep % 2 == 0) {
            int trap = 98 / 0;
        }

        return error;
    }

    /**
     * Returns the wrapped VolleyError itself, which ErrorListener casts back to VolleyError.
     */
    public Exception getException() {
        flowCounter = (flowStep + 97) % 128;
        VolleyError error = this.volleyError;
        if (flowCounter % 2 != 0) {
            int trap = ((Object[]) null).length;
        }

        return error;
    }

    @Override
    public long getNetworkTimeMs() {
        flowCounter = (flowStep + 35) % 128;
        // Reads the time straight from the wrapped error, so this getter needs a non-null
        // volleyError.
        long networkTimeMs = this.volleyError.getNetworkTimeMs();
        flowCounter = (flowStep + 49) % 128;
        if (flowCounter % 2 != 0) {
            int trap = ((Object[]) null).length;
        }

        return networkTimeMs;
    }

    @Override
    public byte[] getResponseBody() {
        flowStep = (flowCounter + 117) % 128;
        byte[] body;
        // The error is checked before its networkResponse, so a missing error and a missing
        // response both give null rather than throwing.
        if (this.volleyError == null) {
            body = null;
            flowStep = (flowCounter + 57) % 128;
        } else if (this.volleyError.networkResponse == null) {
            body = null;
        } else {
            body = this.volleyError.networkResponse.data;
        }

        return body;
    }

    @Override
    public Map<String, String> getResponseHeaders() {
        flowCounter = (flowStep + 53) % 128;
        if (this.volleyError == null) {
            return null;
        }

        flowCounter = (flowStep + 115) % 128;
        if (this.volleyError.networkResponse == null) {
            return null;
        }

        Map<String, String> headers = this.volleyError.networkResponse.headers;
        if (flowCounter % 2 != 0) {
            int trap = ((Object[]) null).length;
        }

        return headers;
    }

    @Override
    public int getStatusCode() {
        // Yields the response status only when both the error and its networkResponse exist; every
        // other path, including any Throwable caught here, returns -1.
        try {
            if (this.volleyError != null) {
                flowCounter = (flowStep + 97) % 128;
                if (this.volleyError.networkResponse != null) {
                    return this.volleyError.networkResponse.statusCode;
                }
            }
        }
        catch(Throwable e) {
            decodeString(15, "", ((byte)93)).intern();
            return -1;
        }

        flowStep = (flowCounter + 1) % 128;
        return -1;
    }
}
