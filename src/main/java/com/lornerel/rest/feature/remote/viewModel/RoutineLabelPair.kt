/*
 * Wraps this ObvaLor in a pair whose first element is always false.
 */
package com.lornerel.rest.feature.remote.viewModel

import com.lornerel.lib.domain.model.data.ObvaLor

internal fun ObvaLor.routineLabelPair() = false to this
