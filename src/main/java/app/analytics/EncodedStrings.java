package app.analytics;

import crypto.HashUtil;

public abstract class EncodedStrings {
    public static final String utf8Value1 = decode("");
    public static final String utf8Value2 = decode("");
    public static final String utf8Value3 = decode("");
    public static final String utf8Value4 = decode("");
    public static final String utf8Value5 = decode("");
    public static final String utf8Value6 = decode("");
    public static final String utf8Value7 = decode("");
    public static final String analyticsConfig = decode("");

    public static String decode(String str) {
        return HashUtil.decode(str, "utf8");
    }
}
