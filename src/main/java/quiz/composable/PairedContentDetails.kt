/*
 * Groups sound and colour ids with a title, a subtitle and a thumbnail.
 */
package quiz.composable

import app.ui5.ImageSource2

data class PairedContentDetails(
    val soundId: Long, val colorId: Long,
    val title: String, val subtitle: String,
    val imageThumbnail: ImageSource2,
)
