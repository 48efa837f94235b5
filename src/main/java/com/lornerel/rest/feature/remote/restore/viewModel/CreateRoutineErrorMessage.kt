/*
 * A zero-argument lambda that returns the same fixed text whenever a routine creation fails.
 */
package com.lornerel.rest.feature.remote.restore.viewModel

private val CreateRoutineErrorMessage = { "Error creating routine" }
