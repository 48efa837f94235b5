/*
 * Runs the given suspending confirmation action at once and returns its result.
 */
package com.lornerel.rest.feature.remote.kid.viewModel.helper

suspend fun awaitConfirmation(onConfirmation: suspend () -> Unit) = onConfirmation();
