/*
 * Pairs a configuration JSON object with an MD5 string and can flatten the object into nested Java
 * maps and lists. Configs are compared by their MD5 strings alone, and getMap returns null until
 * parse has succeeded.
 */
package com.ap.android.atom.sdk.core.utils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 从本地读取到的配置信息实体类
 */

public class APConfig {

    private JSONObject configObject;
    private String configMD5;
    private Map<String, Object> map;

    public APConfig(JSONObject configObject, String configMD5) {
        this.configObject = configObject;
        this.configMD5 = configMD5;
    }

    public Map<String, Object> getMap() {
        return map;
    }

    public JSONObject getConfigObject() {
        return configObject;
    }

    public String getConfigMD5() {
        return configMD5;
    }

    public boolean isNotEmpty() {
        // Empty means a null object, an object that prints as {}, or a null or zero-length MD5; an
        // MD5 made of spaces still counts as present.
        return (configObject != null && !configObject.toString().trim().equals("{}")) && configMD5 != null && !configMD5.equals("");
    }

    public boolean checkEqual(APConfig other) {
        if (other == null)
            return false;

        String ownMD5 = configMD5;
        String otherMD5 = other.getConfigMD5();

        // Two null MD5s count as equal, and surrounding whitespace is ignored, so "abc " matches
        // "abc".
        return (ownMD5 == null && otherMD5 == null) ||
                ownMD5 != null && otherMD5 != null && ownMD5.trim().equals(otherMD5.trim());
    }

    public void parse() {
        try {
            // A conversion failure is swallowed and map keeps its previous value.
            map = JSONUtils.toMap(configObject);
        } catch (Exception e) {

        }
    }

    @Override
    public String toString() {
        return "{" +
                "configObject=" + configObject +
                ", configMD5='" + configMD5 + '\'' +
                '}';
    }
}
