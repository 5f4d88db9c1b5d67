/*
 * Empty abstract type for splash ad adapters that adds no members.
 */
package com.zennora.module_ad.base.adapter;

public abstract class BaseSplashAdAdapter extends BaseAdAdapter {

}
