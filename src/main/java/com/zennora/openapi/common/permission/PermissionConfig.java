package com.zennora.openapi.common.permission;

/**
 * Host switches: enforceGetImei treats the phone-state permission as granted; couldGetLocation
 * allows location reads.
 */
public final class PermissionConfig {
    public static volatile boolean enforceGetImei;
    public static volatile boolean couldGetLocation;
}
