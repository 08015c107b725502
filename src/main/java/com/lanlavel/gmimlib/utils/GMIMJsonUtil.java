/*
 * Converts objects to and from JSON with Gson, using org.json to split or join arrays element by
 * element. Every method catches exceptions, logs them and returns null instead of throwing, so
 * callers must check for null. The list writer calls the single-object writer for each element,
 * and the list readers call the matching single-object reader for each element.
 */
package com.lanlavel.gmimlib.utils;

import android.util.Log;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class GMIMJsonUtil {
    private static String TAG = "GMIMJsonUtil";


    /**
     * A new Gson is built on each call; any failure yields null.
     */
    public static String serialize(Object object) {
        String jsonString = null;
        try {
            Gson gson = new Gson();
            jsonString = gson.toJson(object);
        } catch (Exception ex) {
            Log.e(TAG, "serialize()" + ex.toString());
        }

        return jsonString;
    }


    /**
     * Chosen over the Object overload when the static type is List. Each element is written to
     * JSON text and reparsed as a JSONObject. If any element serializes to a non-object, such as a
     * bare number or string, or the list is null, the whole result is null.
     */
    public static String serialize(List object) {
        String json = null;
        try {
            ArrayList<JSONObject> arrayList = new ArrayList<JSONObject>();
            for (int i = 0; i < object.size(); i++) {
                JSONObject jsonObject = new JSONObject(GMIMJsonUtil.serialize(object.get(i)));
                arrayList.add(jsonObject);
            }
            JSONArray jsonArray = new JSONArray(arrayList);
            json = jsonArray.toString();
        } catch (Exception ex) {
            Log.e(TAG, "serialize()..." + ex.toString());
        }

        return json;
    }


    /**
     * Returns null when the text does not parse into the class.
     */
    public static <T> T deserialize(String jsonObject, Class<T> clazz) {
        T t = null;
        Gson gson = new Gson();
        try {
            t = gson.fromJson(jsonObject, clazz);
        } catch (Exception ex) {
            Log.e("deserialize()", ex.toString());
        }
        return t;
    }

    public static <T> T deserialize(String jsonObject, Type type) {
        T t = null;
        Gson gson = new Gson();
        try {
            t = gson.fromJson(jsonObject, type);
        } catch (Exception ex) {
            Log.e("deserialize()", ex.toString());
        }

        return t;
    }


    /**
     * The regex checks only whether the first character is '['; leading whitespace sends input
     * down the single-object path. In an array, every element must be an object. Each element is
     * parsed on its own, and a null result is still added, so "[{..},{..}]" gives two entries.
     * Other input gives a one-item list, or an empty list if parsing fails. Null input or a
     * non-object element gives null.
     */
    public static <T> List<T> deserializeList(String jsonArray, Class<T> clazz) {
        List<T> list = null;
        try {
            list = new ArrayList<T>();
            Pattern pattern = Pattern.compile("^\\[");
            Matcher mat = pattern.matcher(jsonArray);
            T t = null;
            if (mat.find()) {
                JSONArray jsonarray = new JSONArray(jsonArray);
                if (jsonarray != null) {
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonObject = jsonarray.getJSONObject(i);
                        t = deserialize(jsonObject.toString(), clazz);
                        list.add(t);
                    }
                }
            } else {
                t = deserialize(jsonArray, clazz);
                if (t != null) {
                    list.add(t);
                }
            }

        } catch (Exception ex) {
            Log.e(TAG, "deserializeList()" + ex.toString());
            list = null;
        }
        return list;
    }

    /**
     * Same rules as the Class overload, but each element is parsed against the given Type.
     */
    public static <T> List<T> deserializeList(String jsonArray, Type type) {
        List<T> list = null;
        try {
            list = new ArrayList<T>();
            Pattern pattern = Pattern.compile("^\\[");
            Matcher mat = pattern.matcher(jsonArray);
            T t = null;
            if (mat.find()) {
                JSONArray jsonarray = new JSONArray(jsonArray);
                if (jsonarray != null) {
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonObject = jsonarray.getJSONObject(i);
                        t = deserialize(jsonObject.toString(), type);
                        list.add(t);
                    }
                }
            } else {
                t = deserialize(jsonArray, type);
                if (t != null) {
                    list.add(t);
                }
            }

        } catch (Exception ex) {
            Log.e(TAG, "deserializeList()" + ex.toString());
            list = null;
        }
        return list;
    }
}
