package com.lornerel.rest.feature.remote.viewModel

/** Supplier for the message used when loading the initial state fails. */
internal object LoadFailedMessage : () -> String {
	/**
	 * Fixed literal text, returned unchanged on every call, not a string resource.
	 */
	override fun invoke(): String = "Loading initial state failed"
}
