/*
 * Adds a two-button confirmation prompt to a list of alerts that the caller passes in, with the
 * title and message built from the beacon name. Both buttons post the tapped prompt to the view
 * model's promptEvents. Only the continue button first sets isPromptShown to true.
 */
package com.lornerel.rest.feature.remote.viewModel

import app.ui5.StringSource
import com.lornerel.rest.R
import prompt.Alert
import prompt.ConfirmationPrompt
import prompt.ConfirmationPrompt.ButtonConfig
import prompt.ConfirmationPrompt.ButtonType

internal class BeaconInProgressPromptBuilder(
    private val beaconName: StringSource,
    private val viewModel: EditBeaconSupport,
) {

    internal operator fun invoke(
        list: MutableList<Alert>,
    ) {
        // The prompt is appended at the end, so alerts already in the list keep their place ahead
        // of it.
        list.add(
            ConfirmationPrompt(
                message = StringSource.resource(
                    R.string.beacon_in_progress_prompt_body,
                    beaconName
                ),
                title = StringSource.resource(
                    R.string.beacon_in_progress_prompt_title,
                    beaconName
                ),
                buttons = listOf(
                    ButtonConfig(
                        type = ButtonType.PRIMARY,
                        text = StringSource.resource(R.string.cta_continue),
                        action = { prompt ->
                            viewModel.isPromptShown = true
                            viewModel.promptEvents.post(prompt)
                        }
                    ),
                    ButtonConfig(
                        type = ButtonType.PRIMARY,
                        text = StringSource.resource(R.string.cancel),
                        action = { prompt ->
                            viewModel.promptEvents.post(prompt)
                        }
                    ),
                )
            )
        )
    }
}
