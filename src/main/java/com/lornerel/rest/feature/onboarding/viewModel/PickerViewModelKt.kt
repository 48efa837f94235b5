/*
 * Declares two private string constants, visible only within this file.
 */
package com.lornerel.rest.feature.onboarding.viewModel

private const val DEFAULT_INTENSITY_SET_KEY = "PickerViewModel.intensity_set_key"

private const val TAG = "PickerViewModel"
