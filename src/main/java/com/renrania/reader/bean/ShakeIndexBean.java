/*
 * Wraps an int code, a message and an ActivityBean payload, exposing only the payload.
 */
package com.renrania.reader.bean;

import java.io.Serializable;

public class ShakeIndexBean implements Serializable {
    private int code;
    private String msg;
    private ActivityBean data;

    public ActivityBean getData() {
        return data;
    }
}
