/*
 * Adapts a view into its FragmentContentLibraryBinding, so it can be passed wherever a (View) ->
 * binding function is expected.
 */
package com.lornerel.rest.feature.contentLibrary

import android.view.View
import com.lornerel.rest.databinding.FragmentContentLibraryBinding

internal object BindingFunction : (View) -> FragmentContentLibraryBinding {

	override fun invoke(
		view : View
	) : FragmentContentLibraryBinding {
		return FragmentContentLibraryBinding.bind( view )
	}
}
