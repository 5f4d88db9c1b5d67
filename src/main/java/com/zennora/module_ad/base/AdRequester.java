/*
 * Runs a tiered ad request for one slot. A RequestStrategy built from the slot id hands out tiers
 * of DSP slots, and each slot in a tier goes to configAdapter, which a subclass implements to
 * start the real SDK request. Adapters answer through onRequestSuccess or onRequestDspFailed; both
 * decrement pendingCount, and the next tier is sent when that count drops to zero or the per-tier
 * groupTimer fires. A second timer, reqTimer, bounds the whole request. The flow ends in
 * onHandleReqSerialParallelResult, which ranks the collected successes by ecpm into completeAds
 * and ecpmList and sends win notices, or in onRequestFailed when nothing arrived. The shared
 * callable flag, once cleared by called(), stops both storing results and advancing tiers.
 */
package com.zennora.module_ad.base;

import com.kwad.sdk.api.KsSplashScreenAd;
import com.qq.e.ads.splash.SplashAD;
import com.zennora.lib_common.utils.CollectionUtils;
import com.zennora.module_ad.base.listener.AdRequestListener;
import com.zennora.module_ad.base.listener.IRequestStrategy;
import com.zennora.module_ad.config.AdConstant;
import com.zennora.module_ad.config.ErrorCode;
import com.zennora.module_ad.data.BindingErrorCode;
import com.zennora.module_ad.data.DspSlotInfo;
import com.zennora.module_ad.data.LianSplashAd;
import com.zennora.module_ad.data.ReqInfo;
import com.zennora.module_ad.data.ReqStrategyConfBean;
import com.zennora.module_ad.utils.AdLogUtils;
import com.zennora.module_ad.utils.CountDownTimerUtils;
import com.zm.fissionsdk.api.interfaces.IFissionSplash;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * T is the ad object carried in each SuccessResult; subclasses supply configAdapter and may
 * override the success and failure callbacks.
 */
public abstract class AdRequester<T> implements AdRequestListener<T> {

    /**
     * True only when the slot config has a non-empty bidding list; request() fails at once when it
     * is false.
     */
    public boolean hasConfig = false;

    public IRequestStrategy requestStrategy;

    /**
     * Starts true and only called() changes it, once, to false; nothing in this class sets it
     * back.
     */
    public final AtomicBoolean callable = new AtomicBoolean(true);
    //总超时计时
    public CountDownTimerUtils reqTimer;
    /**
     * Passed to setMillisInFuture of the total timer; stays 0 when the strategy has no config, but
     * request() never starts timers in that case.
     */
    public int totalOverTime = 0;

    /**
     * Per-tier limit for groupTimer, restarted for every tier that is actually sent.
     */
    public int storeyOverTime = 0;
    public CountDownTimerUtils groupTimer;

    public DspSlotInfo currentSlotInfo;
    /**
     * Incremented once per slot sent in sendPriorityLevelRequest and decremented once per adapter
     * answer.
     */
    public AtomicInteger pendingCount = new AtomicInteger();
    /**
     * Collects successes across every tier and is not cleared between tiers, so the price check in
     * sendPriorityLevelRequest sees every earlier success.
     */
    public final List<SuccessResult> successResults = new ArrayList<>();
    public List<T> completeAds = new ArrayList<>();
    public List<Integer> ecpmList = new ArrayList<>();
    public List<ReqInfo> reqInfoList = new ArrayList<>();
    public ReqInfo reqInfo;
    /**
     * Set only by the total timer's finish callback.
     */
    public AtomicBoolean timedOut = new AtomicBoolean(false);

    /**
     * A null reqInfo leaves reqInfo and requestStrategy null, and every guard of the form null ==
     * reqInfo || requestStrategy == null then makes this requester a no-op.
     */
    public AdRequester(ReqInfo reqInfo) {
        if (reqInfo == null) {
            return;
        }
        this.reqInfo = reqInfo;
        this.requestStrategy = new RequestStrategy(this.reqInfo.getSlotId());
        this.hasConfig = requestStrategy.hasConfig();
        //广告配置项（配置文件）
        final ReqStrategyConfBean reqStrategyConf = this.requestStrategy.reqStrategyConf();
        // reqStrategyConf is null exactly when the bidding list is empty, so configured timeouts
        // are copied into reqInfo only for a usable config.
        if (null != reqStrategyConf) {
            totalOverTime = reqStrategyConf.getTotalOverTime();
            this.storeyOverTime = reqStrategyConf.getStoreyOverTime();
            this.reqInfo.setStoreyOverTime(this.storeyOverTime);
            this.reqInfo.setTotalOverTime(totalOverTime);
        }
    }

    @Override
    public void onRequestSuccess(SuccessResult<T> result) {
        if (null == reqInfo || requestStrategy == null) {
            return;
        }
        AdLogUtils.debug("请求模式: onRequestSuccess-" + "dspId:" + result.dspId + "  实时返回广告成功：" + (result.tkBean == null ? "null" : result.tkBean));
        // Results that arrive after called() are dropped, but the count below is still decremented
        // so the tier can complete.
        if (canCalled()) {
            //先把数据保存起来，最后做缓存
            this.successResults.add(result);
        }
        // Using <= 0 rather than == 0 also reacts when the count has gone below zero.
        if (pendingCount.decrementAndGet() <= 0) {
            onHandlePriorityComplete();
        }
    }

    @Override
    public void onRequestDspFailed(ReqInfo reqInfo, int dspId, boolean isBiding, int errorCode, String errorMsg) {
        AdLogUtils.debug("请求模式: onRequestDspFailed " + "获取广告失败==> dspId:" + dspId + ",posId:" + reqInfo.getDspSlotInfo().getPosId() + " ,errCode：" + errorCode + " errMsg:" + errorMsg);
        if (null == this.reqInfo || requestStrategy == null) {
            return;
        }
        if (pendingCount.decrementAndGet() <= 0) {
            onHandlePriorityComplete();
        }
    }

    /**
     * 处理明确知道失败的情况，及时处理（结束请求，停止计时）,onRequestTimeOver做最终裁决
     *
     * @param errorCode 错误码
     * @param errerMsg  错误信息
     */
    @Override
    public void onRequestFailed(final int errorCode, final String errerMsg) {
        // Here it only stops both timers; any report of the failure is left to an override.
        cancelGroupTimer();
        cancelReqTimer();
    }


    public abstract void configAdapter(ReqInfo reqInfo);

    /**
     * bidding 已超时，标记
     */
    public void onRequestTimeOver() {
        AdLogUtils.debug("onRequestTimeOver");
        // Marks every stored success as BINDING_TIME_OUT before handleTimeOverResult either fails
        // the request or emits those results.
        for (int i = 0; i < successResults.size(); i++) {
            if (successResults.get(i) == null) {
                continue;
            }
            successResults.get(i).errorCode = BindingErrorCode.BINDING_TIME_OUT.getErrorCode();
        }
        handleTimeOverResult();
    }

    public List<T> getCompleteResults() {
        // Returns an empty list only if a caller has assigned null to the public completeAds
        // field.
        return completeAds == null ? new ArrayList<>() : completeAds;
    }

    //标记不再可用
    public void called() {
        // compareAndSet makes only the first call change the flag; later calls leave it false.
        callable.compareAndSet(true, false);
    }

    public boolean canCalled() {
        return callable.get();
    }

    /**
     * 成功返回，并结束请求
     */
    public void onHandleReqSerialParallelResult() {
        if (null == reqInfo || requestStrategy == null) {
            return;
        }
        // Results are emitted only while callable is true, but both timers are cancelled either
        // way.
        if (canCalled()) {
            try {
                if (!successResults.isEmpty()) {
                    //排序
                    Collections.sort(successResults, (result, result1) -> compareByEcpm(result, result1));

                    // Index i is the sorted position, so completeAds[i] and ecpmList[i] line up
                    // with successResults[i].
                    for (int i = 0; i < successResults.size(); i++) {
                        handleSuccessResult(i, successResults.get(i));
                    }
                }
            } catch (Throwable e) {

            }
        }
        cancelGroupTimer();
        cancelReqTimer();

    }

    /**
     * Appends the ad and its ecpm, then sends the win notice for the same index through
     * onBiddingSuccessGroup.
     */
    public final void handleSuccessResult(int groupIndex, SuccessResult<T> selectResult) {
        AdLogUtils.debug("handleReqSerialParallelSuccessResult - " + selectResult.ecpm + " -  " + selectResult.reqInfo.getDspSlotInfo());
        completeAds.add(selectResult.ads);
        ecpmList.add(selectResult.ecpm);
        onBiddingSuccessGroup(successResults, groupIndex);
    }

    /**
     * 用户竞价失败 （上报服务端）
     */
    public final void onBiddingFailedCallback(SuccessResult<T> biddingAds, int winEcpm, int winAdnId) {
        AdLogUtils.debug("onBiddingFailedCallback");
        if (null == biddingAds) {
            return;
        }
        if (null == reqInfo || requestStrategy == null) {
            return;
        }
        // Only bidding results are reported, and only GDT ads wrapped in LianSplashAd get a loss
        // notice; every other DSP returns without a report.
        if (!biddingAds.isBiding) {
            AdLogUtils.debug("onBiddingFailedCallback 广告位不支持binding");
            return;
        }
        try {
            if (biddingAds.dspId == AdConstant.DspId.GDT.getId()) {
                if (biddingAds.ads instanceof LianSplashAd) {
                    sendGdtBidFailure(biddingAds.ads, biddingAds.errorCode, winEcpm, winAdnId);
                }
            }
        } catch (Exception e) {

        }
    }

    public final void sendGdtBidFailure(Object splashAdData, int failedCode, int currentEcpm, int winAdnId) {
        if (splashAdData == null) {
            return;
        }
        if (null == reqInfo || requestStrategy == null) {
            return;
        }
        /**
         * 1==> AdConstant.DspId.BD.getId()
         * 2==> AdConstant.DspId.CSJ.getId()
         * 3==> AdConstant.DspId.GDT.getId()
         * 999==>其他
         */
        String adnId = "1";
        if (winAdnId > 0) {
            if (winAdnId == AdConstant.DspId.BD.getId()) {
                adnId = "1";
            } else if (winAdnId == AdConstant.DspId.CSJ.getId()) {
                adnId = "2";
            } else if (winAdnId == AdConstant.DspId.GDT.getId()) {
                adnId = "3";
            } else {
                adnId = "999";  //other
            }
        }
        /**
         * BID_LOSS_REASON_OTHER              = 10001;  // 其他
         * BID_LOSS_REASON_GIVE_UP            = 2;      // 竞胜方废弃竞胜结果
         * BID_LOSS_REASON_LOW                = 1;      // ;竞胜方报价过低
         */
        int reason = 10001;
        if (failedCode == BindingErrorCode.BINDING_TIME_OUT.getErrorCode()) {
            reason = 2;
        } else {
            if (failedCode == BindingErrorCode.BINDING_LOW_PRICE.getErrorCode() || failedCode == BindingErrorCode.BINDING_FAILED.getErrorCode()) {
                reason = 1;
            }
        }
        // A negative winning price is clamped to 0 before it is reported.
        if (currentEcpm < 0) {
            currentEcpm = 0;
        }
        if (splashAdData instanceof LianSplashAd) {
            if (((LianSplashAd) splashAdData).getSplashAdData() != null && ((LianSplashAd) splashAdData).getSplashAdData() instanceof SplashAD) {
                AdLogUtils.debug("广点通开屏 biddingFail 上报" + " price:" + currentEcpm + " reason:" + reason + " adnId:" + winAdnId);
                ((SplashAD) ((LianSplashAd) splashAdData).getSplashAdData()).sendLossNotification(currentEcpm, reason, adnId);
            }
        }
    }

    /**
     * 分层bidding上报
     *
     * @param groupIndex 分层的下标
     */
    public final void onBiddingSuccessGroup(List<SuccessResult> groupSuccessResults, int groupIndex) {
        AdLogUtils.debug("biddingSuccess 分层bidding上报：" + groupIndex);
        if (null == reqInfo || requestStrategy == null) {
            return;
        }
        // The empty branch lets the method go on only when the index is in range and the entry is
        // non-null; otherwise it logs and returns.
        if (null != groupSuccessResults && groupIndex >= 0 && groupSuccessResults.size() > groupIndex && groupSuccessResults.get(groupIndex) != null) {

        } else {
            AdLogUtils.debug("分层bidding上报检查 出错");
            return;
        }
        AdLogUtils.debug("onBiddingSuccessCallbackGroup" + "  dspId:" + groupSuccessResults.get(groupIndex).dspId + "   mSlotId:" + groupSuccessResults.get(groupIndex).reqInfo.getDspSlotInfo().getPosId());
        // Non-bidding results get no win notice.
        if (!groupSuccessResults.get(groupIndex).isBiding) {
            AdLogUtils.debug("onBiddingSuccessCallbackGroup广告位不支持binding ");
            return;
        }

        try {
            // Dispatch by dspId: GDT gets the ranked ecpm, KS reports its own ECPM, FS gets the
            // ecpm as a string; any other DSP gets nothing here.
            if (groupSuccessResults.get(groupIndex).ads instanceof LianSplashAd) {
                SuccessResult<T> latest = groupSuccessResults.get(groupIndex);
                if (latest.dspId == AdConstant.DspId.GDT.getId()) {
                    //广点通有特定接口
                    sendGdtBidSuccess(latest.ads, latest.ecpm);
                } else if (latest.dspId == AdConstant.DspId.KS.getId()) {
                    //快手特定接口
                    sendKsBidSuccess(latest.ads);
                } else if (latest.dspId == AdConstant.DspId.FS.getId()) {
                    //飞梭特定接口
                    sendFissionBidSuccess(latest.ads, latest.ecpm);
                }
            }
        } catch (Exception e) {
            AdLogUtils.debug("分层bidding上报出错:" + e.getMessage());
        }
    }

    public final void sendFissionBidSuccess(Object splashAdData, int currentEcpm) {
        if (splashAdData == null) {
            return;
        }
        if (null == reqInfo || requestStrategy == null) {
            return;
        }
        // Requires the wrapped object to implement IFissionSplash; the ecpm goes over as its
        // decimal string, e.g. 120 becomes "120".
        if (splashAdData instanceof LianSplashAd && ((LianSplashAd) splashAdData).getSplashAdData() instanceof IFissionSplash) {
            AdLogUtils.debug("飞梭开屏 biddingSuccess 上报 竞胜ecpm:" + currentEcpm + "回传章鱼 ecpm:" + currentEcpm);
            ((IFissionSplash) ((LianSplashAd) splashAdData).getSplashAdData()).onBidSuccess(String.valueOf(currentEcpm));
        }
    }

    /**
     * 广点通上报
     */
    public final void sendGdtBidSuccess(Object splashAdData, int currentEcpm) {
        if (splashAdData == null) {
            return;
        }
        if (null == reqInfo || requestStrategy == null) {
            return;
        }
        if (!(splashAdData instanceof LianSplashAd)) {
            return;
        }
        // The wrapper's payload must be a GDT SplashAD; any other payload returns without a
        // report.
        final Object adData = ((LianSplashAd) splashAdData).getSplashAdData();
        if (!(adData instanceof SplashAD)) {
            return;
        }
        AdLogUtils.debug("广点通开屏 biddingSuccess 上报" + "  ecpm:" + currentEcpm);
        ((SplashAD) adData).sendWinNotification(currentEcpm);

    }

    /**
     * A null argument fails the instanceof check below, so no separate null check is needed.
     */
    public final void sendKsBidSuccess(Object splashAdData) {
        if (null == reqInfo || requestStrategy == null) {
            return;
        }
        if (!(splashAdData instanceof LianSplashAd)) {
            return;
        }
        LianSplashAd lianSplashAd = (LianSplashAd) splashAdData;
        try {
            if (lianSplashAd.getSplashAdData() instanceof KsSplashScreenAd) {
                final KsSplashScreenAd ksSplashScreenAd = (KsSplashScreenAd) lianSplashAd.getSplashAdData();
                AdLogUtils.debug("快手开屏 biddingSuccess 上报" + "  ecpm:" + ksSplashScreenAd.getECPM());
                // Reports the KS ad's own getECPM value back through setBidEcpm, not the ranked
                // ecpm from SuccessResult.
                ksSplashScreenAd.setBidEcpm(ksSplashScreenAd.getECPM());
            }
        } catch (Exception e) {

        }
    }

    /**
     * bidding上报，按照广点通要求只针对开屏广告
     * 如果是其他广告，需要根据sdk进行对应的处理
     */
    public void onBiddingFailedResponseTimeOut(SuccessResult<T> result) {

        AdLogUtils.debug("onRequestSuccess-" + "onBiddingFailedResponseTimeOut:" + "canCalled=" + (!canCalled()) + ";" + "是否是biding=" + (result == null ? "result为 null" : result.isBiding) + ";" + "dspId=" + (result == null ? "0" : result.dspId));
        // Acts only when callable is already false and the result is a bidding one.
        if (null != result) {
            if (!canCalled()) {
                if (result.isBiding) {
                    // nextInt(10) gives 0 to 9 and 0 is raised to 1, so the added amount is 1 to
                    // 9; with ecpm 100 and a draw of 4 the reported price is 100 + 4 + 1 = 105.
                    int randomEcpm = new Random(System.currentTimeMillis()).nextInt(10);
                    if (randomEcpm == 0) {
                        randomEcpm = 1;
                    }
                    // nextInt(3) maps 0 to 1, 1 to 2 and 2 to 999; the result is passed as
                    // winAdnId to onBiddingFailedCallback.
                    int dspId = new Random(System.currentTimeMillis()).nextInt(3);
                    if (dspId == 0) {
                        dspId = 1;
                    } else if (dspId == 1) {
                        dspId = 2;
                    } else {
                        dspId = 999;
                    }
                    AdLogUtils.debug("onRequestSuccess-" + "竞价失败:" + "当前ecpm=" + result.configEcpm + ";当前dspId=" + result.dspId + ";当前广告id=" + (result.tkBean == null ? "" : result.tkBean.getPlAdSlotId()));
                    onBiddingFailedCallback(result, result.ecpm + randomEcpm + 1, dspId);
                }
            }
        }
    }

    /**
     * Requires groupIndex to be a valid index into successResults. The reported winning price is
     * biddingAds.ecpm + leadScore + 1, e.g. 80 + 5 + 1 = 86. When biddingAds is that same entry,
     * the BINDING_FAILED code makes sendGdtBidFailure send reason 1.
     */
    public final void markBindingFailed(int groupIndex, final int leadScore, int biddingAdnId, SuccessResult<T> biddingAds) {
        successResults.get(groupIndex).errorCode = BindingErrorCode.BINDING_FAILED.getErrorCode();
        onBiddingFailedCallback(biddingAds, biddingAds.ecpm + leadScore + 1, biddingAdnId);
    }

    //完成批次，继续下一个批次
    public final void onHandlePriorityComplete() {
        AdLogUtils.debug("onHandlePriorityComplete");
        if (null == reqInfo || requestStrategy == null) return;
        if (canCalled()) {
            cancelGroupTimer();
            sendPriorityLevelRequest();
        }
    }

    //处理时间过期结果
    public final void handleTimeOverResult() {
        AdLogUtils.debug("onHandleReqTimeOverResult");
        //最后时间到了，判断successArr是否有数据，有数据，走处理方法（onHandleReqSerialParallelResult），否则走失败（onRequestFailed）
        if (successResults.isEmpty()) {
            onRequestFailed(ErrorCode.FUN_REQ_MAX_AD_ALL_TIMEOUT, "all dsp time out");
        } else {
            onHandleReqSerialParallelResult();
        }
    }

    public final void sendPriorityLevelRequest() {
        if (null == reqInfo || requestStrategy == null) {
            return;
        }
        AdLogUtils.debug("sendPriorityLevelRequest");
        if (canCalled()) {
            //获取下一层级
            List<DspSlotInfo> nextInfos = requestStrategy.next();
            // An empty or null-headed tier returns without finishing, so the outcome is left to a
            // running timer's finish callback.
            if (!CollectionUtils.isNotEmpty(nextInfos) || nextInfos.get(0) == null) {
                return;
            }

            // Best ecpm among all successes so far, 0 when there are none.
            int ecpm = 0;
            if (CollectionUtils.isNotEmpty(successResults)) {
                for (SuccessResult successResult : successResults) {
                    if (successResult != null) {
                        ecpm = Math.max(successResult.ecpm, ecpm);
                    }
                }
            }
            int nextPrice = nextInfos.get(0).getPrice();
            AdLogUtils.debug("nextInfo: " + ecpm + " - " + nextPrice);
            //已获得的最高ecpm不低于下一层出价，且下一层不是bidding，就结束请求
            if (ecpm >= nextPrice && nextInfos.get(0).getAdType() != 1) {
                onHandleReqSerialParallelResult();
            } else {
                // The group timer is restarted before the slots are sent, so a slow tier is cut
                // off after storeyOverTime.
                startGroupCountDownTimer();
                for (DspSlotInfo nextInfo : nextInfos) {
                    if (nextInfo == null) {
                        continue;
                    }
                    String nStr = nextInfo.getPosId() + " - " + nextInfo.getPrice();
                    AdLogUtils.debug("sendPriorityLevelRequest nextInfo:" + nStr);
                    // The count is raised before the adapter starts, so its answer's decrement
                    // pairs with this increment.
                    pendingCount.incrementAndGet();
                    // The same reqInfo object is updated for each slot, so configAdapter sees the
                    // slot set on this iteration.
                    reqInfo.setDspSlotInfo(nextInfo);
                    configAdapter(reqInfo);
                }
            }
        }
    }


    /**
     * Nulls groupTimer after cancelling so later checks see no timer; any Throwable is swallowed.
     */
    public final void cancelGroupTimer() {
        try {
            AdLogUtils.debug("cancelGroupCountDownTimer");
            if (null != groupTimer) {
                groupTimer.cancel();
                groupTimer = null;
            }
        } catch (Throwable throwable) {

        }
    }

    /**
     * Cancels reqTimer but keeps the reference.
     */
    public final void cancelReqTimer() {
        try {
            AdLogUtils.debug("cancelCountDownTimer");
            if (null != reqTimer) {
                reqTimer.cancel();
            }
        } catch (Throwable throwable) {

        }
    }

    @Override
    public void recycle() {
        try {
            this.requestStrategy = null;
            successResults.clear();
            if (completeAds != null) {
                completeAds.clear();
            }
            if (ecpmList != null) {
                ecpmList.clear();
            }
            if (reqInfoList != null) {
                reqInfoList.clear();
            }
            if (this.reqTimer != null) {
                this.reqTimer.cancel();
            }
            if (this.currentSlotInfo != null) {
                this.currentSlotInfo = null;
            }
            if (this.groupTimer != null) {
                this.groupTimer.cancel();
            }
            cancelGroupTimer();
            cancelReqTimer();
        } catch (Throwable throwable) {

        }
    }

    /**
     * Returns 1 when the first ecpm is lower, so higher ecpm sorts first, e.g. (10, 30) gives 1
     * and puts 30 ahead of 10.
     */
    public static int compareByEcpm(AdRequestListener.SuccessResult success1, AdRequestListener.SuccessResult success2) {
        return success1.ecpm < success2.ecpm ? 1 : (success1.ecpm == success2.ecpm ? 0 : -1);
    }

    /**
     * Entry point: without config it fails at once; otherwise it starts the total and group timers
     * and sends the first tier.
     */
    public void request() {
        if (null == reqInfo || requestStrategy == null) {
            return;
        }
        if (hasConfig) {
            // 开始计时
            startReqCountDownTimer();
            startGroupCountDownTimer();
            sendPriorityLevelRequest();
        } else {
            onRequestFailed(ErrorCode.FUN_REQ_QUEUE_ZERO, "all dps not found config");
        }
    }

    /**
     * Any running group timer is stopped before the guard, so even a recycled requester drops its
     * old timer.
     */
    public final void startGroupCountDownTimer() {
        if (this.groupTimer != null) {
            this.groupTimer.cancel();
            this.groupTimer = null;
        }

        if (null == reqInfo || requestStrategy == null) {
            return;
        }
        //广告配置项（配置文件）
        int storeyOverTime = this.storeyOverTime;
        // Ticks every 100 ms and calls onGroupTimerFinish when storeyOverTime has elapsed.
        this.groupTimer = CountDownTimerUtils.getCountDownTimer()
                //分层时间
                .setMillisInFuture(storeyOverTime)
                .setCountDownInterval(100)
                .setFinishDelegate(s -> onGroupTimerFinish(s));
        this.groupTimer.start();
    }

    /**
     * Has no guard and does not cancel an earlier reqTimer; each call starts a fresh timer over
     * totalOverTime.
     */
    public final void startReqCountDownTimer() {
        // 每次有请求才进行倒计时
        AdLogUtils.debug("setupReqCountDownTimer");
        //广告配置项（配置文件）
        final int totalOverTime = this.totalOverTime;
        this.reqTimer = CountDownTimerUtils.getCountDownTimer()
                //总时间
                .setMillisInFuture(totalOverTime)
                .setCountDownInterval(100)
                .setFinishDelegate(s -> onTimerFinish(s));
        this.reqTimer.start();

        AdLogUtils.debug("start CountDownTimer !!");
    }

    /**
     * When a tier times out it is treated as complete even with answers still pending.
     */
    private void onGroupTimerFinish(String savePrefix) {
        //分层计时结束，处理当前层
        onHandlePriorityComplete();
    }

    /**
     * When the total timeout ends, timedOut is set before onRequestTimeOver marks every stored
     * result as timed out.
     */
    private void onTimerFinish(String savePrefix) {
        AdLogUtils.debug("finish CountDownTimer !!");
        timedOut.set(true);
        onRequestTimeOver();
    }
}
