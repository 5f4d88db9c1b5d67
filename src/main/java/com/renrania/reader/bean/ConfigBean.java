/*
 * Holds a list of host strings from white_hosts, with no parsing helper and no checks.
 */
package com.renrania.reader.bean;

import java.util.ArrayList;

public class ConfigBean {
    private ArrayList<String> white_hosts;

    public ArrayList<String> getWhite_hosts() {
        return white_hosts;
    }

    public void setWhite_hosts(ArrayList<String> white_hosts) {
        this.white_hosts = white_hosts;
    }
}
