package com.lornerel.rest.feature.contentLibrary

import androidx.lifecycle.Observer

/** LiveData observer that forwards each changed value to the given function. */
internal class LiveDataObserver(
	private val function : Function1<Any?, Unit>
) : Observer<Any?> {

	override fun onChanged(
		value : Any?
	) {
		// Null values are forwarded as well; function must accept them.
		function.invoke( value )
	}
}
