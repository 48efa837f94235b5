/*
 * Wraps a composable lambda so that a list item can emit it unchanged.
 */
package com.lornerel.rest.feature.remote.kid.composables

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ContentSlot(private val content: @Composable () -> Unit) {
	@Composable fun invoke(scope: LazyItemScope) = content()
}
