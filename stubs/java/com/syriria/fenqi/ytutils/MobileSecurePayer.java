// Stand-in for the LianLian quick-pay SDK's MobileSecurePayer (vendor jar, not served by any registry).
// It answers through the caller's Handler (msg.what as given, msg.obj the JSON result), as the SDK does:
// card signing answers signed; payment is billing and answers unpaid unless a test sets paid.
// Results carry sign_type MD5 and sign = MD5 of the sorted "key=value&..." pairs (there is no merchant key here).
package com.syriria.fenqi.ytutils;

import android.app.Activity;
import android.os.Handler;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class MobileSecurePayer {
    /** Set by a test only: payments then succeed. */
    public static volatile boolean paid;

    public boolean payRepaySign(String content, Handler handler, int what, Activity activity, boolean isTestMode) {
        JSONObject req = BaseHelper.string2JSON(content);
        Map<String, String> res = check(req, "oid_partner", "user_id", "card_no", "sign");
        if (res == null) {
            res = result("0000", "交易成功", req, "oid_partner", "user_id");
            res.put("result_sign", "SUCCESS");
        }
        return answer(res, handler, what);
    }

    public boolean payRepayment(String content, Handler handler, int what, Activity activity, boolean isTestMode) {
        JSONObject req = BaseHelper.string2JSON(content);
        Map<String, String> res = check(req, "oid_partner", "user_id", "card_no", "no_order", "dt_order", "money_order", "sign");
        if (res == null && !paid) {
            res = result("1006", "支付未完成", req, "oid_partner", "no_order", "dt_order");
        } else if (res == null) {
            res = result("0000", "交易成功", req, "oid_partner", "no_order", "dt_order", "money_order");
            res.put("result_pay", "SUCCESS");
        }
        return answer(res, handler, what);
    }

    /** A parameter error result (1001) naming the first missing field, or null when all are present. */
    private static Map<String, String> check(JSONObject req, String... required) {
        for (String key : required) {
            if (req.optString(key).isEmpty()) {
                return result("1001", "参数 " + key + " 不能为空", req);
            }
        }
        return null;
    }

    private static Map<String, String> result(String code, String msg, JSONObject req, String... echoed) {
        Map<String, String> res = new TreeMap<>();
        res.put("ret_code", code);
        res.put("ret_msg", msg);
        for (String key : echoed) {
            res.put(key, req.optString(key));
        }
        return res;
    }

    private static boolean answer(Map<String, String> res, Handler handler, int what) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : res.entrySet()) {
            text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            res.put("sign_type", "MD5");
            res.put("sign", hex.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        handler.obtainMessage(what, new JSONObject(res).toString()).sendToTarget();
        return true;
    }
}
