/*
 * Kotlin extensions for ad views and ad objects: typed layout-param edits, sizing by the
 * AutoLayout unit, and checks of load state, provider and content type that accept null.
 */
package com.jalnoren.plugin.adbase.utils

import android.view.View
import android.view.ViewGroup
import com.ralbetec.jalnoren.ad.core.AdProviderType
import com.ralbetec.jalnoren.ad.core.bean.AdNativeContentBean
import com.ralbetec.jalnoren.ad.strategy.base.BBaseAd
import com.superdo.magina.autolayout.AutoLayout

/**
 * Runs the block only when the view is non-null and its params are of type T. Assigning
 * layoutParams back makes the view request a new layout.
 */
inline fun <reified T : ViewGroup.LayoutParams> View?.withLayoutParam(block: T.() -> Unit) {
	this?.run {
		if (layoutParams is T) {
			val params = layoutParams as T
			params.block()
			layoutParams = params
		}
	}
}

fun Int.toAutoSize(): Int {
	// Multiplies by the AutoLayout unit size and truncates toward zero.
	return AutoLayout.getUnitSize().times(this).toInt()
}

fun BBaseAd<*, *>?.isLoadAd(): Boolean {
	// A null ad counts as not loaded.
	return this?.run { isLoaded } ?: false
}

fun AdProviderType?.isOwn(): Boolean {
	return AdProviderType.OWN == this
}

fun AdNativeContentBean.isBannerInAppH5():Boolean{
	return ownPicType == 4
}

inline fun <reified T> Any?.asTypeThen(block:T.()->Unit){
	if (this is T) {
		this.block()
	}
}
