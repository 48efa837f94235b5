package com.lornerel.rest.feature.superContentLibrary.library.model.mappers

/**
 * Kind of flair shown on a library item. NONE stands for an item without any.
 */
enum class FlairItemType() {

    NONE,

    /**
     * Call to action (CTA)
     */
    CTA,

    BADGE,

    PARTNER_LOGO

}
