/*
 * Stand-in for JsonUtils of the maker's coop security library, which cannot be had here.
 */
package com.calnelor.ant.coop.security.utils;

import com.alibaba.fastjson.JSON;

public class JsonUtils {

    public static String writeObjectToJson(Object object) {
        return JSON.toJSONString(object);
    }
}
