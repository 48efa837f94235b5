/*
 * Draws one edit-form element by choosing a composable from the item's runtime type in a single
 * when expression. The caller's modifier and tint flow into most branches, so one call site can
 * style every kind of element. EditFormDivider and EditFormContentCarousel throw
 * UnsupportedOperationException instead of drawing. Any type no branch matches falls to else and
 * draws nothing. The function has no state of its own: each branch just reads the item's fields
 * and any callbacks it carries, and hands them on.
 */
package app.moments.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.composables.KidStepCard
import app.editform.EditFormActionCard
import app.editform.EditFormActionLabel
import app.editform.EditFormButtonBar
import app.editform.EditFormComponentGroup
import app.editform.EditFormConnector
import app.editform.EditFormContentCarousel
import app.editform.EditFormContentCarouselItems
import app.editform.EditFormDescriptionText
import app.editform.EditFormDivider
import app.editform.EditFormDividerLine
import app.editform.EditFormDuration
import app.editform.EditFormFilterCarousel
import app.editform.EditFormHeader
import app.editform.EditFormHeaderWithValue
import app.editform.EditFormHero
import app.editform.EditFormInLineMessage
import app.editform.EditFormItem
import app.editform.EditFormRepeat
import app.editform.EditFormSlider
import app.editform.EditFormSwap
import app.editform.EditFormSwitch
import app.editform.EditFormTextInput
import app.editform.EditFormTimeSelect
import app.editform.EditFormTooltip
import app.editform.TextFieldComponent
import editform.EditFormActionCard
import editform.EditFormActionLabel
import editform.EditFormButtonBar
import editform.EditFormConnector
import editform.EditFormDescriptionText
import editform.EditFormDuration
import editform.EditFormFilterCarousel
import editform.EditFormInLineMessage
import editform.EditFormRepeat
import editform.EditFormSlider
import editform.EditFormSwitch
import editform.EditFormTextInput
import editform.EditHeaderWithValue
import editform.EditTimeDialog
import app.image.LazyIcon
import app.theme.BrandPalette
import app.ui5.buildString

/**
 * The when takes the first branch whose is-check matches, so if one item type were a subtype of
 * another, moving branches would change which composable draws it. The duration branch runs inside
 * with(item.durationEdit), so enabled, duration, durationUpdate and maxDuration are read from that
 * object, not from the item. The slider gets a new closed range built from valueRange's start and
 * endInclusive. The header-with-value branch passes isActive as selected. A v1 item throws during
 * composition, so callers must never pass one here. When no tint is given, BrandPalette.blueSky is
 * used.
 */
@Composable
fun EditFormItem.Render(previewModifier: Modifier = Modifier, tintColor: Color = BrandPalette.blueSky) {
  // Most branches pass previewModifier through, and the slider adds fillMaxWidth to it.
  // EditFormTimeSelect, EditFormConnector's sibling-free branches EditFormHero, EditFormHeader and
  // EditFormTooltip do not use it: the last three each draw a full-width 10.dp Spacer on a fresh
  // Modifier. TextFieldComponent always draws its card as enabled, and shows a badge icon only
  // when both the badge and its icon are non-null; that icon takes the current content color at
  // the current content alpha. Text inputs resolve their label and current value with buildString
  // before rendering.
  when (val item = this) {
    is EditFormComponentGroup -> GroupCard(previewModifier, item)
    is EditFormSwitch -> EditFormSwitch(
      previewModifier,
      item.label,
      item.value,
      item.enabled,
      item.leadingIcon,
      item.description,
      tintColor,
      item.onChange
    )
    is EditFormRepeat -> EditFormRepeat(previewModifier, tintColor, item.days, item.onChange)
    is EditFormTimeSelect -> EditTimeDialog(item.hourOfDay, item.minOfHour, item.onChanged, item.onDismiss)
    is EditFormDuration -> with(item.durationEdit) { EditFormDuration(enabled, duration, durationUpdate, maxDuration, tintColor) }
    is EditFormActionCard -> EditFormActionCard(previewModifier, item.image, item.title, item.subtitle, tintColor, item.onClick)
    // v1-only component
    is EditFormDivider -> throw UnsupportedOperationException("v1 (${item::class} not compatible with v2 rendering")
    is EditFormSlider -> EditFormSlider(previewModifier.fillMaxWidth(), item.cardTitle, item.percentageInfo, item.sliderPosition, tintColor, item.valueRange.start..item.valueRange.endInclusive, item.onChange, item.enabled, item.alpha)
    is EditFormActionLabel -> EditFormActionLabel(previewModifier, item.text, item.onClick, tintColor)
    is EditFormHeaderWithValue -> EditHeaderWithValue(previewModifier, item.text, item.summaryValue, tintColor, selected = item.isActive, onClick = item.onClick)
    is TextFieldComponent -> KidStepCard(
      previewModifier,
      item.inside.primaryImage,
      item.inside.backgroundColor,
      item.inside.secondaryImage,
      item.inside.title,
      item.inside.subtitle,
      item.inside.caption,
      isEnabled = true,
      onClick = item.inside.onClick,
      icon = item.inside.badge?.icon?.let { icon -> { LazyIcon(icon, tint = LocalContentColor.current.copy(alpha = LocalContentAlpha.current)) } }
    )
    is EditFormDividerLine -> Spacer(previewModifier.background(item.color).height(item.height).fillMaxWidth())
    is EditFormHero -> Spacer(Modifier.background(Color.Red).height(10.dp).fillMaxWidth())
    is EditFormHeader -> Spacer(Modifier.background(Color.Red).height(10.dp).fillMaxWidth())
    is EditFormSwap -> EditFormConnector(previewModifier, item.image, item.onClick)
    is EditFormConnector -> EditFormConnector(previewModifier)
    is EditFormTooltip -> Spacer(Modifier.background(Color.Red).height(10.dp).fillMaxWidth())
    is EditFormButtonBar -> EditFormButtonBar(previewModifier, buttons = item.buttons)
    is EditFormInLineMessage -> EditFormInLineMessage(previewModifier, item.text, item.icon)
    is EditFormTextInput -> EditFormTextInput(previewModifier, item.label.buildString(), item.currentString.buildString(), item.maxChars, item.onChange, item.onClearFocus)
    is EditFormDescriptionText -> EditFormDescriptionText(previewModifier, item.text, item.backgroundColor)
    is EditFormContentCarousel -> throw UnsupportedOperationException("v1 (${item::class} not compatible with v2 rendering")
    is EditFormContentCarouselItems -> editform.EditFormContentCarouselItems(previewModifier, item.items, tintColor, item.type)
    is EditFormFilterCarousel -> EditFormFilterCarousel(previewModifier, item.items, tintColor)
    else -> Unit
  }
}
