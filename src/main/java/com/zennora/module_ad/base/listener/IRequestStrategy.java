/*
 * Request strategy: next() yields a list of DSP slots, reqStrategyConf() gives the SDK-level
 * timeouts, and hasConfig() reports whether a configuration exists.
 */
package com.zennora.module_ad.base.listener;

import com.zennora.module_ad.data.DspSlotInfo;
import com.zennora.module_ad.data.ReqStrategyConfBean;

import java.util.List;

/**
 * @description: 封装孙子SDK请求策略相关接口
 */
public interface IRequestStrategy {

    List<DspSlotInfo> next();

    ReqStrategyConfBean reqStrategyConf();

    boolean hasConfig();
}
