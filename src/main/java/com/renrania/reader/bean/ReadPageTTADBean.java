/*
 * Declares a Serializable outer class and a nested class, neither of which has any fields or
 * methods.
 */
package com.renrania.reader.bean;

import java.io.Serializable;

public class ReadPageTTADBean implements Serializable {

    public static class TTADBean implements Serializable {
    }
}
