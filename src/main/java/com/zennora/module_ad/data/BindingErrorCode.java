/*
 * Enumerates bidding-loss reasons, each carrying a numeric code in errorCode: 100 for timeout, 201
 * for low price, 203 for other losses and 303 for the internal cases.
 */
package com.zennora.module_ad.data;

/**
 * @description:ad_sdk-error信息，特指竞价失败
 */
public enum BindingErrorCode {
    /**
     * 未获得cache广告结果时，调用了竞价操作，则返回该错误信息
     */
    BINDING_TIME_OUT(100),
    /**
     * 广告的出价低于有效竞价，则返回该错误信息
     */
    BINDING_LOW_PRICE(201),
    /**
     * 出现除最高两个竞价外的情况，则返回该错误信息
     */
    BINDING_FAILED(203),

    /**
     * （内部使用）filter中比价底价
     */
    BINDING_FILTER(303),

    /**
     * （内部使用）竞价时，传递的bidding缓存失效
     */
    BINDING_OTHER(303);

    /**
     * Fixed per constant at declaration; read it through the field or getErrorCode().
     */
    public final int errorCode;


    BindingErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

}
