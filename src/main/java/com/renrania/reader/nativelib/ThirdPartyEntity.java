/*
 * Plain holder of four public strings, passed to and returned by the ParamsNativeManager native
 * methods.
 */
package com.renrania.reader.nativelib;

public class ThirdPartyEntity {


    public String appId;

    public String appSecret;

    public String md5Key;

    public String keyIv;

}
