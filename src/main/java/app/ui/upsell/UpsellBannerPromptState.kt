/*
 * Pairs a banner state with its dismiss callback as a prompt Alert.
 */
package app.ui.upsell

import prompt.Alert

data class UpsellBannerPromptState(val state: UpsellBannerState, val dismiss: () -> Unit) : Alert
