/*
 * Exposes CuratedContentItemView to data binding layouts through six XML attributes, all routed
 * into its bind method.
 */
package com.lornerel.rest.feature.contentLibrary.widget

import androidx.databinding.BindingAdapter
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.rest.domain.model.contentLibrary.CuratedContentItems
import com.lornerel.rest.feature.contentLibrary.adapter.ContentLibraryAdapter.OnContentLibraryClickListener

/**
 * Convenience DataBinding extension to bind curated content items quickly
 */
@BindingAdapter(
    value = [
        "showPlayAction",
        "memberHasPremium",
        "playingContentItem",
        "selectedContentItem",
        "curatedContentItems",
        "contentClick",
    ],
    requireAll = false
)
/**
 * With requireAll false, a layout may set any subset of the attributes, and unset ones arrive as
 * null.
 */
internal fun CuratedContentItemView.bindCuratedContentItems(
    showPlayAction: Boolean?,
    memberHasPremium: Boolean?,
    playingContentItem: ContentItem?,
    selectedContentItem: ContentItem?,
    curatedContentItems: CuratedContentItems?,
    contentLibraryClickListener: OnContentLibraryClickListener?
) {
    // A null memberHasPremium counts as not premium, and the arguments are passed in the order
    // bind's parameter list expects.
    bind(
        curatedContentItems,
        contentLibraryClickListener,
        playingContentItem,
        selectedContentItem,
        memberHasPremium == true,
        showPlayAction
    )
}
