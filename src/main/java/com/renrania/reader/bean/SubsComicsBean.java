/*
 * Wraps an int code, a message and a payload typed as ItemRecommendBean.DataBean, reusing that
 * nested class instead of declaring its own.
 */
package com.renrania.reader.bean;

import java.io.Serializable;

public class SubsComicsBean implements Serializable {
    private int code;
    private String msg;
    private ItemRecommendBean.DataBean data;

    public ItemRecommendBean.DataBean getData() {
        return data;
    }
}
