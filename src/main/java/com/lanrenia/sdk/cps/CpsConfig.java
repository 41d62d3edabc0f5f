/*
 * Mutable static settings for the tracking SDK that build its base URLs. debugMode switches each
 * host to its test variant, so it should be set before any URL is requested.
 */
package com.lanrenia.sdk.cps;

public class CpsConfig {

    /**
     * This flag is read on every URL call, not cached, so changing it affects the next call.
     */
    public static boolean debugMode = false;

    public static int port = 9000;

    public static String getUnknownValue() {
        return "unknown";
    }

    public static String channelName = "SAMPLE_CPS";//渠道名称

    /**
     * Host strings end with '/', so each path is appended directly.
     */
    private static String mainHost() {
        return debugMode ? "test-api.tracking.example/" : "tracking.example/";
    }

    private static String oceanHost() {
        return debugMode ? "test-api.promo.example/" : "promo.example/";
    }

    public static String getMtjBaseUrl() {
        return "http://" + mainHost() + "mtj/index.php/";
    }

    public static String getMcvThirdBaseUrl() {
        return "http://" + mainHost() + "mcv_third/index.php/";
    }

    public static String getH5tjBaseUrl() {
        return "http://" + mainHost() + "h5tj/index.php/";
    }

    public static String getOceanBaseUrl() {
        return "http://" + oceanHost();
    }

}
