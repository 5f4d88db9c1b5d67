/*
 * Turns the slot's AdConfigBean from AdConfigHelper into request tiers. On its first call next()
 * returns the bidding entries as adType 1; on call n it returns the pd entries whose priority
 * equals n, as adType 2. The step counter is the only changing state and rises by one per call, so
 * each tier is handed out once, in order. hasConfig and reqStrategyConf both treat an empty
 * bidding list as no config.
 */
package com.zennora.module_ad.base;

import com.zennora.lib_common.utils.CollectionUtils;
import com.zennora.module_ad.base.listener.IRequestStrategy;
import com.zennora.module_ad.data.AdConfigBean;
import com.zennora.module_ad.data.DspSlotInfo;
import com.zennora.module_ad.data.ReqStrategyConfBean;
import com.zennora.module_ad.utils.AdConfigHelper;

import java.util.ArrayList;
import java.util.List;

public class RequestStrategy implements IRequestStrategy {
    /**
     * Number of next() calls so far; 0 means the bidding tier comes next.
     */
    public int step;
    public final int slotId;

    //批次配置
    public AdConfigBean adConfig;

    public RequestStrategy(int placementId) {
        slotId = placementId;
        step = 0;
        // adConfig is null when the helper has no config for the slot; the methods then report no
        // config or return null.
        adConfig = AdConfigHelper.getInstance().getAdConfig(placementId);

    }

    @Override
    public boolean hasConfig() {
        if (adConfig != null) {
            return CollectionUtils.isNotEmpty(adConfig.getBidding());
        }
        return false;
    }


    // 竞价层全部返回，非竞价层依据优先级判断
    @Override
    public List<DspSlotInfo> next() {
        // Returns null rather than an empty list when there is no config, so callers must handle
        // both.
        if (adConfig == null) {
            return null;
        }
        //step=0为bidding，之后按优先级分层
        List<DspSlotInfo> infos = new ArrayList<>();
        if (step == 0) { // 第一次出价为bidding
            List<AdConfigBean.AdBean> bidding = adConfig.getBidding();
            for (AdConfigBean.AdBean adBean : bidding) {
                if (adBean == null) {
                    continue;
                }
                DspSlotInfo dspSlotInfo = new DspSlotInfo();
                dspSlotInfo.setAdType(1);
                dspSlotInfo.setPrice(adBean.getPrice());
                dspSlotInfo.setDspId(adBean.getDspId());
                dspSlotInfo.setPosId(adBean.getPosId());
                infos.add(dspSlotInfo);
            }
        } else {
            // The bidding list is never used after step 0. With pd priorities 1, 1, 2, 4, calls 1
            // to 4 return two entries, one, none and one; entries with a priority below 1 never
            // match.
            List<AdConfigBean.AdBean> pds = adConfig.getPd();
            for (AdConfigBean.AdBean pd : pds) {
                if (pd == null) {
                    continue;
                }
                if (pd.getPriority() == step) {
                    DspSlotInfo dspSlotInfo = new DspSlotInfo();
                    dspSlotInfo.setAdType(2);
                    dspSlotInfo.setPrice(pd.getPrice());
                    dspSlotInfo.setDspId(pd.getDspId());
                    dspSlotInfo.setPosId(pd.getPosId());

                    infos.add(dspSlotInfo);
                }
            }
        }
        //每次自增1
        step++;
        return infos;
    }


    @Override
    public ReqStrategyConfBean reqStrategyConf() {
        // Uses the same emptiness test as hasConfig, so a non-null result appears exactly when
        // hasConfig is true.
        if (adConfig == null || !CollectionUtils.isNotEmpty(adConfig.getBidding())) {
            return null;
        }
        final ReqStrategyConfBean reqStrategyConfBean = new ReqStrategyConfBean();
        reqStrategyConfBean.setSlotId(slotId);
        reqStrategyConfBean.setStoreyOverTime(adConfig.getStoreyOverTime());
        reqStrategyConfBean.setTotalOverTime(adConfig.getTotalOverTime());
        return reqStrategyConfBean;
    }
}
