package com.talretia.data.convert;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * Every method shares one Gson. The holder class creates it on first use, and JVM class
 * initialisation makes that thread-safe.
 */
public class Convert {

    private static Gson create() {
        return GsonHolder.gson;
    }

    private static class GsonHolder {
        private static Gson gson = new Gson();
    }

    /**
     * Throws JsonSyntaxException when json is malformed or does not fit classOfT.
     */
    public static <T> T fromJson(String json, Class<T> classOfT) throws JsonIOException, JsonSyntaxException {
        return create().fromJson(json, classOfT);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
             return create().fromJson(json, typeOfT);
    }

     public static <T> T fromJson(JsonReader reader, Type typeOfT) throws JsonIOException, JsonSyntaxException {
        return create().fromJson(reader, typeOfT);
    }

     public static <T> T fromJson(Reader json, Class<T> classOfT) throws JsonSyntaxException, JsonIOException {
        return create().fromJson(json, classOfT);
    }

    /**
     * This method deserializes the Json read from the specified reader into an object
     * of the specified type.
     *
     * @param <T> the type of the desired object
     * @param json the reader producing the Json from which the object is to be deserialized
     * @param typeOfT The specific genericized type of src. You can obtain this type by using the
     *        {@link com.google.gson.reflect.TypeToken} class. For example, to get the type for
     *         {@code Collection<Foo>}, you should use:
     *         <pre>
     *         Type typeOfT = new TypeToken&lt;Collection&lt;Foo&gt;&gt;(){}.getType();
     *         </pre>
     * @return an object of type T from the json
     * @throws JsonIOException if there was a problem reading from the Reader
     * @throws JsonSyntaxException if json is not a valid representation for an object of type
     *
     */
    public static <T> T fromJson(Reader json, Type typeOfT) throws JsonIOException, JsonSyntaxException {
        return create().fromJson(json, typeOfT);
    }

    public static String toJson(Object obj) {
        return create().toJson(obj);
    }

    public static String toJson(Object src, Type typeOfSrc) {
        return create().toJson(src, typeOfSrc);
    }

    /**
     * Re-serializes the parsed tree through JsonConvertor. If the input fails to parse, it is
     * returned unchanged.
     */
    public static String formatJson(String json) {
        String retVal = json;
        try {
            JsonParser parser = new JsonParser();
            JsonElement el = parser.parse(json);
            retVal = JsonConvertor.getInstance().toJson(el);
        } catch (Exception e) {
        }
        return retVal;
    }

    /**
     * On failure this returns the exception message instead of JSON, so a caller cannot tell an
     * error from output by type.
     */
    public static String formatJson(Object src) {
        String retVal = "";
        try {
            JsonParser parser = new JsonParser();
            JsonElement el = parser.parse(toJson(src));
            retVal = JsonConvertor.getInstance().toJson(el);
        } catch (Exception e) {
            retVal = e.getMessage();
        }
        return retVal;
    }
}
