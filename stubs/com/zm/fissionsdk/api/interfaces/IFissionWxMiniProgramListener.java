/* Stand-in for the Fission ad SDK's IFissionWxMiniProgramListener. */
package com.zm.fissionsdk.api.interfaces;

public interface IFissionWxMiniProgramListener {
    void onLaunchWxOpenBusinessView(String businessType, String query);

    void onLaunchWechatMinProgram(String userName, String path, String miniType);
}
