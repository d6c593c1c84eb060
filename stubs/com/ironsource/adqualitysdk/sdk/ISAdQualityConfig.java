// Stand-in for the ironSource Ad Quality SDK (com.ironsource.adqualitysdk.sdk.ISAdQualityConfig).
package com.ironsource.adqualitysdk.sdk;

public class ISAdQualityConfig {
    private final ISAdQualityInitListener initListener;
    private final ISAdQualityLogLevel logLevel;
    private final boolean testMode;

    private ISAdQualityConfig(Builder builder) {
        initListener = builder.initListener;
        logLevel = builder.logLevel;
        testMode = builder.testMode;
    }

    public ISAdQualityInitListener getAdQualityInitListener() {
        return initListener;
    }

    public ISAdQualityLogLevel getLogLevel() {
        return logLevel;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public static class Builder {
        private ISAdQualityInitListener initListener;
        private ISAdQualityLogLevel logLevel = ISAdQualityLogLevel.INFO;
        private boolean testMode;

        public Builder setAdQualityInitListener(ISAdQualityInitListener listener) {
            initListener = listener;
            return this;
        }

        public Builder setLogLevel(ISAdQualityLogLevel level) {
            logLevel = level;
            return this;
        }

        public Builder setTestMode(boolean testMode) {
            this.testMode = testMode;
            return this;
        }

        public ISAdQualityConfig build() {
            return new ISAdQualityConfig(this);
        }
    }
}
