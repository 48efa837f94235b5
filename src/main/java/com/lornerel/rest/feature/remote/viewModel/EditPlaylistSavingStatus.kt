/*
 * Three states for saving a playlist edit: idle, in progress, succeeded.
 */
package com.lornerel.rest.feature.remote.viewModel

enum class EditPlaylistSavingStatus {
    None,
    Saving,
    Success
}
