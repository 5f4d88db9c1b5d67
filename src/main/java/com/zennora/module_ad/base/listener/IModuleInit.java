/*
 * Lets a module report its type as an int code.
 */
package com.zennora.module_ad.base.listener;

public interface IModuleInit {
    int getModuleType();
}
