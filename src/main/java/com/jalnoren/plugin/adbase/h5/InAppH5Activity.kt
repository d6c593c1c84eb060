/*
 * Shows a full-screen in-app web page for an ad. It reads the open parameters, locks the
 * orientation and loads the url into an InAppH5Layout. Back navigates the page history first, and
 * the web view is released when the activity is destroyed.
 */
package com.jalnoren.plugin.adbase.h5

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * 应用内 H5 页面（直客广告点击打开），参数为 extra "InAppH5Param_Key" 中的 InAppH5Param
 */
class InAppH5Activity : AppCompatActivity() {

    private lateinit var layout: InAppH5Layout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        val param: InAppH5Param = intent.getParcelableExtra(InAppH5Param.KEY) ?: InAppH5Param()
        requestedOrientation = if (param.isLandscape) {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
        layout = InAppH5Layout(this)
        setContentView(layout)
        layout.setOnCloseListener { finish() }
        layout.setOpenParam(param)
        layout.load()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back leaves the activity only when the page has no history to go back to.
        if (!layout.goBack()) {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        WebViewProvider.releaseWebView(layout.baseWebView)
        super.onDestroy()
    }
}
