/*
 * Function object whose invocation always returns a null StringSource.
 */
package com.lornerel.rest.feature.remote.viewModel

import app.ui5.StringSource

internal object NullEditedBeaconSupplier : () -> StringSource? {
    override fun invoke(): StringSource? = null
}
