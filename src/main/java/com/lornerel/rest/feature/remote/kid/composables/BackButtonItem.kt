/*
 * Renders a row that pairs the prompt buttons with a round back icon button as one lazy list item.
 * A back click checks the success state's pending source. If there is none, it runs the state's
 * back action. Otherwise it copies that source into the shared MutableState and does not go back.
 * The MutableState is owned by the caller, which reads it to show the message.
 */
package com.lornerel.rest.feature.remote.kid.composables

import com.lornerel.rest.theme.IconSize
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.h
import androidx.compose.foundation.layout.m
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.v
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.a
import co.vallenor.compose.util.resources.StringSource
import style.iconButtonStyle
import theme.AppColors
import uistate.KidRemoteUiState

internal class BackButtonItem(
    private val success: KidRemoteUiState.Success,
    private val pendingSource: MutableState<StringSource?>,
) {
    @Composable
    fun LazyItemScope.Content() {
        Row(
            modifier = Modifier
                .h()
                .m(
                    top = ContentSpacing,
                    bottom = SectionSpacing,
                ),
            horizontalArrangement = Arrangement.g(),
            verticalAlignment = Alignment.i(),
        ) {
            // Weight 1f lets the prompt buttons take all the width left after the fixed-size back
            // button.
            PromptButtons(
                modifier = Modifier.weight(1f),
                item = success.promptItem(),
            )
            // Keyed on success, so the click lambda is rebuilt only when a new state instance
            // arrives, and every click acts on the current state's back action and pending source.
            val onBackClick = remember(success) { { success.handleBack(pendingSource) } }
            val backButtonPadding = TinySpacing
            IconButton(
                onClick = onBackClick,
                modifier = Modifier
                    .v(IconSize)
                    .a(iconButtonStyle())
                    .background(AppColors.iconButtonBackground())
                    .padding(backButtonPadding),
                content = { BackButtonIcon() },
            )
        }
    }

    // Shows the pending message instead of running the back action when one is set
    private fun KidRemoteUiState.Success.handleBack(pendingSource: MutableState<StringSource?>) {
        // The this. prefix picks the state's pendingSource() getter rather than the parameter of
        // the same name. For example, a null source runs back, and a non-null source is stored and
        // back is skipped.
        if (this.pendingSource() == null) {
            backAction().invoke()
        } else {
            // Writing the value recomposes whoever reads it. A second click while the source is
            // still set writes the same value again.
            pendingSource.value = this.pendingSource()
        }
    }
}
