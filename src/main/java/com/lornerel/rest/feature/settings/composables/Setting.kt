/*
 * Models each kind of row a settings list can show as an immutable data class under one sealed
 * interface, so a renderer can branch over them exhaustively with when. Checkable rows carry a
 * ToggleState, Section carries heading styling, Clickable and Actionable carry click callbacks,
 * and Tooltip wraps a TooltipState.
 */
package com.lornerel.rest.feature.settings.composables

import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.StringSource
import com.lornerel.rest.composables.tooltip.TooltipState
import schedule.row.ToggleState

sealed interface Setting {

  data class Checkable(
    val state: ToggleState,
    val title: StringSource,
    val description: StringSource?,
    val icon: IconResource?
  ) : Setting

  data class SimpleCheckable(
    val state: ToggleState,
    val title: StringSource,
    val description: StringSource? = null
  ) : Setting

  /**
   * By default a Section is highlighted with the primary accent, and a long click does nothing.
   */
  data class Section(
    val title: StringSource,
    val alignment: SectionTitleAlignment,
    val showHighlight: Boolean = true,
    val usePrimaryAccent: Boolean = true,
    val onLongClick: () -> Unit = {
      /*no-op*/
    }
  ) : Setting {
    enum class SectionTitleAlignment {
      CenterStart, Center
    }
  }

  data class ReadOnly(
    val title: StringSource,
    val description: StringSource?,
    val icon: IconResource?
  ) : Setting

  /**
   * Clickable requires body and icon to be passed explicitly, even as null, while Actionable
   * defaults its subText to null.
   */
  data class Clickable(
    val title: StringSource,
    val body: StringSource?,
    val icon: IconResource?,
    val onClick: () -> Unit
  ) : Setting

  data class Actionable(
    val text: StringSource,
    val subText: StringSource? = null,
    val onClick: () -> Unit
  ) : Setting

  data class Tooltip(val state: TooltipState) : Setting

}
