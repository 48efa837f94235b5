/*
 * Holds one row view of the content library grid and draws a row item into it. Each constructor
 * stores its view in the one matching nullable field and leaves the rest null, so the adapter
 * picks the field by passing a concrete view class. render branches on the runtime type of the row
 * item and calls only that field through a safe call, so an item whose view was not set draws
 * nothing instead of failing. Selected and playing flags are worked out here from ids on each
 * bind.
 */
package com.lornerel.rest.feature.contentLibrary.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.entity.content.ContentSeriesItem
import co.vallenor.rest.data.db.model.Tag
import com.lornerel.lib.domain.entity.content.toContentItem
import com.lornerel.lib.domain.model.content.Type
import com.lornerel.rest.domain.model.contentLibrary.CuratedContentItems
import com.lornerel.rest.feature.contentLibrary.widget.ColorContentItemView
import com.lornerel.rest.feature.contentLibrary.widget.ContentLibraryItemView
import com.lornerel.rest.feature.contentLibrary.widget.CuratedContentItemView
import com.lornerel.rest.feature.contentLibrary.widget.HatchPremiumUpsellView
import com.lornerel.rest.feature.contentLibrary.widget.TagDescriptionView

internal class ContentLibraryViewHolder : RecyclerView.ViewHolder {
    /**
     * At most one of these fields is non-null, set by the constructor that built the holder.
     */
    private var contentLibraryItemView: ContentLibraryItemView? = null
    private var upsellView: HatchPremiumUpsellView? = null
    private var colorContentItemView: ColorContentItemView? = null
    private var curatedContentItemView: CuratedContentItemView? = null
    private var tagDescriptionView: TagDescriptionView? = null

    /**
     * Fallback for unknown rows: every typed field stays null, so render never draws into this
     * view.
     */
    constructor(view: View) : super(view)
    constructor(upsellView: HatchPremiumUpsellView) : super(upsellView) {
        this.upsellView = upsellView
    }
    constructor(colorContentItemView: ColorContentItemView) : super(colorContentItemView) {
        this.colorContentItemView = colorContentItemView
    }
    constructor(contentLibraryItemView: ContentLibraryItemView) : super(contentLibraryItemView) {
        this.contentLibraryItemView = contentLibraryItemView
    }
    constructor(curatedContentItemView: CuratedContentItemView) : super(curatedContentItemView) {
        this.curatedContentItemView = curatedContentItemView
    }
    constructor(tagDescriptionView: TagDescriptionView) : super(tagDescriptionView) {
        this.tagDescriptionView = tagDescriptionView
    }

    /**
     * Runs on every bind, so each call rewrites the row's state, passing false flags when the item
     * no longer matches the selected or playing one.
     */
    fun render(
        itemAt: Any,
        selectedContentItem: ContentItem?,
        playingContentItem: ContentItem?,
        isHatchPremiumMember: Boolean,
        listener: ContentLibraryAdapter.OnContentLibraryClickListener,
        hasContentSeries: Boolean,
        showPlayAction: Boolean? = null,
    ) {
        // Row types not handled below leave the view unchanged.
        when (itemAt) {
            is UpsellBanner -> {
                upsellView?.render(itemAt.hbProduct, itemAt.hbPurchaserInfo, itemAt.hbPackage, listener)
            }
            is ContentItem -> {
                // A row counts as playing when its own id or any id in its series matches; a null
                // series counts as empty. Example: playing id 7 and a row with id 3 and series ids
                // [5, 7] give playing true, while selected stays false unless the selected item's
                // id is 3.
                val playing = (playingContentItem != null
                    && (itemAt.id == playingContentItem.id || itemAt.series.orEmpty().any { it.id == playingContentItem.id }))
                val selected = (selectedContentItem != null && itemAt.id == selectedContentItem.id)
                // Color items get no membership, series margin or play-action values.
                if(itemAt.type == Type.COLOR){
                    colorContentItemView?.render(
                        contentItem = itemAt,
                        isSelected = selected,
                        isPreviewing = playing,
                        listener = listener
                    )
                } else {
                    contentLibraryItemView?.render(
                        contentItem = itemAt,
                        isHatchPremiumMember = isHatchPremiumMember,
                        isSelected = selected,
                        isPreviewing = playing,
                        hasContentSeriesMargin = hasContentSeries,
                        showPlayAction = showPlayAction,
                        listener = listener
                    )
                }
            }
            is ContentSeriesItem -> {
                // Series rows match only by their own id, unlike ContentItem rows, and are drawn
                // as a converted ContentItem in the shared item view.
                val playing = (playingContentItem != null && itemAt.id == playingContentItem.id)
                val selected = (selectedContentItem != null && itemAt.id == selectedContentItem.id)
                contentLibraryItemView?.render(
                    contentItem = itemAt.toContentItem(),
                    isHatchPremiumMember = isHatchPremiumMember,
                    isSelected = selected,
                    isPreviewing = playing,
                    hasContentSeriesMargin = hasContentSeries,
                    showPlayAction = showPlayAction,
                    listener = listener
                )
            }
            is CuratedContentItems -> {
                // Curated rows receive the raw selected and playing items rather than flags, since
                // they hold several items.
                curatedContentItemView?.bind(
                    items = itemAt,
                    clickListener = listener,
                    playingContentItem = playingContentItem,
                    selectedContentItem = selectedContentItem,
                    isPremiumMember = isHatchPremiumMember,
                    showPlayAction = showPlayAction
                )
            }
            is Tag -> {
               tagDescriptionView?.render(itemAt)
            }
        }
    }
}
