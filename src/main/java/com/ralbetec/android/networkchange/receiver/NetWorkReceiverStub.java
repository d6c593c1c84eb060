/*
 * Declares a final class in the receiver package with no fields or methods.
 */
package com.ralbetec.android.networkchange.receiver;

public final class NetWorkReceiverStub {
}
