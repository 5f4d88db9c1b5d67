/*
 * Declares an empty Serializable class, so instances carry no data.
 */
package com.renrania.reader.bean;

import java.io.Serializable;

public class ReplyBean implements Serializable {
}
