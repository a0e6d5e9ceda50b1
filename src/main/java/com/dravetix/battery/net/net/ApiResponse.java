package com.dravetix.battery.net.net;

/**
 * Reply of every backend call: code SUCCESS_CODE is success, Constant.TOKEN_CODE (900) an expired
 * token, anything else a failure described by message.
 */
public class ApiResponse {

    public static final int SUCCESS_CODE = 200;

    /**
     * Code given to a call that got no reply (network or HTTP failure, empty body).
     */
    public static final int FAILED_CODE = -1;

    /**
     * Package-private, so the call adapters can fill code and message on a failed reply.
     */
    int code;
    String message;

    /**
     * Only 200 counts, so the token-expired code and FAILED_CODE both give false.
     */
    public boolean success() {
        return code == SUCCESS_CODE;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
