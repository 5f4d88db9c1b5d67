/*
 * Response whose data is one ConfigBean; only data has a getter.
 */
package com.renrania.reader.bean;

import java.io.Serializable;

public class ConfigBeanResponse implements Serializable {
    private int code;
    private String msg;
    private ConfigBean data;

    public ConfigBean getData() {
        return data;
    }
}
