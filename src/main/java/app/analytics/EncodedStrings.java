/*
 * Holds configuration strings, each computed once at class load by passing a literal to
 * HashUtil.decode with the utf8 charset name; SdkConfigurator reads them when building its
 * options.
 */
package app.analytics;

import crypto.HashUtil;

public abstract class EncodedStrings {
    public static final String projectKey = decode("");
    public static final String secretKey = decode("");
    public static final String signKey = decode("");
    public static final String encryptKey = decode("");
    public static final String accessKey = decode("");
    public static final String appIdParamName = decode("");
    public static final String serverKey = decode("");
    public static final String analyticsConfig = decode("");

    public static String decode(String str) {
        return HashUtil.decode(str, "utf8");
    }
}
