/*
 * Bundles a content repository with a Moshi wrapper whose Moshi instance moshiFlow reads on each
 * access.
 */
package device.state

import app.api.ContentLibraryRepository
import app.di3.MoshiWrapper

data class DeviceStateReducerReferences(
	private val moshiWrapper: MoshiWrapper,
	val contentRepository: ContentLibraryRepository,
) {
	val moshiFlow get() = moshiWrapper.moshi
}
