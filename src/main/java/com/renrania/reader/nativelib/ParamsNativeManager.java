/*
 * Loads the native library params-lib in a static initializer, so the first use of this class
 * loads it, and declares four static native methods that each take and return a ThirdPartyEntity.
 */
package com.renrania.reader.nativelib;

public class ParamsNativeManager {

    static {
        System.loadLibrary("params-lib");
    }

    public static native ThirdPartyEntity getWXEntity(ThirdPartyEntity entity);

    public static native ThirdPartyEntity getQQEntity(ThirdPartyEntity entity);

    public static native ThirdPartyEntity getWeiboEntity(ThirdPartyEntity entity);

    public native static ThirdPartyEntity getWifiEntity(ThirdPartyEntity entity);

}
