/*
 * Keeps one ViewBinding per fragment instance and returns its same root from every onCreateView,
 * so the view tree and its state outlive view recreation. Subclasses build the binding in
 * createBinding and can do one-time setup in onBindViewAttachedRoot.
 */
package com.ralbetec.jalnoren.color.ui.activity.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

abstract class BaseOnceBindingFragment<VB : ViewBinding> : Fragment(){

    protected lateinit var binding: VB


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is created once per instance, so onBindViewAttachedRoot runs once even when the view is
        // recreated.
        if (!this::binding.isInitialized) {
            binding = createBinding(savedInstanceState)
            onBindViewAttachedRoot()
        }

    }



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // After the view is destroyed, the kept root can still be attached to its old container,
        // and adding a View that has a parent to another ViewGroup throws, so it is detached
        // first.
        if (binding.root.parent != null) {
            (binding.root.parent as ViewGroup).removeView(binding.root)
        }
        return  binding.root
    }
    protected open fun onBindViewAttachedRoot(){

    }
    protected abstract fun createBinding(savedInstanceState: Bundle?): VB
}
