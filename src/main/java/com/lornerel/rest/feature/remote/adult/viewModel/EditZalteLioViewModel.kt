package com.lornerel.rest.feature.remote.adult.viewModel

/**
 * Private to this file, so other files need their own default.
 */
private const val DEFAULT_DURATION = 60
