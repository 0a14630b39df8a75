/*
 * Treats a payment result as passing when its JSON has non-empty ret_code and sign fields. Text
 * that does not parse becomes an empty object, so it gives false.
 */
package com.syriria.fenqi.ytutils;

import org.json.JSONObject;

/**
 * 支付结果检查：结果须带有 ret_code 和签名（本地没有商户密钥，无法校验签名本身）
 */
public class ResultChecker {

    private String content;

    public ResultChecker(String content) {
        this.content = content;
    }

    public boolean checkSign() {
        JSONObject obj = BaseHelper.string2JSON(content);
        return !obj.optString("ret_code").isEmpty() && !obj.optString("sign").isEmpty();
    }
}
