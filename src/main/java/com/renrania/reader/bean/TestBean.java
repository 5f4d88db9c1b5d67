/*
 * Declares an empty class with no fields or methods.
 */
package com.renrania.reader.bean;

public class TestBean {
}
