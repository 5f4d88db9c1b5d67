/*
 * Response whose data is one CardBean; only data has a getter.
 */
package com.renrania.reader.bean;

import java.io.Serializable;

public class ManKaMainBean implements Serializable {
    private int code;
    private String msg;
    private CardBean data;

    public CardBean getData() {
        return data;
    }
}
