/*
 * Carries a product id and select flag; as a plain class it compares by reference.
 */
package com.jalnoren.utils.rxbus.event

class UnlockItemEvent(val productId: String, val select: Boolean)
