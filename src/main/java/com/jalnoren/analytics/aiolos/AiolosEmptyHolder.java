/*
 * Declares an empty final class with no members.
 */
package com.jalnoren.analytics.aiolos;

public final class AiolosEmptyHolder {

}
