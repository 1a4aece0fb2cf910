// Stand-in for LeanCloud's IM SDK (com.avos.avoscloud.im.v2.AVIMException): the error an IM call
// reports to its callback.
package com.avos.avoscloud.im.v2;

public class AVIMException extends Exception {
    private final int code;

    public AVIMException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
