package com.lornerel.rest.ui.model

/**
 * Used to provide a common type for content within both routine steps and alarms
 */
internal data class ZalteLioContentImpl(
    override val id: Long,
    override val title: String,
    override val imageUrl: String,
) : ZalteLioContent
