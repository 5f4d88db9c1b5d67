/*
 * Module type flags, each a single bit (4 = 1<<2, 8 = 1<<3, 64 = 1<<6, 8388608 = 1<<23), so they
 * combine with | and are tested with &; for example (4 | 64) & 8 is 0.
 */
package com.zennora.module_ad.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @description: module类型定义接口 位与(&)运算
 */
public interface ModuleType {

    @Retention(RetentionPolicy.SOURCE)
    @interface ModuleTypeDef {

    }

    int MODULE_SDK_GDT = 4;
    int MODULE_SDK_CSJ = 8;
    int MODULE_SDK_KS = 64;
    int MODULE_SDK_FS = 8388608;//16进制 0x800000
}
