/*
 * Picks report endpoints from global SdkState on every call. Mode 1 or 2 selects non-production
 * hosts, and any other mode selects production hosts. Within each group the overSea flag picks the
 * international host, so a change of mode or region applies to the next request.
 */
package com.zennora.data.open;

/**
 * url 提供者
 */
final class ReportUrls implements InfoProvider {

    @Override
    public final String getReportUrl() {
        String reportUrl;

        // EventReporter.setMode(true) passes 1 to SdkState.setMode; mode 2 is treated the same
        // way.
        int mode = SdkState.mode;
        if (mode == 1 || mode == 2) {
            // The overseas report address is the same in both mode branches, so only domestic
            // traffic changes host with the mode.
            if (SdkState.overSea) {
                reportUrl = "http://report-intl.example/alps/fcompb.pgs";
            } else {
                reportUrl = "http://test.example/alps-mobileapi/fcompb.pgs";
            }
        } else {
            if (SdkState.overSea) {
                reportUrl = "http://report-intl.example/alps/fcompb.pgs";
            } else {
                reportUrl = "http://report.example/alps/fcompb.pgs";
            }
        }

        // Every branch assigns a fixed address, so this never returns null.
        return reportUrl;
    }

    @Override
    public final String getDcmdaUrl() {
        String reportUrl;

        int mode = SdkState.mode;
        // In non-production modes, getDcmdaUrl, getDcmdacUrl, getDcmdaeUrl and getDcmdagUrl all
        // share one overseas and one domestic address.
        if (mode == 1 || mode == 2) {
            if (SdkState.overSea) {
                reportUrl = "http://stage.example/alps/fcompb.pgs";
            } else {
                reportUrl = "http://test.example/alpsmda/fcompb.pgs";
            }
        } else {
            // Production gives each of these getters its own host, plus a separate international
            // host.
            if (SdkState.overSea) {
                reportUrl = "http://collect-a-intl.example/dc/fcompb.pgs";
            } else {
                reportUrl = "http://collect-a.example/dc/fcompb.pgs";
            }
        }
        return reportUrl;
    }

    @Override
    public final String getDcmdacUrl() {
        String reportUrl;

        int mode = SdkState.mode;
        if (mode == 1 || mode == 2) {
            if (SdkState.overSea) {
                reportUrl = "http://stage.example/alps/fcompb.pgs";
            } else {
                reportUrl = "http://test.example/alpsmda/fcompb.pgs";
            }
        } else {
            if (SdkState.overSea) {
                reportUrl = "http://collect-c-intl.example/dc/fcompb.pgs";
            } else {
                reportUrl = "http://collect-c.example/dc/fcompb.pgs";
            }
        }
        return reportUrl;
    }

    @Override
    public final String getDcmdaeUrl() {
        String reportUrl;

        int mode = SdkState.mode;
        if (mode == 1 || mode == 2) {
            if (SdkState.overSea) {
                reportUrl = "http://stage.example/alps/fcompb.pgs";
            } else {
                reportUrl = "http://test.example/alpsmda/fcompb.pgs";
            }
        } else {
            if (SdkState.overSea) {
                reportUrl = "http://collect-e-intl.example/dc/fcompb.pgs";
            } else {
                reportUrl = "http://collect-e.example/dc/fcompb.pgs";
            }
        }
        return reportUrl;
    }

    @Override
    public final String getDcmdagUrl() {
        String reportUrl;

        int mode = SdkState.mode;
        if (mode == 1 || mode == 2) {
            if (SdkState.overSea) {
                reportUrl = "http://stage.example/alps/fcompb.pgs";
            } else {
                reportUrl = "http://test.example/alpsmda/fcompb.pgs";
            }
        } else {
            if (SdkState.overSea) {
                reportUrl = "http://collect-g-intl.example/dc/fcompb.pgs";
            } else {
                reportUrl = "http://collect-g.example/dc/fcompb.pgs";
            }
        }
        return reportUrl;
    }
}
