// Stand-in for MMKV (com.tencent.mmkv, native core not loadable on a JVM): log levels.
package com.tencent.mmkv;

public enum MMKVLogLevel {
    LevelDebug, LevelInfo, LevelWarning, LevelError, LevelNone
}
