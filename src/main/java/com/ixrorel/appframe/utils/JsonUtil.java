/*
 * Converts between Java objects and JSON text with Gson, using org.json to split or assemble
 * arrays element by element. Every method catches its own exceptions, logs them and returns null
 * instead of throwing, so callers must check for null. The list serializer runs each item through
 * the single-object serializer, and the list deserializers accept either a JSON array or one
 * object, passing each element through the matching single-object deserialize.
 */
package com.ixrorel.appframe.utils;

import android.util.Log;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {

    private static String TAG = "JsonUtil";

    /**
     * <p>Function: serialize</p>
     * <p>Description: 对象序列化为JSON字符串</p>
     *
     * @param object 序列化对象  
     * @return json  json字符串
     */
    public static String serialize(Object object) {
        String json = null;
        try {
            // A new Gson instance is built on every call rather than shared.
            Gson gson = new Gson();
            json = gson.toJson(object);
        } catch (Exception e) {
            Log.e(TAG, "serialize()" + e.toString());
        }
        return json;
    }

    /**
     * <p>Function: serialize</p>
     * <p>Description: 将对象集合序列化为JSON数组字符串</p>
     *
     * @param objectList 对象集合      
     * @return jsonArr    json数组字符串
     */
    public static String serialize(List objectList) {
        // Each element is serialized with Gson and reparsed into a JSONObject, so an element that
        // does not serialize to a JSON object, such as a plain string or number, makes the whole
        // call return null. Example: two beans giving {"id":1} and {"id":2} produce
        // [{"id":1},{"id":2}].
        String jsonArr = null;
        try {
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (int i = 0; i < objectList.size(); i++) {
                JSONObject jsonObj = new JSONObject(JsonUtil.serialize(objectList.get(i)));
                list.add(jsonObj);
            }
            JSONArray jsonArray = new JSONArray(list);
            jsonArr = jsonArray.toString();

        } catch (Exception e) {
            Log.e(TAG, "serialize()..." + e.toString());
        }
        return jsonArr;
    }

    /**
     * <p>Function: deserialize</p>
     * <p>Description: 根据泛型方法将json字符串反序列化为对象</p>
     *
     * @param json  json字符串               
     * @param clz   反序列化类的class
     * @return       t，对象的类型
     */
    public static <T> T deserialize(String json, Class<T> clz) {
        Gson gson = new Gson();
        T t = null;
        try {
            // Malformed JSON or a type mismatch is logged and yields null, and Gson also returns
            // null for a null json.
            t = gson.fromJson(json, clz);
        } catch (Exception e) {
            Log.e("deserialize()", e.toString());
        }
        return t;
    }

    /**
     * <p>Function: deserialize</p>
     * <p>Description: 根据泛型方法将json字符串反序列化为对象</p>
     *
     * @param json json字符串
     * @param type 实例类型
     * @return t 对象的类型
     */
    public static <T> T deserialize(String json, Type type) {
        Gson gson = new Gson();
        T t = null;
        try {
            // A Type can describe generic targets, such as a list of beans, which a Class cannot
            // express.
            t = gson.fromJson(json, type);
        } catch (Exception e) {
            Log.e("deserialize()", e.toString());
        }
        return t;
    }

    /**
     * <p>Function: deserializeList</p>
     * <p>Description: 根据泛型方法将json数组反序列化为对象集合</p>
     *
     * @param json  json字符串               
     * @param clz   反序列化类的class
     * @return list 对象的List集合
     */
    public static <T> List<T> deserializeList(String json, Class<T> clz) {
        // The list is created inside try so that any failure resets it to null instead of
        // returning a partial list.
        List<T> list = null;
        try {
            list = new ArrayList<T>();
            // Only '[' as the very first character selects array mode; leading whitespace sends
            // the text to the single-object branch, and a null json throws here and gives null.
            // Example: "[{..},{..}]" yields two items, "{..}" a one-item list.
            Pattern pattern = Pattern.compile("^\\[");
            Matcher mat = pattern.matcher(json);
            if (mat.find()) {
                JSONArray jsonarray = new JSONArray(json);
                if (jsonarray != null) {
                    for (int i = 0; i < jsonarray.length(); i++) {
                        // getJSONObject throws for a non-object element such as a number, so an
                        // array of primitives ends in null; elements Gson cannot parse are added
                        // as null, unlike the single-object branch.
                        JSONObject jsonObject = jsonarray.getJSONObject(i);
                        T t = deserialize(jsonObject.toString(), clz);
                        list.add(t);
                    }
                }

            } else {
                // A failed single-object parse gives an empty list, not null.
                T t = deserialize(json, clz);
                if (t != null) {
                    list.add(t);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "deserializeList()" + e.toString());
            list = null;
        }
        return list;
    }

    /**
     * <p>Function: deserializeList</p>
     * <p>Description: 根据泛型方法将json数组反序列化为对象集合</p>
     *
     * @param json json字符串
     * @param type 实例类型
     * @return list 对象的List集合
     * */
    public static <T> List<T> deserializeList(String json, Type type) {
        // Same flow as the Class overload, but each element is parsed against type.
        List<T> list = null;
        try {
            list = new ArrayList<T>();
            Pattern pattern = Pattern.compile("^\\[");
            Matcher mat = pattern.matcher(json);
            if (mat.find()) {
                JSONArray jsonarray = new JSONArray(json);
                if (jsonarray != null) {
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jsonObject = jsonarray.getJSONObject(i);
                        // type must describe one element, not the whole list.
                        T t = deserialize(jsonObject.toString(), type);
                        list.add(t);
                    }
                }

            } else {
                T t = deserialize(json, type);
                if (t != null) {
                    list.add(t);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "deserializeList()" + e.toString());
            list = null;
        }
        return list;
    }

}
