// Stand-in for Umeng share's platform settings (com.umeng.socialize.PlatformConfig).
package com.umeng.socialize;

public class PlatformConfig {
    static String wxFileProvider;

    public static void setWXFileProvider(String authority) {
        wxFileProvider = authority;
    }
}
