/*
 * Holds the settings of the tracking SDK. The Builder fills one instance, and
 * ZMDataSDKManager.init takes it. The URLs and ids go into each request. flushTime sets the report
 * interval. enabledFields names the switchable IAppParams getters whose values fill each event's
 * properties. securityType and publicKey are volatile because the manager's worker thread rewrites
 * them after reading the config URL.
 */
package com.quatetor.sdk.api;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Settings of the tracking SDK. The enable switches pick the device fields (IAppParams getters by
 * name) that every event carries. securityType and publicKey come from the SDK's config: "r"
 * encrypts reports with that RSA key, anything else uses the segmented codec.
 */
public final class ZMConfigOptions {
    /**
     * Always the application context, because the Builder converts whatever context it is given.
     */
    public final Context context;
    public String configUrl;
    public String reportUrl;
    public String appId;
    public String channelId;
    /**
     * Zero or a negative value makes the manager fall back to 15000 ms between flushes.
     */
    public long flushTime;
    public boolean debug;
    /**
     * Each name must equal an IAppParams getter name without the "get" prefix. The set is iterated
     * in the order the switches were first turned on, and it never holds a name twice.
     */
    public final Set<String> enabledFields = new LinkedHashSet<>();
    /**
     * init replaces this value with the one stored by an earlier run when one exists. fetchConfig
     * later overwrites it from the server's answer.
     */
    public volatile String securityType;
    public volatile String publicKey;

    /**
     * Instances come only from the Builder.
     */
    private ZMConfigOptions(Context context) {
        this.context = context;
    }

    public static final class Builder {
        private final ZMConfigOptions options;

        public Builder(Context context) {
            // Converting to the application context keeps the options from holding on to an
            // Activity.
            options = new ZMConfigOptions(context.getApplicationContext());
        }

        public Builder setConfigUrl(String url) {
            options.configUrl = url;
            return this;
        }

        public Builder setReportUrl(String url) {
            options.reportUrl = url;
            return this;
        }

        public Builder setAppId(String appId) {
            options.appId = appId;
            return this;
        }

        public Builder setChannelId(String channelId) {
            options.channelId = channelId;
            return this;
        }

        public Builder setFlushTime(long millis) {
            options.flushTime = millis;
            return this;
        }

        public Builder enableDebug(Boolean debug) {
            // A null Boolean counts as off.
            options.debug = Boolean.TRUE.equals(debug);
            return this;
        }

        /**
         * Turning a field on twice keeps one entry, and turning it off when absent does nothing.
         * The last call for a field decides whether it is sent.
         */
        private Builder enable(String field, boolean on) {
            if (on) {
                options.enabledFields.add(field);
            } else {
                options.enabledFields.remove(field);
            }
            return this;
        }

        public Builder enableCarrier(boolean on) {
            return enable("Carrier", on);
        }

        /**
         * The stored key is "NetWorkType", which matches the getter getNetWorkType; the method's
         * name does not affect the key.
         */
        public Builder enableNetWorkTypeEnable(boolean on) {
            return enable("NetWorkType", on);
        }

        public Builder enableBrand(boolean on) {
            return enable("Brand", on);
        }

        public Builder enableModel(boolean on) {
            return enable("Model", on);
        }

        public Builder enableProduct(boolean on) {
            return enable("Product", on);
        }

        /**
         * The stored key "Manufacturer" matches getManufacturer, whatever this method is called.
         */
        public Builder enableManufactuer(boolean on) {
            return enable("Manufacturer", on);
        }

        public Builder enableBoard(boolean on) {
            return enable("Board", on);
        }

        public Builder enableCpuAbi(boolean on) {
            return enable("CpuAbi", on);
        }

        public Builder enableDevice(boolean on) {
            return enable("Device", on);
        }

        public Builder enableDisplay(boolean on) {
            return enable("Display", on);
        }

        public Builder enableHost(boolean on) {
            return enable("Host", on);
        }

        public Builder enableId(boolean on) {
            return enable("Id", on);
        }

        public Builder enableTags(boolean on) {
            return enable("Tags", on);
        }

        public Builder enableType(boolean on) {
            return enable("Type", on);
        }

        public Builder enableUser(boolean on) {
            return enable("User", on);
        }

        public Builder enableResolution(boolean on) {
            return enable("Resolution", on);
        }

        public Builder enableOS(boolean on) {
            return enable("OS", on);
        }

        public Builder enableOSVersion(boolean on) {
            return enable("OSVersion", on);
        }

        public Builder enableLanguage(boolean on) {
            return enable("Language", on);
        }

        public Builder enableHardware(boolean on) {
            return enable("Hardware", on);
        }

        public Builder enableFingerPrint(boolean on) {
            return enable("FingerPrint", on);
        }

        public Builder enableTimeZone(boolean on) {
            return enable("TimeZone", on);
        }

        public Builder enableCpuCore(boolean on) {
            return enable("CpuCore", on);
        }

        public Builder enableMaxCpuHZ(boolean on) {
            return enable("MaxCpuHZ", on);
        }

        public Builder enableMemorySize(boolean on) {
            return enable("MemorySize", on);
        }

        public Builder enableIncremental(boolean on) {
            return enable("Incremental", on);
        }

        public Builder enableRadio(boolean on) {
            return enable("Radio", on);
        }

        /**
         * Every call returns the same instance, so setter calls made after build still change
         * options that were already handed to init.
         */
        public ZMConfigOptions build() {
            return options;
        }
    }
}
