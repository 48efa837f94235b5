/*
 * Declares a file-private cap of fifteen favorites, visible only within this file.
 */
package com.lornerel.rest.feature.remote.riot.viewModel

private const val MAXIMUM_FAVORITES = 15
