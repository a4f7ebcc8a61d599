package com.talretia.data.convert;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

/**
 * Writes a parsed JSON tree back out indented, for logs and stored lists.
 */
public class JsonConvertor {

    private static final JsonConvertor INSTANCE = new JsonConvertor();
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();

    public static JsonConvertor getInstance() {
        return INSTANCE;
    }

    public String toJson(JsonElement element) {
        return gson.toJson(element);
    }
}
