package com.lornerel.rest.composables.tab

import co.vallenor.compose.util.resources.StringSource

/** One tab of a [ModernTabRow]: its title, whether it is the selected one, and what a tap does. */
data class TabItem(
    val title: StringSource,
    val isSelected: Boolean,
    val listener: () -> Unit,
)
