/*
 * Parses an Alipay authorization result map into three fields read through getters. The
 * constructor takes resultStatus directly, then splits the result string on & and = to pick out
 * result_code and auth_code. Every other key is ignored, and a missing map or result leaves the
 * fields null.
 */
package com.ixratix.dzw.utils.aliutils;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝授权结果: resultStatus from the map; result_code and auth_code from the map's result string,
 * a list of key=value pairs joined by "&".
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;
    private String authCode;

    /**
     * removeBrackets strips quotes and braces around each value, so "\"200\"" reads as 200.
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        // A null map leaves all three getters returning null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        // An empty or missing result still keeps resultStatus; only the two codes stay null.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            // Pairs without = are skipped; splitting at the first = keeps any later = in the
            // value, so auth_code=a=b gives a=b.
            if (eq < 0) {
                continue;
            }
            String key = pair.substring(0, eq).trim();
            // Only the key is trimmed; the value keeps its spaces unless removeBrackets is set.
            String value = pair.substring(eq + 1);
            if (removeBrackets) {
                value = removeBrackets(value);
            }
            if ("result_code".equals(key)) {
                resultCode = value;
            } else if ("auth_code".equals(key)) {
                authCode = value;
            }
        }
    }

    private static String removeBrackets(String value) {
        String s = value.trim();
        // After trimming, strips every leading quote or brace, then every trailing one, so {"x"}
        // gives x and a value made only of such marks becomes empty.
        while (s.length() > 0 && (s.charAt(0) == '"' || s.charAt(0) == '{')) {
            s = s.substring(1);
        }
        while (s.length() > 0 && (s.charAt(s.length() - 1) == '"' || s.charAt(s.length() - 1) == '}')) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
