/*
 * Keeps a fragment's view binding for the life of each fragment view and drops it when that view
 * is destroyed. When the fragment is created, it starts observing the view lifecycle owner
 * LiveData. Each new view owner gets an observer whose onDestroy runs the optional
 * beforeDestroyAction and then nulls the binding. getValue builds the binding lazily from
 * requireView and caches it until that clear, so a recreated view gets a fresh binding. The
 * LiveData observer is removed when the fragment itself is destroyed.
 */
package com.lornerel.rest.base.delegates

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.viewbinding.ViewBinding
import kotlin.reflect.KProperty

class FragmentViewBindingDelegate<T : ViewBinding>(
    private val fragment: Fragment,
    private val viewBindingFactory: (View) -> T,
    beforeDestroyAction: ((T) -> Unit)?) {

    private var binding: T? = null

    init {
        val lifecycleObserver = object : DefaultLifecycleObserver {

            private val viewLifecycleOwnerLiveDataObserver =
                Observer<LifecycleOwner?> {
                    // The owner LiveData emits null when the view goes away, and those emissions
                    // are skipped.
                    val viewLifecycleOwner = it ?: return@Observer
                    viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {

                        override fun onDestroy(owner: LifecycleOwner) {
                            // The action sees the binding just before it is dropped. It is skipped
                            // when the property was never read for that view.
                            if (beforeDestroyAction != null && binding != null) beforeDestroyAction.invoke(binding!!)
                            binding = null
                        }
                    })
                }

            override fun onCreate(owner: LifecycleOwner) {
                // Uses observeForever because the observer's lifetime is bounded by the fragment's
                // own create and destroy, not by a LifecycleOwner.
                fragment.viewLifecycleOwnerLiveData.observeForever(viewLifecycleOwnerLiveDataObserver)
            }

            override fun onDestroy(owner: LifecycleOwner) {
                fragment.viewLifecycleOwnerLiveData.removeObserver(viewLifecycleOwnerLiveDataObserver)
            }
        }

        fragment.lifecycle.addObserver(lifecycleObserver)
    }

    operator fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        if (binding != null) return binding!!
        else if (fragment.viewLifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
            val view = thisRef.requireView()
            binding = viewBindingFactory(view)
            return binding!!
        } else {
            throw IllegalStateException("Attempting to retrieve binding before view is initialized")
        }
    }
}
