package com.zennora.data.open;

/**
 * Each getter returns a String; nothing here forbids returning null.
 */
public interface InfoProvider {
	public String getOpenUdid();

	public String getAppTag();

	public String getModel();

	public String getMacAddress();

	public String getEmail();

}
