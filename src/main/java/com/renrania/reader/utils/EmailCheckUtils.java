/*
 * Checks email and password text against fixed patterns; null fails both checks.
 */
package com.renrania.reader.utils;

import java.util.regex.Pattern;

public class EmailCheckUtils {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");

    public static boolean checkEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /**
     * 6 to 16 letters or digits.
     */
    public static boolean checkPassword(String password) {
        // Any other character fails, so "abc_123" is rejected, as are 5 or 17 characters.
        return password != null && PASSWORD.matcher(password).matches();
    }
}
