/*
 * Maps org.json data onto plain objects by reflection. parseJsonObject(Class, String) parses the
 * text and delegates to parseJsonObject(Class, JSONObject), which builds the class through its
 * no-arg constructor and fills each declared field according to its type: strings, ints, doubles,
 * lists, and any other type as a nested object parsed recursively. Lists go through
 * parseJsonArray, which calls back into parseJsonObject for each element, so nesting can be any
 * depth. Exceptions are printed rather than thrown, leaving the affected field at null, zero or
 * its default.
 */
package com.rennovia.dailyflash.request;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

    /**
     * 解析json数组
     *
     * @param beans
     * @param clazz
     * @param jsonArray
     * @return
     */
    public static Object parseJsonArray(List<Object> beans, Class<?> clazz,
                                        JSONArray jsonArray) {
        // Appends each parsed element to the caller's beans list; the result lives only in that
        // list.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                // An element that is not a JSON object throws JSONException, which is printed and
                // skipped, so the list can be shorter than the array.
                Object bean = parseJsonObject(clazz, jsonArray.getJSONObject(i));
                // bean is null only when the element class could not be instantiated; such
                // elements are dropped.
                if (bean != null) {
                    beans.add(bean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The return value carries nothing; callers read the filled beans list.
        return null;
    }

    /**
     * 解析JSON数据
     *
     * @param clazz
     * @param jsonStr
     * @return
     */
    public static Object parseJsonObject(Class<?> clazz, String jsonStr) {
        Object result = null;
        try {
            // Malformed text throws JSONException here, which is printed, and the method returns
            // null.
            result = parseJsonObject(clazz, new JSONObject(jsonStr));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 解析json
     *
     * @param clazz
     * @param json
     * @return
     */
    public static Object parseJsonObject(Class<?> clazz, JSONObject json) {
        // 实例化产生一个对象
        Field[] fields = clazz.getDeclaredFields();
        Object o = null;
        try {
            // Needs an accessible no-arg constructor; otherwise o stays null, every later set
            // fails inside its own catch, and null is returned.
            o = clazz.newInstance();
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        // getDeclaredFields covers only this class's own fields, so fields inherited from a
        // superclass are never filled.
        for (Field field : fields) {
            String fieldName = field.getName();
            Field f = null;
            try {
                // Looks the same field up again by name; it always exists because the name came
                // from getDeclaredFields.
                f = clazz.getDeclaredField(fieldName);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // Lets private fields be written as well.
            f.setAccessible(true);
            // Dispatch below is on the type's name string, e.g. "java.lang.String", "int" or
            // "java.util.List".
            String fType = f.getType().getName();
            if (fType.contains("java.lang.String")) {
                try {
                    // A missing key or a JSON null leaves the field null; a number or boolean is
                    // kept as its text.
                    f.set(o, json.isNull(fieldName) ? null : json.getString(fieldName));
                } catch (Exception e) {
                    try {
                        f.set(o, null);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            } else if (fType.equals("int") || fType.contains("java.lang.Integer")) {// Integer
                try {
                    // json.get returns the value as the library holds it, so it only fits an int
                    // field when it is an Integer; e.g. {"age":"18"} gives a String, set throws,
                    // and the catch stores 0, as it does for a missing key.
                    f.set(o, json.get(fieldName));
                } catch (Exception e) {
                    try {
                        f.set(o, 0);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            } else if (fType.equals("double") || fType.contains("java.lang.Double")) {// Double
                try {
                    // getDouble also takes a whole number, which the library holds as an Integer.
                    f.set(o, json.getDouble(fieldName));
                } catch (Exception e) {
                    try {
                        // For a primitive double field, reflection widens the Integer 0 to 0.0.
                        f.set(o, 0);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            } else if (fType.contains("java.util.List")
                    || fType.contains("java.util.ArrayList")) {// List
                // Only a parameterized type such as List<Foo> is filled; a raw List field is left
                // untouched.
                Type genericType = f.getGenericType();
                // 如果是泛型参数的类型
                if (genericType != null && genericType instanceof ParameterizedType) {
                    ParameterizedType pt = (ParameterizedType) genericType;
                    // 得到泛型里的class类型对象
                    Class<?> genericClazz = (Class<?>) pt
                            .getActualTypeArguments()[0];
                    // Elements must be JSON objects; any other element, e.g. a plain string in a
                    // List<String>, is skipped, so the list may come out empty.
                    List<Object> list = new ArrayList<Object>();
                    try {
                        // A missing key or a non-array value throws before the set, and the catch
                        // stores null in the field.
                        parseJsonArray(list, genericClazz,
                                json.getJSONArray(fieldName));
                        f.set(o, list);
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            f.set(o, null);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            } else {
                try {
                    // Any other type is loaded by its class name and parsed from the nested JSON
                    // object; primitive types such as long or boolean also land here, and since
                    // Class.forName cannot load a primitive name, they keep their default value.
                    f.set(o,
                            parseJsonObject(Class.forName(fType),
                                    json.getJSONObject(fieldName)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        // May be partly filled: a failure on one field doesn't stop the fields after it.
        return o;
    }
}
