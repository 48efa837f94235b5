/*
 * Content kinds for the mini player, parcelled by name; NONE is the default.
 */
package com.lornerel.rest.feature.remote.restore.viewModel

enum class RestoreContentType {
    NONE, ROUTINE, ALARM, CONTENT_ITEM
}
