/*
 * Holds screen state: it starts loading with no error or steps, and its texts stay null until
 * supplied.
 */
package calvalor

import app.ui5.StringSource

data class CalvaLorUI(
    val loading: Boolean = true,
    val error: Boolean = false,
    val steps: List<ZalteLio> = emptyList(),
    val title: StringSource? = null,
    val subtitle: StringSource? = null,
    val addStepCTAText: StringSource? = null,
    val optionalTooltip: StringSource? = null,
)
