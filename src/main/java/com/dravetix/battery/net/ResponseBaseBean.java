/*
 * Generic envelope for a network reply. It holds a head with the result code and message, the
 * typed payload, the time taken and the JSON that was sent. Each part is set on its own, and
 * nothing here fills them.
 */
package com.dravetix.battery.net;

import java.io.Serializable;

import org.json.JSONObject;

public class ResponseBaseBean<T> implements Serializable {

    private ResponseHeadBean head;
    /**
     * Stays 0 until setUseTime is called; nothing here measures it.
     */
    private long useTime=0;
    private T data;
    private JSONObject requestData;



    public ResponseHeadBean getHead() {
        return head;
    }

    /**
     * Returns this for chaining. The other setters return void, so only setHead can start a chain.
     */
    public ResponseBaseBean setHead(ResponseHeadBean head) {
        this.head = head;
        return this;
    }

    public long getUseTime() {
        return useTime;
    }

    public void setUseTime(long useTime) {
        this.useTime = useTime;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public JSONObject getRequestData() {
        return requestData;
    }

    public void setRequestData(JSONObject requestData) {
        this.requestData = requestData;
    }

    @Override
    public String toString() {
        return "ResponseBaseBean{" +
                "head=" + head +
                ", useTime=" + useTime +
                ", data=" + data +
                ", requestData='" + requestData + '\'' +
                '}';
    }
}
