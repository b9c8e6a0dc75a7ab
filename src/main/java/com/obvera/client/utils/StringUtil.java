package com.obvera.client.utils;

import java.util.List;

/**
 * Text helpers.
 */
public class StringUtil {

    /**
     * Joins the items with the separator between them, e.g. ["1", "2", "3"] and "," give "1,2,3".
     * A null or empty list gives "", and a null item is written as "null".
     */
    public static String join(List<String> list, String separator) {
        if (list == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }
}
