/*
 * Describes each kind of slide as immutable data plus callbacks, so a renderer can switch over the
 * sealed cases exhaustively. Every slide carries a headline, a title and an onShown callback. The
 * Library case adds age-phase tabs, the selected phase, optional player options and a callback for
 * dismissing a preview.
 */
package com.lornerel.rest.feature.deviceRegistration.slideShow.kid

import app.ui5.ImageSource
import app.ui5.ImageSource2
import app.ui5.StringSource
import bottomsheet.PlayerOptions
import co.vallenor.rest.domain.model.LorvoTixInfo.AgePhase

sealed interface KidSlideContent {
    val headline: StringSource
    val title: StringSource
    val onShown: () -> Unit

    /**
     * Holds only text: a description plus the button label, title and body of a more-info section.
     */
    data class KidNeeds(
        override val headline: StringSource,
        override val title: StringSource,
        val description: StringSource,
        val moreInfoButtonText: StringSource,
        val moreInfoTitle: StringSource,
        val moreInfoBody: StringSource,
        override val onShown: () -> Unit
    ) : KidSlideContent

    data class WhatWeOffer(
        override val headline: StringSource,
        override val title: StringSource,
        val animationResId: Int,
        val placeholder: ImageSource,
        override val onShown: () -> Unit
    ) : KidSlideContent

    data class Library(
        override val headline: StringSource,
        override val title: StringSource,
        val tabs: List<Tab>,
        val selectedTab: AgePhase,
        val playerOptions: PlayerOptions?,
        val onDismissPreview: () -> Unit,
        override val onShown: () -> Unit
    ) : KidSlideContent {

        data class Item(
            val title: StringSource,
            val background: ImageSource2,
            val titleEndIcon: ImageSource2?,
            val onClick: () -> Unit
        )

        /**
         * premiumItems and basicRow are separate lists of the same Item type, and each item
         * carries its own click handler.
         */
        data class Tab(
            val title: StringSource,
            val phase: AgePhase,
            val premiumItems: List<Item>,
            val basicRow: List<Item>,
            val headerClicked: () -> Unit
        )
    }
}
