package com.lornerel.rest.feature.onboarding.viewModel

import app.content.usecase.PickerUseCase.LegacyPickerContentItem
import mapper.toDataItem
import app.ui5.ImageSource2
import app.ui5.StringSource

/**
 * Selection playback casts items to PickerItemWithContent, so this mapping must keep producing
 * that type.
 */
fun LegacyPickerContentItem.toPickerItem() = PickerItemWithContent(
    resolvedItem = contentItem.toDataItem(),
    icon = pickerContentItem.icon,
    backgroundResource = ImageSource2.fromResource(backgroundResId),
    selectionImageResource = ImageSource2.create(pickerContentItem.selectedIcon),
    title = StringSource.fromString(pickerContentItem.title)
)
