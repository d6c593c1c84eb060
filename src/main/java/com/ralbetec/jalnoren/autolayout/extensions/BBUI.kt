package com.ralbetec.jalnoren.autolayout.extensions

import android.content.Context

/**
 * Holds the application context and debug switch for the BBUI widgets and shape builders.
 */
object BBUI {
    lateinit var context: Context
        private set

    var isDebug: Boolean = false
        private set

    fun init(context: Context) {
        this.context = context.applicationContext ?: context
    }

    fun debug(debug: Boolean) {
        isDebug = debug
    }
}
