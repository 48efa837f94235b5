/*
 * Renders a step card inside a ConstraintLayout and, when the step carries menu data, a menu next
 * to it. The caller supplies the layout scope and the three references. renderContent places the
 * card under contentRef, linked to leadingRef, then places the menu under trailingRef relative to
 * the card. Colors reported by the card go through setColor together with the shared colorState,
 * and menu actions go to the caller's onAction.
 */
package com.lornerel.rest.feature.remote.kid.composables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension
import com.lornerel.rest.feature.remote.kid.model.KidStepState
import com.lornerel.rest.feature.remote.kid.viewModel.KidTooltipViewModel
import com.lornerel.rest.feature.remote.kid.viewModel.helper.KidStepCardInfoStateAction

internal class StepCardContent(
    private val layoutScope: ConstraintLayoutScope,
    private val contentRef: ConstrainedLayoutReference,
    private val leadingRef: ConstrainedLayoutReference,
    private val state: KidStepState,
    private val tooltipState: KidTooltipViewModel.KidTooltipState,
    private val colorState: MutableState<Color?>,
    private val trailingRef: ConstrainedLayoutReference,
    private val onAction: (KidStepCardInfoStateAction) -> Unit,
) {

    /**
     * This must run inside the ConstraintLayout content that owns layoutScope, because constrainAs
     * is resolved through that scope.
     */
    @Composable
    fun renderContent() {

        // --- Content Layout ---
        val contentModifier = with(layoutScope) {
            Modifier.constrainAs(contentRef) {
                // This is the card's only link to a sibling reference; the other links use anchors
                // reached through the constrain scope.
                h().linkTo(leadingRef.c())
                g().linkTo(f().e())
                e().linkTo(f().d())
                c().linkTo(f().c())
                o(Dimension.a())
                n(Dimension.c())
            }
        }

        // The footer is passed as null, so this card shows no footer. Each color the card reports
        // through onColorChange is passed to setColor along with colorState.
        KidStepCard(
            modifier = contentModifier,
            leadingIcon = state.data.leadingIcon,
            leadingIconColor = state.data.leadingIconColor,
            trailingIcon = state.data.trailingIcon,
            title = state.data.title,
            source = state.data.source,
            subtitle = state.data.subtitle,
            animationsEnabled = state.animationsEnabled,
            highlighted = state.data.isHighlighted,
            trailerIcon = state.data.trailerIcon,
            tooltipState = tooltipState,
            footer = null,
            onColorChange = { setColor(colorState, it) }
        )

        // --- Menu Layout ---
        state.data.menuData?.let {
            // This is built only when menuData is non-null. Without it, trailingRef gets no
            // constraints and no menu is drawn.
            val menuModifier = with(layoutScope) {
                Modifier.constrainAs(trailingRef) {
                    // The menu's links point at contentRef, which ties the menu's position to the
                    // card's placement.
                    h().linkTo(contentRef.f(), verticalPadding)
                    e().linkTo(contentRef.d())
                    o(Dimension.c())
                    n(Dimension.c())
                }
            }
            // A null onToggle is replaced by an empty lambda, so KidStepMenu always receives a
            // callable toggle action.
            KidStepMenu(
                modifier = menuModifier,
                icon = it.icon,
                items = it.info,
                toggleAction = it.onToggle ?: {},
                onAction = onAction
            )
        }
    }
}
