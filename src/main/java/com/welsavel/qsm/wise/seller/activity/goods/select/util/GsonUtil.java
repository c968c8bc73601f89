/*
 * Converts between Gson tree types and org.json's JSONObject and JSONArray by printing one to text
 * and parsing that text with the other. It also builds a GsonBuilder whose Integer and Double
 * adapters accept numbers sent as strings. The array converters call the object converters once
 * per element.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.util;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GsonUtil {
    /**
     * If org.json rejects the text, an empty JSONObject is returned in place of null.
     */
    public static JSONObject JsonToJSON(JsonObject ob) {
        JSONObject ret = null;
        try {
            ret = new JSONObject(ob.toString());
        } catch (JSONException e) {
            ret = new JSONObject();
            e.printStackTrace();
        }
        return ret;
    }

    public static JsonObject JSONToJson(JSONObject ob) {
        JsonObject ret = null;
        JsonParser parser = new JsonParser();
        ret = (JsonObject) parser.parse(ob.toString());

        return ret;
    }

    /**
     * Every element must be a JsonObject; a primitive or nested-array element throws
     * ClassCastException.
     */
    public static JSONArray JsonToJSON(JsonArray array) {
        JSONArray ret = new JSONArray();
        for (int i = 0; i < array.size(); i++) {
            JSONObject ob = JsonToJSON((JsonObject) array.get(i));
            ret.put(ob);
        }
        return ret;
    }

    public static JsonArray JSONToJson(JSONArray array) {
        JsonArray ret = new JsonArray();
        JsonObject obj = null;
        for (int i = 0; i < array.length(); i++) {
            try {
                // Elements that are not objects throw JSONException here and are skipped, so the
                // result can be shorter than the input.
                JSONObject ob = array.getJSONObject(i);
                obj = JSONToJson(ob);
                ret.add(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    // 解决Gson错误解析的问题
    public static GsonBuilder ToIntegerDoubleType(GsonBuilder builder) {
        return builder.registerTypeAdapter(Integer.class,
                new TypeAdapter<Integer>() {
                    @Override
                    public void write(com.google.gson.stream.JsonWriter out,
                                      Integer value) throws IOException {
                        out.value(String.valueOf(value));
                    }

                    @Override
                    public Integer read(com.google.gson.stream.JsonReader in)
                            throws IOException {
                        if (in.peek() == JsonToken.NULL) {
                            in.nextNull();
                            return null;
                        }
                        try {
                            String strNumber = in.nextString();

                            return Integer.parseInt(strNumber);
                        } catch (NumberFormatException e) {
                            return 0;
                        }

                    }
                }).registerTypeAdapter(Double.class, new TypeAdapter<Double>() {
            @Override
            public void write(com.google.gson.stream.JsonWriter out,
                              Double value) throws IOException {
                out.value(String.valueOf(value));
            }

            @Override
            public Double read(com.google.gson.stream.JsonReader in)
                    throws IOException {
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    return null;
                }
                try {
                    String strNumber = in.nextString();
                    // For Double, "1.5" gives 1.5 and "abc" gives 0.0.
                    return Double.parseDouble(strNumber);
                } catch (NumberFormatException e) {
                    return 0.0;
                }

            }

        });
    }
}
