package com.renrania.reader.utils;

public class PhoneCheckUtils {

    /**
     * An 11-digit mainland mobile number starting with 1.
     */
    public static boolean isValidMobile(String phone) {
        return phone != null && phone.matches("^1\\d{10}$");
    }
}
