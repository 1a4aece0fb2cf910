// Stand-in for LeanCloud's storage SDK (com.avos.avoscloud.AVException): the error a storage
// call reports to its callback.
package com.avos.avoscloud;

public class AVException extends Exception {
    private final int code;

    public AVException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
