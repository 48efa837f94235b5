/*
 * Inflates an activity's view binding once and makes its root the activity's content view.
 * Inflation happens either at ON_CREATE or on the first property read, whichever comes first. The
 * observer is registered at construction, and it removes itself once the content view is set.
 */
package com.lornerel.rest.base.delegates

import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.viewbinding.ViewBinding
import kotlin.reflect.KProperty

class ActivityViewBindingDelegate<T : ViewBinding>(
    private val activity: AppCompatActivity,
    private val viewBindingFactory: (LayoutInflater) -> T
) : LifecycleObserver {

    /**
     * Stays null until the first inflation and is never cleared.
     */
    private var binding: T? = null

    init {
        activity.lifecycle.addObserver(this)
    }

    operator fun getValue(thisRef: AppCompatActivity, property: KProperty<*>): T {
        if (binding != null) {
            return binding!!
        }
        // Lifecycle states are ordered DESTROYED < INITIALIZED, so only a destroyed activity fails
        // this check.
        if (!activity.lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
            throw IllegalStateException("Attempting to retrieve binding before activity is initialized")
        }
        val layoutInflater = thisRef.layoutInflater
        binding = viewBindingFactory(layoutInflater)
        activity.setContentView(binding!!.root)
        // Unregistering here keeps onCreate from calling setContentView a second time.
        activity.lifecycle.removeObserver(this)
        return binding!!
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        // Reuses a binding that a read has already built rather than inflating again.
        if (binding == null) {
            val layoutInflater = activity.layoutInflater
            binding = viewBindingFactory(layoutInflater)
        }
        activity.setContentView(binding!!.root)
        activity.lifecycle.removeObserver(this)
    }
}
