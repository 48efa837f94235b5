/*
 * Builds a carousel card as a flow from three sources: the card state, the components shown while
 * the card is checked, and optional components shown while it is unchecked. Each combined emission
 * rebuilds the whole list, starting with a title row that carries a toggle, followed by either the
 * enabled components plus a duration slider or the disabled components. User changes leave only
 * through updateCardState, as modified copies of the current state.
 */
package com.lornerel.rest.feature.edit.support.componentSupport.cardAndCarousel

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import components.CarouselCard
import app.editform.EditFormItem
import components.SliderComponent
import components.TextComponent
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.util.extensions.combineThreeFlows
import controls.SwitchSetting
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import palette.ColorDefaults
import schedule.Duration

fun getCard(
    backgroundColor: Color = ColorDefaults.BACKGROUND,
    sliderTrackColor: Color? = null,
    carouselComponents: () -> Flow<List<EditFormItem>>,
    cardState: () -> Flow<CarouselState>,
    disabledComponents: (() -> Flow<List<EditFormItem>>)? = null,
    updateCardState: (CarouselState) -> Unit

): Flow<CarouselCard> {
    // With no disabledComponents given, an empty list stands in for them, so an unchecked card
    // shows only its title toggle.
    return combineThreeFlows(
        cardState(),
        carouselComponents(),
        disabledComponents?.invoke() ?: flowOf(emptyList())
    ) { card, enabledComponents, disabledComponents ->
        val components = buildList {
            add(
                TextComponent(
                    text = card.title,
                    action = TextComponent.Action.Toggle(
                        switchSetting = SwitchSetting(
                            checked = card.checked,
                            onCheckedChange = { checked ->
                                updateCardState(card.copy(checked = checked))
                            }
                        )
                    )
                )
            )

            if (card.checked) {
                addAll(enabledComponents)
                // The slider's label and position both come from card.sliderValue wrapped in
                // Duration, and a drag reports a copy with the new value.
                val sliderComponent = SliderComponent(
                    text = StringSource(Duration(card.sliderValue).sliderString().toString()),
                    sliderType = card.sliderType,
                    value = Duration(card.sliderValue).sliderValue(),
                    color = sliderTrackColor,
                    onValueChange = { sliderValue ->
                        updateCardState(card.copy(sliderValue = sliderValue))
                    }
                )
                // The slider is added after the enabled components, so it is the last item of a
                // checked card.
                add(sliderComponent)
            } else {
                addAll(disabledComponents)
            }
        }

        CarouselCard(
            components = components,
            componentPadding = 16.dp,
            backgroundColor = backgroundColor
        )
    }
}
