/*
 * A HashMap that carries jump details under the keys "action", "parems" and "title". The with
 * methods put a value and return this for chaining, and the getters cast the stored value to
 * String, so a missing key gives null.
 */
package com.renrania.reader.navigator;

import java.util.HashMap;

/**
 * 跳转时所需信息;
 */
public class NavigatorParams extends HashMap<String, Object> {


    /**
     * 跳转到哪个模块 以action 为标记；
     * 具体模版;参数放于parems 中以string 形式;
     *
     * @return
     */

    public String getAction() {
        return (String) this.get("action");
    }

    public String getParems() {
        return (String) this.get("parems");
    }

    public String getTitle() {
        return (String) this.get("title");
    }


    /**
     * Any key can be stored this way, but only the three keys above are read by the getters. A
     * non-String value under one of them makes its getter throw ClassCastException.
     */
    public NavigatorParams with(String k, Object v) {
        this.put(k, v);
        return this;
    }

    /**
     * 跳转的模块;
     *
     * @param action
     */
    public NavigatorParams withAction(String action) {
        this.put("action", action);
        return this;
    }


    /**
     * 跳转页 所需参数
     *
     * @param parems
     */
    public NavigatorParams withParems(String parems) {
        this.put("parems", parems);
        return this;
    }


    public NavigatorParams withTitle(String title) {
        this.put("title", title);
        return this;
    }
}
