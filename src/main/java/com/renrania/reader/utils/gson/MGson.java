/*
 * Builds a Gson whose int, long, double and float fields, boxed or primitive, read their JSON
 * value as text and parse it as a BigDecimal. So both "12" and 12 give 12, while "" or "abc" give
 * 0.
 */
package com.renrania.reader.utils.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;

import java.math.BigDecimal;

/**
 * Gson for server answers: a number field that comes as "" or as text that is no number reads as 0.
 */
public class MGson {

    public static Gson newGson() {
        // Narrowing follows BigDecimal: intValue drops the fraction, so "3.9" reads as 3.
        JsonDeserializer<Integer> ints = (json, type, ctx) -> number(json.getAsString()).intValue();
        JsonDeserializer<Long> longs = (json, type, ctx) -> number(json.getAsString()).longValue();
        JsonDeserializer<Double> doubles = (json, type, ctx) -> number(json.getAsString()).doubleValue();
        JsonDeserializer<Float> floats = (json, type, ctx) -> number(json.getAsString()).floatValue();
        return new GsonBuilder()
                .registerTypeAdapter(int.class, ints).registerTypeAdapter(Integer.class, ints)
                .registerTypeAdapter(long.class, longs).registerTypeAdapter(Long.class, longs)
                .registerTypeAdapter(double.class, doubles).registerTypeAdapter(Double.class, doubles)
                .registerTypeAdapter(float.class, floats).registerTypeAdapter(Float.class, floats)
                .create();
    }

    /**
     * trim lets " 5 " read as 5. Any text BigDecimal rejects falls back to zero instead of failing
     * the whole parse.
     */
    private static BigDecimal number(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }
}
