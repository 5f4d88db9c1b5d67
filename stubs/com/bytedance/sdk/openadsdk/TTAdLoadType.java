/* Stand-in for the CSJ ad SDK's TTAdLoadType. */
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD
}
