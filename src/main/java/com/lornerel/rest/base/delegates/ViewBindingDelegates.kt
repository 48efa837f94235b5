/*
 * Creates view bindings for activities, fragments and view groups; the activity and view-based
 * fragment versions hand their factories to delegate objects, the fragment inflater version builds
 * the binding on first access, and the view-group version inflates at once.
 */
package com.lornerel.rest.base.delegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

fun <T : ViewBinding> AppCompatActivity.viewBinding(viewBindingFactory: (LayoutInflater) -> T) =
    ActivityViewBindingDelegate(this, viewBindingFactory)

fun <T : ViewBinding> Fragment.viewBinding(
    viewBindingFactory: (View) -> T,
    beforeDestroyAction: ((T) -> Unit)? = null
) =
    FragmentViewBindingDelegate(this, viewBindingFactory, beforeDestroyAction)

fun <T : ViewBinding> Fragment.viewBinding(factory: (LayoutInflater) -> T): Lazy<T> =
    lazy(LazyThreadSafetyMode.NONE) {
        val layoutInflater = layoutInflater
        factory(layoutInflater)
    }

fun <T : ViewBinding> ViewGroup.viewBinding(factory: (LayoutInflater, ViewGroup, Boolean) -> T): T {
    val inflater = LayoutInflater.from(context)
    // Passing false with this group as parent leaves the root unattached for a generated inflate
    // factory.
    return factory(inflater, this, false)
}
