/*
 * Converts a legacy picker content entry into a picker item that carries its content item; the
 * entry's image URL serves as both the normal and selected icon, and the background comes from a
 * resource id.
 */
package com.lornerel.rest.feature.onboarding.viewModel

import app.content.usecase.PickerUseCase.LegacyPickerContentItem
import app.mapper.toDataItem
import app.ui5.ImageSource
import app.ui5.ImageSource2
import app.ui5.StringSource

fun LegacyPickerContentItem.toPickerItem() = PickerItemWithContent(
    contentItem = contentItem.toDataItem(),
    id = pickerContentItem.id,
    icon = ImageSource.fromSource(pickerContentItem.imageUrl),
    selectedIcon = ImageSource.fromSource(pickerContentItem.imageUrl),
    background = ImageSource2.fromResource(backgroundResId),
    title = StringSource.literal(pickerContentItem.title)
)
