/*
 * Stacks three WindDownBundleCard calls with fixed sample text and an empty image source in a
 * full-size navy column, so the card's flag combinations can be viewed side by side.
 */
package com.lornerel.rest.feature.quizV2.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.lornerel.rest.theme.Spacing
import com.lornerel.rest.theme.Navy

// Sample cards showing the selected, playing and locked states.
internal val lambda1 =
    @Composable {
        // The background is applied before the padding, so the Spacing.LG inset sits inside the
        // navy area.
        Column(
            modifier = Modifier.fillMaxSize().background(Navy).padding(Spacing.LG),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Selected and playing, not locked.
            WindDownBundleCard(
                imgSrc = "",
                description = "This is text",
                selectText = "Selected=false",
                playText = "playing=true",
                isSelected = true,
                isPlaying = true,
                isLocked = false,
            )
            // The gap between cards uses the same Spacing.LG value as the outer padding.
            Spacer(Modifier.height(Spacing.LG))
            // Locked and playing; isSelected is omitted, so the card's own default applies.
            WindDownBundleCard(
                imgSrc = "",
                description = "This is text",
                selectText = "Selected=true",
                playText = "playing=true",
                isPlaying = true,
                isLocked = true,
            )
            Spacer(Modifier.height(Spacing.LG))
            // Differs from the second card only in isPlaying and its label.
            WindDownBundleCard(
                imgSrc = "",
                description = "This is text",
                selectText = "Selected=true",
                playText = "playing=false",
                isPlaying = false,
                isLocked = true,
            )
        }
    }
