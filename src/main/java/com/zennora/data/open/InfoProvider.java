package com.zennora.data.open;

/**
 * Each getter returns a String; nothing here forbids returning null. The report urls are the
 * ones events are uploaded to.
 */
public interface InfoProvider {
	public default String getOpenUdid() { return null; }

	public default String getAppTag() { return null; }

	public default String getModel() { return null; }

	public default String getMacAddress() { return null; }

	public default String getEmail() { return null; }

	public String getReportUrl();

	public String getDcmdaUrl();

	public String getDcmdacUrl();

	public String getDcmdaeUrl();

	public String getDcmdagUrl();

}
