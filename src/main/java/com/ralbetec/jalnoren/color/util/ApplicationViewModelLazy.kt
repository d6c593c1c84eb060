/*
 * Extension functions that lazily provide ViewModels held in the application's ViewModelStore, so
 * callers asking for the same class share one instance. Each builds a ViewModelLazy from a store
 * provider and a factory provider, and neither runs until the value is first read.
 */
package com.ralbetec.jalnoren.color.util

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.ralbetec.android.base.BBModuleManager

/**
 * 返回一个application级别的ViewModel，整个应用中只有唯一一个该ViewModel实例
 * 不考虑内存不足时，ViewModel中的数据将同整个应用一样长寿
 */
inline fun <reified VM : ViewModel> ComponentActivity.applicationViewModels(
    noinline factoryProducer: (() -> ViewModelProvider.Factory)? = null
): Lazy<VM> = ViewModelLazy(VM::class,
    { (application as ViewModelStoreOwner).viewModelStore },
    factoryProducer ?: {
        (application as HasDefaultViewModelProviderFactory).defaultViewModelProviderFactory
    }
)

/**
 * The store and default factory come from BBModuleManager.getContext(), which must implement both
 * interfaces or the casts throw on first access. No custom factory can be passed.
 */
inline fun <reified VM : ViewModel> Fragment.applicationViewModels(
): Lazy<VM> = ViewModelLazy(VM::class,
    { (BBModuleManager.getContext() as ViewModelStoreOwner).viewModelStore },
    { (BBModuleManager.getContext() as HasDefaultViewModelProviderFactory).defaultViewModelProviderFactory }
)
