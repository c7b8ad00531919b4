// Stand-in for Tencent VasSonic's SonicConfig (com.tencent.sonic:sdk is not served): the engine
// configuration, built with its Builder; App uses the defaults.
package com.tencent.sonic.sdk;

public class SonicConfig {

    public static class Builder {
        public SonicConfig build() {
            return new SonicConfig();
        }
    }
}
