/* Stand-in for iFlytek's RecognizerResult (iFlytek MSC): the result text, JSON when result_type is json. */
package com.iflytek.cloud;

public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
