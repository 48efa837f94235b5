/*
 * Supplier of an optional StringSource that always returns null.
 */
package com.lornerel.rest.feature.remote.viewModel

import app.ui5.StringSource

internal object NullSupplier: () -> StringSource? {
    override fun invoke(): StringSource? = null
}
