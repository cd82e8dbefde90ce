/*
 * getKeyByValue scans the entries and returns the key of the first one whose value equals value,
 * or null; a null value throws. empty turns null into an empty string.
 */
package co.com.calnonia.hginetmovil.helpers;

import java.util.Map;

public class ExtHelper {

    public static <K, V> K getKeyByValue(Map<K, V> map, V value) {
        for (Map.Entry<K, V> entry : map.entrySet()) {
            if (value.equals(entry.getValue())) {
                return entry.getKey();
            }
        }
        return null;
    }

    public static String empty(String value) {
        if (value == null) return "";
        if (value.isEmpty()) return "";
        return value;
    }
}
