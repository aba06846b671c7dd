/*
 * Splits one delimited key=value string into a Hashtable in a single static call.
 */
package com.pririfen.base.util;

import java.util.Hashtable;
import java.util.regex.Pattern;

public class ParseParamString {
    /**
     * Parses "k=v<separator>k=v". Each entry is split at its first '=', so values may hold '='.
     * Entries without '=' are skipped.
     */
    public static Hashtable<String, String> parse(String text, String separator) {
        Hashtable<String, String> params = new Hashtable<>();
        // Pattern.quote makes the separator literal, so "|" or "." split as written; e.g.
        // "a=1;b=x=y" with ";" gives a→1 and b→x=y.
        for (String entry : text.split(Pattern.quote(separator))) {
            int index = entry.indexOf('=');
            // index > 0 also drops "=v" entries with an empty key; a repeated key keeps its last
            // value.
            if (index > 0) {
                params.put(entry.substring(0, index), entry.substring(index + 1));
            }
        }
        return params;
    }
}
