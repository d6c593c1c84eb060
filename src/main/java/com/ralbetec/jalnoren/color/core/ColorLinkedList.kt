/*
 * Adds pops that do not throw to LinkedList: on an empty list, popOrElse returns the supplied
 * default and popOrNull returns null.
 */
package com.ralbetec.jalnoren.color.core

import java.util.LinkedList

class ColorLinkedList<E> : LinkedList<E>() {
    override val size: Int
        get() = super.size

    fun popOrElse(default: () -> E): E {
        return if (isEmpty()) {
            default.invoke()
        } else {
            pop()
        }
    }

    fun popOrNull(): E? {
        return if (isEmpty()) {
            null
        } else {
            pop()
        }
    }
}
