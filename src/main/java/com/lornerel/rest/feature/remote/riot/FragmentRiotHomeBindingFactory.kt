/*
 * Turns a fragment's root view into its FragmentRiotHomeBinding by wrapping the generated bind
 * call as a plain function.
 */
package com.lornerel.rest.feature.remote.riot

import android.view.View
import app.databinding.FragmentRiotHomeBinding

internal object FragmentRiotHomeBindingFactory : (View) -> FragmentRiotHomeBinding {
    override fun invoke(rootView: View): FragmentRiotHomeBinding = FragmentRiotHomeBinding.bind(rootView)
}
