/*
 * Exposes a top-level bind function, seen from Java as a static method of CuratedContentBinder,
 * that forwards curated items, the listener and the playing and selected items to a
 * CuratedContentItemView.
 */
@file:JvmName("CuratedContentBinder")

package app.ui

import app.content.CuratedContentItems
import app.contentlibrary.adapter.ContentAdapter.ContentClickListener
import co.vallenor.rest.data.model.ContentItem
import com.lornerel.rest.feature.contentLibrary.widget.CuratedContentItemView

/**
 * A null memberHasPremium is treated as false; showPlayAction stays nullable and is passed on
 * unchanged.
 */
fun bind(
    view: CuratedContentItemView,
    showPlayAction: Boolean?,
    memberHasPremium: Boolean?,
    playingContentItem: ContentItem?,
    selectedContentItem: ContentItem?,
    curatedContentItems: CuratedContentItems?,
    contentLibraryClickListener: ContentClickListener?,
) {
    view.bind(
        curatedContentItems = curatedContentItems,
        listener = contentLibraryClickListener,
        playingContentItem = playingContentItem,
        selectedContentItem = selectedContentItem,
        isHatchPremiumMember = memberHasPremium ?: false,
        showPlayAction = showPlayAction
    )
}
