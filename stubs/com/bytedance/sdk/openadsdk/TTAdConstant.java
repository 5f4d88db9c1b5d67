/* Stand-in for the CSJ ad SDK's TTAdConstant. */
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    int INTERACTION_TYPE_DOWNLOAD = 4;
    int NETWORK_STATE_WIFI = 4;
    int TITLE_BAR_THEME_DARK = 1;
}
