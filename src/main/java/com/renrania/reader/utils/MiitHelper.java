/*
 * Bridges the mdid device identifier SDK to the app. One of the init methods registers this object
 * as the SDK's listener, and the SDK later calls OnSupport. The OAID, VAID and AAID it reports are
 * packed into an OaidEvent and passed to the AppIdsUpdater given to the constructor.
 */
package com.renrania.reader.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.renrania.reader.event.OaidEvent;

public class MiitHelper implements IIdentifierListener {

    public AppIdsUpdater appIdsUpdater;

    public MiitHelper(AppIdsUpdater appIdsUpdater) {
        this.appIdsUpdater = appIdsUpdater;
    }

    /**
     * @param isSupport true:成功,false:失败
     * @param idSupplier
     */
    @Override
     public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
        // With no supplier nothing is reported, so the updater is not called for that callback.
        if (idSupplier == null) {
            return;
        }
        String oaid = idSupplier.getOAID();
        String vaid = idSupplier.getVAID();
        String aaid = idSupplier.getAAID();
        // The ids are read before shutDown releases the supplier.
        idSupplier.shutDown();

        OaidEvent appIds = new OaidEvent();
        appIds.setSupport(isSupport);
        appIds.setAaid(aaid);
        appIds.setOaid(oaid);
        appIds.setVaid(vaid);

        // The support flag is passed along even when it is false; a null updater drops the result.
        if (appIdsUpdater != null) {
            appIdsUpdater.OnIdsAvalid(appIds);
        }
    }

    /**
     * Uses MdidSdk directly and returns its init code; initMdidSdkHelper does the same through
     * MdidSdkHelper with SDK logging enabled.
     */
    public final int initMdidSdk(Context context) {
        MdidSdk mdidSdk = new MdidSdk();
        return mdidSdk.InitSdk(context, this);
    }

    public void getDeviceIds(Context context) {
        long begin = System.currentTimeMillis();
        int errCode = initMdidSdkHelper(context);
        long cost = System.currentTimeMillis() - begin;
        String tip = "return value: " + String.valueOf(errCode);
    }

    public final int initMdidSdkHelper(Context context) {
        boolean enableLog = true;
        return MdidSdkHelper.InitSdk(context, enableLog, this);
    }

    public interface AppIdsUpdater {

        void OnIdsAvalid(@NonNull OaidEvent appIds);
    }
}
