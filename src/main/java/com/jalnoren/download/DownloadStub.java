/*
 * Declares an empty final class with no fields or methods of its own.
 */
package com.jalnoren.download;

public final class DownloadStub {

}
