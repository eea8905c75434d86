/*
 * A raw HashMap with chainable setters and typed getters that convert values on read. getAsKv and
 * getAsKvList convert the stored nested value to Kv form and write it back. Later reads therefore
 * return that same object, and edits to it stay in the map. Scalar getters fall back to a default
 * when the key is missing or, for numbers, when the text does not parse.
 */
package com.garreza.peach.entity;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通用键值对，数据在页面、脚本与服务之间以它传递
 */
public class Kv extends HashMap {

    public Kv() {
    }

    public static Kv by(Object key, Object value) {
        return new Kv().set(key, value);
    }

    public static Kv create() {
        return new Kv();
    }

    public static Kv fromJson(String json) {
        // Null input gives null rather than an error; text that is not a JSON object still makes
        // fastjson throw.
        return json == null ? null : JSON.parseObject(json, Kv.class);
    }

    public Kv set(Object key, Object value) {
        super.put(key, value);
        return this;
    }

    public Kv set(Map map) {
        super.putAll(map);
        return this;
    }

    /**
     * 取字符串，嵌套的对象或列表以JSON返回
     */
    public String getStr(Object key) {
        Object value = get(key);
        if (value == null) {
            return null;
        }
        // A nested map such as {a:1} comes back as its JSON text; the number 12 comes back as
        // "12".
        return value instanceof Map || value instanceof List ? JSON.toJSONString(value) : value.toString();
    }

    public String getStr(Object key, String defaultValue) {
        String value = getStr(key);
        return value != null ? value : defaultValue;
    }

    public int getToInt(Object key, int defaultValue) {
        Object value = get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            // Text is parsed as a double and truncated toward zero, so "3.9" gives 3 and " 7 "
            // gives 7; anything unparsable gives the default.
            return value == null ? defaultValue : (int) Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public Integer getInt(Object key) {
        Object value = get(key);
        // Null only when the key is absent or maps to null; a present but unparsable value gives
        // 0.
        return value == null ? null : getToInt(key, 0);
    }

    public int getInt(Object key, int defaultValue) {
        return getToInt(key, defaultValue);
    }

    public boolean getBoolean(Object key, boolean defaultValue) {
        Object value = get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Only text equal to "true", ignoring case, gives true. Any other non-null text gives
        // false, not the default.
        return value == null ? defaultValue : Boolean.parseBoolean(value.toString());
    }

    public <T> T getAs(Object key) {
        // Unchecked cast: a wrong T fails only where the caller uses the result.
        return (T) get(key);
    }

    public Kv getAsKv(Object key) {
        Object value = get(key);
        if (value == null || value instanceof Kv) {
            return (Kv) value;
        }
        // A plain Map is copied into a new Kv, and any other value is parsed as JSON text. The
        // result replaces the stored value.
        Kv kv = value instanceof Map ? new Kv().set((Map) value) : fromJson(value.toString());
        super.put(key, kv);
        return kv;
    }

    /**
     * 列表元素转为Kv并写回，调用者可以直接修改返回的列表
     */
    public List<Kv> getAsKvList(Object key) {
        Object value = get(key);
        if (value == null) {
            return null;
        }
        // A value that is not already a List is parsed as a JSON array.
        List list = value instanceof List ? (List) value : JSON.parseArray(value.toString());
        List<Kv> kvList = new ArrayList<>(list.size());
        for (Object item : list) {
            // Each element must be null, a Kv or a Map; any other element type fails the cast.
            kvList.add(item == null || item instanceof Kv ? (Kv) item : new Kv().set((Map) item));
        }
        super.put(key, kvList);
        return kvList;
    }

    public List<Kv> getSubFieldAsKvList(Object key, Object subKey) {
        Kv sub = getAsKv(key);
        return sub == null ? null : sub.getAsKvList(subKey);
    }

    /**
     * 按路径逐级查找，最后一级是非空列表时为真
     */
    public boolean ifNotEmptyList(Object... path) {
        Kv kv = this;
        for (int i = 0; i < path.length - 1 && kv != null; i++) {
            // Each step must be a map, or the walk ends with null; getAsKv also converts each
            // visited level in place. Example: path ("a", "b", "c") is true only if a and b are
            // maps and c is a non-empty list.
            kv = kv.get(path[i]) instanceof Map ? kv.getAsKv(path[i]) : null;
        }
        // With one key the loop is skipped and the key is read from this map; an empty path
        // throws, since the last index would be -1.
        Object value = kv == null ? null : kv.get(path[path.length - 1]);
        return value instanceof List && !((List) value).isEmpty();
    }

    public boolean notNull(Object key) {
        return get(key) != null;
    }

    public String toJson() {
        return JSON.toJSONString(this);
    }
}
