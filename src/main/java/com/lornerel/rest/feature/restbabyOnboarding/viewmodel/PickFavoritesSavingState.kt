/*
 * Tracks saving the picked favorites: not started, in progress, finished.
 */
package com.lornerel.rest.feature.restbabyOnboarding.viewmodel

enum class PickFavoritesSavingState {
    None, Saving, Done
}
