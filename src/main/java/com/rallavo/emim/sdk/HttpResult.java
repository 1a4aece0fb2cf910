/*
 * Holds the outcome of one HTTP request: the status code, whether it was 200, and a text payload,
 * which is either the response body or the status line.
 */
package com.rallavo.emim.sdk;

import org.apache.http.HttpStatus;

/**
 * http请求结果类
 */
public class HttpResult {
    /**
     * -1 means no status has been recorded yet.
     */
    private int status = -1; // http状态码
    private boolean isOK; // http请求是否成功
    private String result; // http请求的数据

    public HttpResult() { }

    public HttpResult(int statusCode, boolean isOk, String result) {
        this.status = statusCode;
        this.isOK = isOk;
        this.result = result;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
        // Keeps isOK in step with the code; only exactly 200 counts, so 201 or 204 give false.
        if (this.status == HttpStatus.SC_OK) {
            this.isOK = true;
        } else {
            this.isOK = false;
        }
    }

    public boolean isOK() {
        return isOK;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
