/*
 * Central ad constants: per-network app keys, slot ids, the DSP id table, cache lifetimes and the
 * splash timeout.
 */
package com.zennora.module_ad.config;

/**
 * @description: 广告常量
 */
public class AdConstant {

    //adn appkey
    public interface AdnAppKey {
        String CSJ = "YOUR_CSJ_APP_ID"; //穿山甲具体value
        String GDT = ""; //广点通具体value
        String KS = "YOUR_KS_APP_ID"; //快手具体value
        String FS_APP_KEY = "YOUR_FS_APP_KEY";//孙子adapter appkey
        String FS_APP_TOKEN = "YOUR_FS_APP_TOKEN";//孙子adapter token
    }


    //adSlot
    public interface SlotId {
        int ID_SPLASH = 1;//开屏
    }

    /**
     * 所有DSP ID
     */
    public enum DspId {
        CSJ(3),
        GDT(4),
        KS(6),
        BD(7),
        ZSLY(15),
        QM(16),
        RS(20),
        HMS(22),
        WM(23),
        ZY(24),
        FL(25),
        HXLY(26),
        MS(27),
        FS(28),
        ;

        /**
         * Numeric DSP id used in configs and requests; each constant has a distinct value.
         */
        public final int id;

        DspId(int dspId) {
            this.id = dspId;
        }

        public int getId() {
            return id;
        }

        /**
         * Scans values() in order and returns the matching constant, or null when no DSP has that
         * id. For example 28 gives FS and 5 gives null, so callers must null-check the result.
         */
        public static DspId getEnumById(int id) {
            DspId dspId;
            for (DspId enumDspId : DspId.values()) {
                if (enumDspId.getId() == id) {
                    dspId = enumDspId;
                    return dspId;
                }
            }
            return null;
        }
    }


    /**
     * 广告位缓存过期时间，单位：s
     */
    public interface AdCacheExpireSecond {
        /**
         * 30 * 60 = 1800 seconds, i.e. 30 minutes.
         */
        int SPLASH = 30 * 60;
    }

    /**
     * 开屏超时时间
     */
    public static final int ADN_TIME_OVE_SPLASH = 3000 - 500;
}
