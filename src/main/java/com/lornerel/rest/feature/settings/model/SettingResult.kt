/*
 * Outcome the setting update use cases return instead of throwing.
 */
package com.lornerel.rest.feature.settings.model

enum class SettingResult {
    Success,
    Failure,
}
