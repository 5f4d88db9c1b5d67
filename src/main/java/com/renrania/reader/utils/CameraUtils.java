/*
 * Declares an empty utility class with no fields or methods.
 */
package com.renrania.reader.utils;

public class CameraUtils {
}
