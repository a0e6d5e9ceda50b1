package com.dravetix.battery.net.net;

/**
 * A reply that also carries data; data is null when the call failed.
 */
public class DataResponse<T> extends ApiResponse {

    /**
     * Filled by Gson from the reply; it stays null on a FAILED_CODE reply.
     */
    T data;

    public T getData() {
        return data;
    }
}
