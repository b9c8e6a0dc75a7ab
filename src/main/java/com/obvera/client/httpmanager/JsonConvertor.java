package com.obvera.client.httpmanager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The Gson that Convert.formatJson uses to lay JSON out for reading (logs): indented, with
 * characters such as '<', '=' and quotes left as they are.
 */
public class JsonConvertor {

    private static class GsonHolder {
        private static final Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    }

    public static Gson getInstance() {
        return GsonHolder.gson;
    }
}
