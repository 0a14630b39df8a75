package com.syriria.fenqi.ytutils;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 连连支付请求/结果的 JSON 处理
 */
public class BaseHelper {

    /** 解析 JSON 字符串，出错时返回空对象 */
    public static JSONObject string2JSON(String str) {
        try {
            return new JSONObject(str);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** 把 bean 的字段转成 JSON 字符串（字段名即参数名） */
    public static String toJSONString(Object obj) {
        return new Gson().toJson(obj);
    }
}
