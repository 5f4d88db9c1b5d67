/* Stand-in for the CSJ ad SDK's CSJAdError: an error code and message. */
package com.bytedance.sdk.openadsdk;

public class CSJAdError {
    /** The code the stand-in answers every load with: no ad to fill. */
    public static final int NO_AD = 20001;
    private final int code;
    private final String msg;

    public CSJAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
