/* Stand-in for the CSJ ad SDK's LocationProvider. */
package com.bytedance.sdk.openadsdk;

public interface LocationProvider {
}
