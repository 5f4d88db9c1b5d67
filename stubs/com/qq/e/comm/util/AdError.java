/* Stand-in for the GDT ad SDK's AdError: an error code and message. */
package com.qq.e.comm.util;

public class AdError {
    /** The code the stand-in answers every load with: no ad to fill. */
    public static final int NO_AD = 5004;
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
