/*
 * Mutable holder for the flush, retry, session-gap and max-age timings that ReportParamsProvider
 * returns.
 */
package com.zennora.data.open;

public final class TimingConfig {
    // 刷新时间间隔
    public long flushInterval;
    // 重试间隔
    public long retryInterval;
    // SessionId失效间隔
    public long sessionGap;

    public long maxAge;

}
