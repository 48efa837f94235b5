/*
 * Names the kinds of content a mini player can show, including none.
 */
package com.lornerel.rest.feature.remote.restore.viewModel

enum class MiniPlayerContentType {
    NONE,
    ROUTINE,
    ALARM,
    CONTENT_ITEM;
}
