package com.renrania.reader.datarequest.neworkWrapper;

import java.util.Map;

/**
 * One reply as DataRequestWrapper hands it on: code and msg from the envelope, data the parsed
 * response bean (or the raw body / file path), mParams the request's parameters.
 */
public class BaseData<T> {
    private int code;
    private String msg;
    private T data;
    private Map<String, Object> mParams;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public Map<String, Object> getmParams() {
        return mParams;
    }

    public void setmParams(Map<String, Object> mParams) {
        this.mParams = mParams;
    }
}
