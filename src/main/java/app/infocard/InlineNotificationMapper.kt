/*
 * Maps an inline notification to an edit-form tooltip that carries its type, its resource text and
 * the dismiss callback.
 */
package app.infocard

import co.vallenor.rest.usecase.tooltip.InlineNotification
import app.editform.EditFormTooltip
import app.ui5.StringSource

fun InlineNotification.toInfoCardState(dismissInfoCard: () -> Unit) =
    EditFormTooltip(type, StringSource.resource(textRes), true, dismissInfoCard)
