/*
 * Fetches a reply through ApiClient and converts its loosely typed content into a model class.
 * LogicManager also uses toModel on envelopes from the cache or the network.
 */
package com.ixrenia.pluto.api;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ixrenia.pluto.common.PlutoException;
import com.ixrenia.pluto.model.Result;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Synchronous requests and the conversion of envelope content into models.
 */
public class PlutoApiEngine {

    private static final Gson GSON = new Gson();

    /**
     * A fresh map for a GET request's params; callers add their own.
     */
    public static Map<String, Object> addRequiredParam() {
        // A LinkedHashMap, so params are encoded in the order the caller puts them.
        return new LinkedHashMap<>();
    }

    /**
     * A fresh map for a POST request's params; callers add their own.
     */
    public static Map<String, Object> addRequiredParamByPost() {
        return new LinkedHashMap<>();
    }

    /**
     * GETs the URL without touching any cache. The content as modelClass when the reply
     * succeeds, else null.
     */
    public static <T> T getModelByNoCache(String url, Map<String, Object> params, Class<T> modelClass) throws PlutoException {
        // keepChangeLine true keeps the line breaks between the reply's lines when the body is
        // read.
        Result<?> result = ApiClient.httpGetModel(url, params, true);
        if (result == null || !result.success) {
            return null;
        }
        return toModel(result.content, modelClass);
    }

    /**
     * Converts envelope content (as Gson read it: maps, lists, doubles, strings) into the given
     * type by writing it to JSON and reading it back. Null when the content is null or does not fit.
     */
    public static <T> T toModel(Object content, Type type) {
        if (content == null) {
            return null;
        }
        try {
            // The round trip lets Gson apply the target's field types: content {"id": 3.0} read
            // into a class with an int id gives id 3. A mismatch, such as a string where an object
            // is expected, returns null instead of throwing.
            return GSON.fromJson(GSON.toJsonTree(content), type);
        } catch (JsonParseException | IllegalStateException | NumberFormatException e) {
            return null;
        }
    }
}
