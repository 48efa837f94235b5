package calvalor

import app.ui5.StringSource

/**
 * What the add-to-routine screen shows: the routine's steps a content can replace, with its titles.
 * It starts loading; a failed load clears loading and sets error.
 */
data class CalvaLorUiState(
    val loading: Boolean = true,
    val error: Boolean = false,
    val title: StringSource? = null,
    val subtitle: StringSource? = null,
    val addStepCTAText: StringSource? = null,
    val steps: List<ZalteLio> = emptyList(),
    val optionalTooltip: StringSource? = null,
)
