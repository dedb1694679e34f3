package com.obbedex.services.external.hex;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the JSON answers. Fields marked {@link ExposeField} are filled from the key that
 * {@link JsonKey} names, in this class and its subclasses, nested objects and lists included.
 */
public class BaseResponse {
    @JsonKey("code") @ExposeField private int code;

    @JsonKey("msg") @ExposeField private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public static <T> T parse(String json, Class<T> type) throws JSONException {
        return read(new JSONObject(json), type);
    }

    private static <T> T read(JSONObject json, Class<T> type) throws JSONException {
        T target;
        try {
            target = type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new JSONException("cannot create " + type.getName());
        }
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                JsonKey key = field.getAnnotation(JsonKey.class);
                if (key == null || field.getAnnotation(ExposeField.class) == null
                        || Modifier.isStatic(field.getModifiers()) || json.isNull(key.value())) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    field.set(target, value(json.get(key.value()), field.getType(), field.getGenericType()));
                } catch (IllegalAccessException e) {
                    throw new JSONException("cannot set " + field.getName());
                }
            }
        }
        return target;
    }

    // The answers hold int, long, boolean and String values, objects, and lists of objects.
    private static Object value(Object raw, Class<?> type, Type generic) throws JSONException {
        if (type == int.class) {
            return toNumber(raw).intValue();
        } else if (type == long.class) {
            return toNumber(raw).longValue();
        } else if (type == boolean.class) {
            return raw instanceof Boolean ? raw : Boolean.parseBoolean(String.valueOf(raw));
        } else if (type == String.class) {
            return String.valueOf(raw);
        } else if (List.class.isAssignableFrom(type)) {
            Class<?> itemClass = (Class<?>) ((ParameterizedType) generic).getActualTypeArguments()[0];
            JSONArray array = (JSONArray) raw;
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(read((JSONObject) array.get(i), itemClass));
            }
            return list;
        }
        return read((JSONObject) raw, type);
    }

    private static Number toNumber(Object raw) throws JSONException {
        if (raw instanceof Number) {
            return (Number) raw;
        }
        try {
            return Double.valueOf(String.valueOf(raw));
        } catch (NumberFormatException e) {
            throw new JSONException("not a number: " + raw);
        }
    }
}
