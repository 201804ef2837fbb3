package com.bradevik.oil.alipay;

import java.util.Map;

/**
 * The result map of an Alipay auth; result_code is read from the "result" string, which looks like
 * success="true"&auth_code="…"&result_code="200". With removeBrackets the quotes are stripped.
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        // If result is missing, resultCode stays null.
        if (result != null) {
            // Every pair is checked, so if result_code appears twice the last one wins.
            for (String pair : result.split("&")) {
                if (pair.startsWith("result_code=")) {
                    // For result_code="200" this gives "200" with its quotes; with removeBrackets
                    // it gives 200 without them.
                    resultCode = pair.substring("result_code=".length());
                    if (removeBrackets) {
                        resultCode = resultCode.replace("\"", "");
                    }
                }
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }
}
