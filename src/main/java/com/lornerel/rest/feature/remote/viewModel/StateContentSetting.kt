/*
 * Pairs resolved content of any ContentItem2 subtype with its enabled flag.
 */
package com.lornerel.rest.feature.remote.viewModel

import co.vallenor.rest.domain.model.ContentItem2

internal data class StateContentSetting<T : ContentItem2>(
    val resolvedContent: T,
    val enabled: Boolean
)
