/*
 * Declares an empty Serializable type with no fields or methods.
 */
package com.renrania.reader.bean;

import java.io.Serializable;

public class WeiboShortenBean implements Serializable {
}
