/*
 * Default content implementation that also carries the content's numeric id.
 */
package app.routine.ui

import app.ui5.ImageSource2

internal data class ZalteLioContentImpl(
    val id: Long,
    override val title: String,
    override val imageUrl: ImageSource2
) : ZalteLioContent
