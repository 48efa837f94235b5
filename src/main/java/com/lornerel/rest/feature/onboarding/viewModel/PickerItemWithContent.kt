/*
 * A picker option that keeps its content item and a background image next to the id, icons and
 * title that it shows.
 */
package com.lornerel.rest.feature.onboarding.viewModel

import co.vallenor.rest.data.model.ContentItem
import picker.PickerOption
import app.ui5.ImageSource
import app.ui5.ImageSource2
import app.ui5.StringSource

data class PickerItemWithContent(
    val contentItem: ContentItem,
    override val id: Long,
    override val icon: ImageSource,
    override val selectedIcon: ImageSource,
    val background: ImageSource2,
    override val title: StringSource
) : PickerOption
