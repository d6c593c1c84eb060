// Stand-in for the ironSource Ad Quality SDK (com.ironsource.adqualitysdk.sdk): log levels.
package com.ironsource.adqualitysdk.sdk;

public enum ISAdQualityLogLevel {
    NONE, ERROR, WARNING, INFO, DEBUG, VERBOSE
}
