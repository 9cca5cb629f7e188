package com.selnofen.core.util;

import com.guardsquare.dexguard.y;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {
    private static char[] charTable = new char[] {
    };
    private static char tableBase = '\u0002';

    public static JSONObject toJSON(Map map) throws JSONException, OutOfMemoryError {
        JSONObject ret = new JSONObject();
        Iterator i = map.keySet().iterator();

        while (i.hasNext()) {
            Object key = i.next();
            ret.put(key.toString(), JsonHelper.wrap(map.get(key)));
        }

        return ret;
    }

    private static Object wrap(Object o) {
        if (o == null) {
            return null;
        }
        if (o instanceof JSONArray || o instanceof JSONObject) {
            return o;
        }
        if (o.equals(null)) {
            return o;
        }

        try {
            if (o instanceof Iterable) {
                JSONArray array = new JSONArray();
                Iterator it = ((Iterable) o).iterator();
                while (it.hasNext()) {
                    array.put(wrap(it.next()));
                }
                return array;
            }
            if (o instanceof Map) {
                return toJSON((Map) o);
            }
            if (o instanceof Boolean ||
                o instanceof Byte ||
                o instanceof Character ||
                o instanceof Double ||
                o instanceof Float ||
                o instanceof Integer ||
                o instanceof Long ||
                o instanceof Short ||
                o instanceof String) {
                return o;
            }
            // other objects are kept as their string form only when their package matches the decoded prefix
            if (o.getClass().getPackage().getName().startsWith(unscramble(5, "", (byte) 118).intern())) {
                return o.toString();
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    private static String unscramble(int length, String str, byte key) {
        char[] input = str != null ? str.toCharArray() : null;
        char[] unscrambled = new char[length];

        if (length % 2 != 0) {
            length--;
            unscrambled[length] = (char) (input[length] - key);
        }

        if (length > 1) {
            for (int index = 0; index < length; index += 2) {
                char c1 = input[index];
                char c2 = input[index + 1];

                if (c1 != c2) {
                    int c1Top = y.e(c1, tableBase);
                    int c1Bottom = y.a(c1, tableBase);
                    int c2Top = y.e(c2, tableBase);
                    int c2Bottom = y.a(c2, tableBase);

                    if (c1Bottom == c2Bottom) {
                        c1Top = y.b(c1Top, tableBase);
                        c2Top = y.b(c2Top, tableBase);
                        unscrambled[index] = charTable[y.d(c1Top, c1Bottom, tableBase)];
                        unscrambled[index + 1] = charTable[y.d(c2Top, c2Bottom, tableBase)];
                        continue;
                    } else if (c1Top == c2Top) {
                        c1Bottom = y.b(c1Bottom, tableBase);
                        c2Bottom = y.b(c2Bottom, tableBase);
                        unscrambled[index] = charTable[y.d(c1Top, c1Bottom, tableBase)];
                        unscrambled[index + 1] = charTable[y.d(c2Top, c2Bottom, tableBase)];
                        continue;
                    } else {
                        unscrambled[index] = charTable[y.d(c1Top, c2Bottom, tableBase)];
                        unscrambled[index + 1] = charTable[y.d(c2Top, c1Bottom, tableBase)];
                        continue;
                    }
                }

                unscrambled[index] = (char) (c1 - key);
                unscrambled[index + 1] = (char) (c2 - key);
            }
        }

        return new String(unscrambled);
    }
}
