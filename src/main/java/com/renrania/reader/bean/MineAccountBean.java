/*
 * Wraps an int code, a message and a PriceListBean payload, and exposes only the payload through a
 * getter.
 */
package com.renrania.reader.bean;

import java.io.Serializable;

public class MineAccountBean implements Serializable {
    private int code;
    private String msg;
    private PriceListBean data;

    public PriceListBean getData() {
        return data;
    }
}
