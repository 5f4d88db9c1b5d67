/*
 * Shares an AppInfoList with other apps through an AES-encrypted sticky broadcast. read fetches
 * the current sticky broadcast, decrypts and parses it, and merges it into the caller's list
 * unless LocalAppInfo reports that the Android ID changed, in which case the broadcast is removed.
 * write encrypts the list's string form and sends it as a new sticky broadcast, skipping the send
 * when the list matches what read last saw.
 */
package com.zennora.open.udid;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public final class UdidShareSync implements AppInfoStore {
    private final Context context;
    /**
     * Set only by read, so write compares against the most recently read broadcast.
     */
    private AppInfoList lastShared;

    public UdidShareSync(Context context) {
        this.context = context;
    }

    @Override
    public void read(AppInfoList list) {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.zennora.open.udid.ACTION_SHARE");
            // Registering a null receiver listens for nothing; it just returns the current sticky
            // intent for the action, or null.
            Intent stickyIntent = this.context.registerReceiver(null, intentFilter);

            if (stickyIntent == null) {
                // With no shared broadcast the list is marked not uploadable, which UdidReporter
                // reports as the "nosb" flag.
                list.uploadable = false;
                return;
            }

            String action = stickyIntent.getAction();

            if ("com.zennora.open.udid.ACTION_SHARE".equalsIgnoreCase(action)) {
                String encryptedData = stickyIntent.getStringExtra("udid_info");
                String decryptedData = AesUtils.decrypt(encryptedData, UdidConfig.getAesKey(), UdidConfig.getAesIv());
                this.lastShared = AppInfoList.fromJson(decryptedData, 3);
                boolean androidIdChanged = LocalAppInfo.isAndroidIdChanged(this.context, this.lastShared);

                if (!androidIdChanged) {
                    list.merge(this.lastShared);
                    return;
                }

                // Data tied to a different Android ID is not merged, and the stale broadcast is
                // cleared.
                try {
                    Intent intent = new Intent("com.zennora.open.udid.ACTION_SHARE");
                    this.context.removeStickyBroadcast(intent);
                } catch (Exception e) {
                    UdidLog.ErrorLog.report(e);
                }

            }
        } catch (Exception e) {
            UdidLog.ErrorLog.report(e);
        }
    }

    @Override
    public void write(AppInfoList list) {
        if (list == null) {
            return;
        }
        try {
            AppInfoList appInfoList = this.lastShared;

            if (appInfoList != null) {
                boolean equalUdids = appInfoList.equals(list);
                boolean equalHashCode = this.lastShared.tag == list.hashCode();

                // The send is skipped only when the lists are equal and the stored tag also
                // matches the list's hash code.
                if (equalUdids && equalHashCode) {
                    return;
                }
            }

            String jsonData = list.toString();

            Intent intent = new Intent("com.zennora.open.udid.ACTION_SHARE");
            intent.putExtra("udid_info", AesUtils.encrypt(jsonData, UdidConfig.getAesKey(), UdidConfig.getAesIv()));
            this.context.sendStickyBroadcast(intent);

        } catch (Exception e) {
            UdidLog.ErrorLog.report(e);
        }
    }
}
