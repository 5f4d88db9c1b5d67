package com.zennora.open.data.report;

/**
 * Set by the host app: its own public parameters, added to every report.
 */
public interface WKBusinessPublicParams {
    String getBusinessPublicParams();
}
