/*
 * Feeds a RecyclerView grid with a mixed list of rows: an optional tag description, an optional
 * upsell banner, then content, each mapped to a view type, a view class and a span width. update
 * and clear rebuild the single items list under a lock and then refresh everything, while the
 * playing and selected setters refresh only the rows that hold the old and the new item. Every
 * bind passes the shared state (selection, playback, membership, series flag, listener) to
 * ContentLibraryViewHolder.render, which picks the view to draw. clickListener must be set before
 * the first bind.
 */
package com.lornerel.rest.feature.contentLibrary.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lornerel.lib.domain.entity.content.Content
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.entity.content.ContentSeriesItem
import com.lornerel.lib.domain.entity.content.ContentTag
import co.vallenor.rest.data.db.model.Tag
import com.lornerel.lib.domain.model.content.Extent
import com.lornerel.lib.domain.model.content.Type
import com.lornerel.lib.inAppPayments.HBPackage
import com.lornerel.rest.domain.model.contentLibrary.CuratedContentItems
import com.lornerel.rest.feature.contentLibrary.widget.ColorContentItemView
import com.lornerel.rest.feature.contentLibrary.widget.ContentLibraryItemView
import com.lornerel.rest.feature.contentLibrary.widget.CuratedContentItemView
import com.lornerel.rest.feature.contentLibrary.widget.HatchPremiumUpsellView
import com.lornerel.rest.feature.contentLibrary.widget.TagDescriptionView

internal class ContentLibraryAdapter : RecyclerView.Adapter<ContentLibraryViewHolder>() {
    /**
     * Setting this repaints the row that held the old value and then the row holding the new one,
     * so the old highlight is redrawn off; null skips that side, and setting the same item again
     * refreshes its row twice.
     */
    var playingContentItem: ContentItem? = null
        set(value) {
            field?.let { findAndNotifyChange(it) }
            field = value
            field?.let { findAndNotifyChange(it) }
        }

    /**
     * Behaves like playingContentItem: the old and the new rows are each refreshed through
     * findAndNotifyChange.
     */
    var selectedContentItem: ContentItem? = null
        set(value) {
            field?.let { findAndNotifyChange(it) }
            field = value
            field?.let { findAndNotifyChange(it) }
        }

    /**
     * Read only when a curated row view is created, so changing these later affects only views
     * created afterwards; null skips the setter call.
     */
    var curatedContentTitleMargin: Int? = null
    var curatedContentSideMargin: Int? = null
    var showPlayAction: Boolean? = null
    /**
     * Read on every bind, so binding before this is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var clickListener: OnContentLibraryClickListener

    /**
     * Holds rows of unrelated types (banner, tag, Content subtypes, CuratedContentItems), so it is
     * typed Any and every use sorts rows by runtime type checks.
     */
    private val items = arrayListOf<Any>()

    /**
     * True when any ContentItem row is a finite series; recomputed after every rebuild or clear
     * and passed to each item view on bind.
     */
    private var hasContentSeries: Boolean = false
    private var isHatchPremiumMember: Boolean = false
    private var hbPackage: HBPackage? = null

    private enum class ViewType {
        CONTENT_ITEM,
        UPSELL,
        COLOR_CONTENT_ITEM,
        CURATED_CONTENT_ITEMS,
        TAG_DESCRIPTION,
        CONTENT_ITEM_MIX,
        CONTENT_SERIES
    }

    /**
     * Meant to be installed on the GridLayoutManager: banner, tag, series, mix, color and curated
     * rows take two spans, while plain content items and unknown rows take one.
     */
    val spanSizeLookup: GridLayoutManager.SpanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            val itemViewType = getItemViewType(position)
            return when (itemViewType) {
                ViewType.UPSELL.ordinal,
                ViewType.CONTENT_SERIES.ordinal,
                ViewType.TAG_DESCRIPTION.ordinal,
                ViewType.CONTENT_ITEM_MIX.ordinal,
                ViewType.COLOR_CONTENT_ITEM.ordinal,
                ViewType.CURATED_CONTENT_ITEMS.ordinal -> TWO
                else -> ONE
            }
        }
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentLibraryViewHolder {
        return when (viewType) {
            ViewType.UPSELL.ordinal -> {
                val upsellView = HatchPremiumUpsellView(parent.context)
                ContentLibraryViewHolder(upsellView)
            }
            // Plain items, series and rotating mixes share one view class; the holder tells them
            // apart by the item's type at bind time.
            ViewType.CONTENT_ITEM.ordinal,
            ViewType.CONTENT_SERIES.ordinal,
            ViewType.CONTENT_ITEM_MIX.ordinal -> {
                val view = ContentLibraryItemView(parent.context)
                ContentLibraryViewHolder(view)
            }
            ViewType.COLOR_CONTENT_ITEM.ordinal -> {
                val view = ColorContentItemView(parent.context)
                ContentLibraryViewHolder(view)
            }
            ViewType.CURATED_CONTENT_ITEMS.ordinal -> {
                val view = CuratedContentItemView(parent.context)
                curatedContentSideMargin?.let {
                    view.setSideMargin(it)
                }
                curatedContentTitleMargin?.let {
                    view.setTitleStartMargin(it)
                }
                ContentLibraryViewHolder(view)
            }
            ViewType.TAG_DESCRIPTION.ordinal -> {
                val tagDescriptionView = TagDescriptionView(parent.context)
                ContentLibraryViewHolder(tagDescriptionView)
            }
            else -> {
                // Unknown rows (view type -1) get an empty View; render finds no typed view field
                // for it and draws nothing.
                ContentLibraryViewHolder(View(parent.context))
            }
        }
    }

    override fun onBindViewHolder(holder: ContentLibraryViewHolder, position: Int) {
        val itemAt = items[position]
        holder.render(
            itemAt,
            selectedContentItem = selectedContentItem,
            playingContentItem = playingContentItem,
            isHatchPremiumMember = isHatchPremiumMember,
            listener = clickListener,
            hasContentSeries = hasContentSeries,
            showPlayAction = showPlayAction
        )
    }

    override fun getItemViewType(position: Int): Int {
        // Checks run in order, so a ContentItem with ROTATING_SERIES extent becomes a mix even if
        // its type is COLOR; only the remaining COLOR items use the color view.
        return when (val itemAt = items[position]) {
            is UpsellBanner -> ViewType.UPSELL.ordinal
            is Tag -> ViewType.TAG_DESCRIPTION.ordinal
            is ContentItem -> {
                when {
                    itemAt.extent == Extent.ROTATING_SERIES -> ViewType.CONTENT_ITEM_MIX.ordinal
                    itemAt.type == Type.COLOR -> ViewType.COLOR_CONTENT_ITEM.ordinal
                    else -> ViewType.CONTENT_ITEM.ordinal
                }
            }
            is CuratedContentItems -> ViewType.CURATED_CONTENT_ITEMS.ordinal
            is ContentSeriesItem -> ViewType.CONTENT_SERIES.ordinal
            else -> -1
        }
    }

    /**
     * Update all the items in the adapter
     *
     * @param content  the [List] of [Content] to set
     * @param tag  the [ContentTag]
     * @param isHatchPremiumMember  whether the user is a premium member or not
     * @param upsellBanner  optional upsell banner
     */
    fun update(
        content: List<Content>,
        tag: ContentTag? = null,
        isHatchPremiumMember: Boolean,
        hbPackage: HBPackage? = null,
        upsellBanner: UpsellBanner? = null
    ) {
        // Stored before the rebuild so the upsell check below and the full refresh both use the
        // new membership.
        this.isHatchPremiumMember = isHatchPremiumMember
        this.hbPackage = hbPackage
        synchronized(items) {
            items.clear()
            // The tag row goes first, and only when its detail is non-empty; a null or empty
            // detail leaves it out.
            tag?.detail?.takeIf { it.isNotEmpty() }?.let {
                items.add(tag)
            }
            // Members never get the banner, so their content starts right after the tag row.
            if (upsellBanner != null && !isHatchPremiumMember) {
                items.add(upsellBanner)
            }
            items.addAll(content)
            updateContentSeries()
        }
        // Called outside the lock; all rows are rebound because positions and view types may all
        // have changed.
        notifyDataSetChanged()
    }

    /**
     * Update the premium state and refresh all items
     *
     * @param isHatchPremiumMember  whether the user is a premium member or not
     */
    fun update(isHatchPremiumMember: Boolean, hbPackage: HBPackage? = null) {
        // Rows are left as they are, so a banner added earlier stays until removeUpsell; the
        // refresh only redraws every row with the new membership.
        this.isHatchPremiumMember = isHatchPremiumMember
        this.hbPackage = hbPackage
        notifyDataSetChanged()
    }

    /**
     * Clear out all items and notify the view
     */
    fun clear() {
        synchronized(items) {
            items.clear()
            updateContentSeries()
        }
        notifyDataSetChanged()
    }

    /**
     * Update content series member value
     */
    private fun updateContentSeries() {
        // Example: rows [tag, finite-series item, single item] give true; an empty list or one
        // without a finite-series ContentItem gives false.
        hasContentSeries = items
            .filterIsInstance<ContentItem>()
            .any { it.extent == Extent.FINITE_SERIES }
    }

    /**
     * Gets the index of Matching Content using a given search function
     */
    fun getIndexOfMatchingContent(findFunction: (Content) -> Boolean): Int {
        // Returns -1 when nothing matches; tag and banner rows never match but are still counted,
        // so the result is an adapter position.
        return items.indexOfFirst { it is Content && findFunction(it) }
    }

    private fun findAndNotifyChange(findIn: ContentItem) {
        // Only the first row holding the item is found; a curated row matches if any of its items
        // or their series members match, a series row only by its own id.
        val i = items.indexOfFirst { item ->
            when (item) {
                is CuratedContentItems -> {
                    item.contentItems.any { it.matchesOrContainsItem(findIn) }
                }
                is ContentSeriesItem -> {
                    item.id == findIn.id
                }
                is ContentItem -> {
                    item.matchesOrContainsItem(findIn)
                }
                else -> false
            }
        }
        // If no row holds the item, for example after clear, nothing is notified.
        if (i >= 0) {
            notifyItemChanged(i)
        }
    }

    /** Check if this item or any item in series item matches findIn's id */
    private fun ContentItem.matchesOrContainsItem(findIn: ContentItem): Boolean {
        if (id == findIn.id) return true
        // A null series counts as no match.
        return series?.any { it.id == findIn.id } ?: false
    }

    /**
     * Removes the item at the upsell position
     */
    fun removeUpsell() {
        val position = synchronized(items) {
            // Finds the upsell row, which follows the tag row when there is one.
            items.indexOfFirst { it is UpsellBanner }.also { if (it >= 0) items.removeAt(it) }
        }
        // Notifies only when a banner was present, so a second call does nothing.
        if (position >= 0) notifyItemRemoved(position)
    }

    /**
     * Passed unchanged to the holder on every bind, which hands it to the item views.
     */
    internal interface OnContentLibraryClickListener {
        fun onContentItemClick(view: View, contentItem: ContentItem)
        fun onContentItemPlayClick(view: View, contentItem: ContentItem, isHatchPremiumMember: Boolean = false)
        fun onSeeAllClicked(tag: ContentTag)
        fun onUpsellClick(view: View)
    }

    companion object {
        private const val ONE = 1
        private const val TWO = 2
        private const val UPSELL_ITEM_POSITION = 0
    }
}
