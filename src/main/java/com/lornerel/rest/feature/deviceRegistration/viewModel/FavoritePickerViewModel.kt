/*
 * Declares default brightness and volume fractions, saved-state keys for the intensity set and the
 * selected item, and a log tag.
 */
package com.lornerel.rest.feature.deviceRegistration.viewModel

private const val DEFAULT_BRIGHTNESS = 0.6f
private const val DEFAULT_VOLUME = 0.4f

private const val DEFAULT_INTENSITY_SET_KEY = "FavoritePickerViewModel.intensity_set_key"

const val SELECTED_ITEM_KEY = "selected.item.key"

private const val TAG = "FavoritePickerViewModel"
