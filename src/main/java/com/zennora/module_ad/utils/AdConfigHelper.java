/*
 * Stores the ad slot configuration as one JSON array of AdConfigBean in a preferences entry and
 * answers queries about it. updateAdConfig writes a new list into that entry and starts SDK
 * initialisation for each DSP id the list names. adOnOff, getAdConfig and getSupportAdnList
 * re-read and re-parse the stored JSON on every call, so they see only what the last non-empty
 * update wrote.
 */
package com.zennora.module_ad.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennora.lib_common.utils.CollectionUtils;
import com.zennora.lib_common.utils.SPUtils;
import com.zennora.module_ad.base.DspPlatformHandle;
import com.zennora.module_ad.config.AdConstant;
import com.zennora.module_ad.data.AdConfigBean;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdConfigHelper {

    /**
     * Preference file and key shared by the reads and the write below; changing either leaves
     * previously stored config unreadable.
     */
    public final String spName = "sp_name_ad";
    public final String spKey = "sp_key_ad_conf";

    private AdConfigHelper() {

    }

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and class
     * initialisation makes that construction happen once across threads.
     */
    public static final class InstanceHolder {
        public static final AdConfigHelper INSTANCE = new AdConfigHelper();
    }

    public static AdConfigHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 判断广告模块是否开启, 当所有 slot 都关闭时表示关闭广告模块
     */
    public boolean adOnOff() {
        // Empty storage, or any exception while parsing or iterating, falls through to false, so
        // the module reads as off.
        String json = (String) SPUtils.get(spName, spKey, "");
        if (!TextUtils.isEmpty(json)) {
            try {
                Type type = new TypeToken<List<AdConfigBean>>() {}.getType();
                List<AdConfigBean> list = new Gson().fromJson(json, type);
                for (AdConfigBean config: list) {
                    if (config.getAdSwitch() == 1) {
                        return true;
                    }
                }
            } catch (Throwable e) {
            }
        }
        return false;
    }

    /**
     * 根据广告位id获取配置
     * @param slotId 广告位id
     * @return 非空为广告位开启
     */
    public AdConfigBean getAdConfig(int slotId) {
        try {
            String json = (String) SPUtils.get(spName, spKey, "");
            if (!TextUtils.isEmpty(json)) {
                Type type = new TypeToken<List<AdConfigBean>>() {}.getType();
                List<AdConfigBean> list = new Gson().fromJson(json, type);
                if (CollectionUtils.isNotEmpty(list)) {
                    for (AdConfigBean config : list) {
                        // Only the first entry with a matching slotId decides. For [{slot 5,
                        // switch 0}, {slot 5, switch 1}] the result is null because the first
                        // match is off.
                        if (config != null && config.getSlotId() == slotId) {
                            if (config.getAdSwitch() == 1) {
                                return config;
                            }
                            return null;
                        }
                    }
                }
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * 获取支持的Adn列表
     * @param slotId 广告位id
     * @return adnList
     */
    public Set<Integer> getSupportAdnList(int slotId) {
        // Union of the dspIds listed under bidding and pd for an enabled slot; the set drops
        // duplicates and is empty when the slot is missing or switched off.
        AdConfigBean adConfig = getAdConfig(slotId);
        Set<Integer> adnList = new HashSet<>();
        if (adConfig != null) {
            if (CollectionUtils.isNotEmpty(adConfig.getBidding())) {
                for (AdConfigBean.AdBean ad : adConfig.getBidding()) {
                    adnList.add(ad.getDspId());
                }
            }
            if (CollectionUtils.isNotEmpty(adConfig.getPd())) {
                for (AdConfigBean.AdBean ad : adConfig.getPd()) {
                    adnList.add(ad.getDspId());
                }
            }
        }
        return adnList;
    }

    /**
     * 更新广告配置
     * @param list 最新的广告配置
     */
    public void updateAdConfig(List<AdConfigBean> list) {
        // A null or empty list is ignored, leaving the previously stored config in place.
        if (CollectionUtils.isNotEmpty(list)) {
            String json = new Gson().toJson(list);
            AdLogUtils.debug("updateAdConfig: "+json);
            SPUtils.put(spName, spKey, json);
            //预初始化dsp
            Set<Integer> adnList = new HashSet<>();
            for (AdConfigBean config : list) {
                if (config != null) {
                    if(CollectionUtils.isNotEmpty(config.getBidding())) {
                        for (AdConfigBean.AdBean ad : config.getBidding()) {
                            adnList.add(ad.getDspId());
                        }
                    }
                    if(CollectionUtils.isNotEmpty(config.getPd())) {
                        for (AdConfigBean.AdBean ad : config.getPd()) {
                            adnList.add(ad.getDspId());
                        }
                    }
                }
            }
            AdLogUtils.debug("support adn list(updateAdConfig): "+new Gson().toJson(adnList));
            if (CollectionUtils.isNotEmpty(adnList)) {
                for (Integer dspId : adnList) {
                    // Each distinct id is mapped to its DspId enum before initialisation; the JSON
                    // is saved before this loop, so a throw here does not undo it.
                    DspPlatformHandle.getInstance().initPlatformSDKTask(AdConstant.DspId.getEnumById(dspId));
                }
            }
        }
    }
}
