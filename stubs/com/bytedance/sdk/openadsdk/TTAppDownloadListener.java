/* Stand-in for the CSJ ad SDK's TTAppDownloadListener. */
package com.bytedance.sdk.openadsdk;

/**
 * Never called here, since no ad ever loads.
 */
public interface TTAppDownloadListener {
    void onIdle();

    void onDownloadActive(long total, long current, String fileName, String appName);

    void onDownloadPaused(long total, long current, String fileName, String appName);

    void onDownloadFailed(long total, long current, String fileName, String appName);

    void onDownloadFinished(long total, String fileName, String appName);

    void onInstalled(String fileName, String appName);
}
