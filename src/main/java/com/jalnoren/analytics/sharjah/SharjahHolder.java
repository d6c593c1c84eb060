package com.jalnoren.analytics.sharjah;

/**
 * 描述：持有者
 */
public final class SharjahHolder {
}
