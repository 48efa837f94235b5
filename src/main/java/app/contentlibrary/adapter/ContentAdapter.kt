/*
 * Feeds a two-column RecyclerView grid from a mixed list of rows: an optional tag header, an
 * optional upsell banner, then the given content list. Each row's runtime type, and for content
 * items its series type and preset type, chooses a view type. That view type picks both the row
 * view created and its column span. Binding goes to ContentViewHolder, which gets the shared
 * playing and selected items, membership flag, click listener and series flag on every bind.
 * clickListener must be assigned before the first bind, and setContent, updatePremium and
 * clearItems rebind every row.
 */
package app.contentlibrary.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import subscription.ui.SubscriptionPackage
import co.vallenor.rest.data.db.model.Tag
import co.vallenor.rest.data.model.ContentItem
import co.vallenor.rest.data.model.ContentSeriesItem
import co.vallenor.rest.domain.model.ContentItem3
import co.vallenor.rest.domain.model.Marker
import co.vallenor.rest.domain.model.Preset2
import co.vallenor.rest.domain.model.Preset2.PresetType
import co.vallenor.rest.domain.model.SeriesType
import com.lornerel.rest.feature.contentLibrary.widget.CuratedContentItemView
import app.content.CuratedContentItems
import app.ui.ContentItemCardView
import app.ui.ContentItemLayout
import app.ui.TagView
import app.ui.UpsellBannerView

class ContentAdapter : RecyclerView.Adapter<ContentViewHolder>() {
    // These row types span two columns, all others one
    val spanSizeLookup: GridLayoutManager.SpanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(i: Int): Int {
            // Uses the same mapping as onCreateViewHolder, so a row with view type -1 falls to the
            // one-column case.
            val viewType = getItemViewType(i)
            return if (viewType == ViewType.UPSELL.ordinal ||
                viewType == ViewType.CONTENT_SERIES.ordinal ||
                viewType == ViewType.TAG_DESCRIPTION.ordinal ||
                viewType == ViewType.CONTENT_ITEM_MIX.ordinal ||
                viewType == ViewType.COLOR_CONTENT_ITEM.ordinal ||
                viewType == ViewType.CURATED_CONTENT_ITEMS.ordinal
            ) {
                2
            } else {
                1
            }
        }
    }
    /**
     * Row order here is adapter position order; getItemViewType and ContentViewHolder.bind both
     * dispatch on each element's runtime type.
     */
    private val items: MutableList<Any> = ArrayList()
    /**
     * Recomputed whenever items is rebuilt or cleared, and handed to every bind.
     */
    private var hasContentSeries = false

    /**
     * Refreshes only the first row showing contentItem: a curated group holding it, a series row
     * with its id, or a content row that is it or its parent; later matching rows wait for a full
     * refresh.
     */
    private fun notifyItemOfContent(contentItem: ContentItem) {
        val index = items.indexOfFirst {
            when {
                it is CuratedContentItems -> it.contentItems.any { item -> containsContent(item, contentItem) }
                it is ContentSeriesItem -> it.id == contentItem.id
                it is ContentItem -> containsContent(it, contentItem)
                else -> false
            }
        }
        // indexOfFirst gives -1 when no row shows the item, and then nothing is notified.
        if (index >= 0) {
            notifyItemChanged(index)
        }
    }

    /**
     * Matches on equal ids or on a direct child with that id; null children count as no match.
     * Example: findIn id 5 with children 7 and 8 gives true for 8 and false for 9.
     */
    private fun containsContent(
        findIn: Preset2,
        contentItem: Preset2
    ): Boolean {
        return if (findIn.id == contentItem.id) {
            true
        } else {
            findIn.children?.any { it.id == contentItem.id } ?: false
        }
    }

    /**
     * Both are read at bind time, so changes go through the setters below, which refresh the
     * affected rows.
     */
    private var playingContentItem: ContentItem? = null
    private var selectedContentItem: ContentItem? = null

    /**
     * Refreshes the old row before swapping so its highlight clears, then the new row; passing
     * null only clears the old one.
     */
    fun setPlayingContentItem(value: ContentItem?) {
        playingContentItem?.let { notifyItemOfContent(it) }
        playingContentItem = value
        value?.let { notifyItemOfContent(it) }
    }

    fun setSelectedContentItem(value: ContentItem?) {
        selectedContentItem?.let { notifyItemOfContent(it) }
        selectedContentItem = value
        value?.let { notifyItemOfContent(it) }
    }

    private var isHatchPremiumMember = false
    private var hbPackage: SubscriptionPackage? = null
    /**
     * No notify here; the value takes effect when rows are next bound.
     */
    private var showPlayAction: Boolean? = null
    fun setShowPlayAction(showPlayAction: Boolean?) {
        this.showPlayAction = showPlayAction
    }

    /**
     * A bind before this is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var clickListener: ContentClickListener
    /**
     * Builds rows as: tag only if its title is non-empty, banner only for non-members, then
     * content. Example: titled tag, banner, three content entries, isHatchPremiumMember false
     * gives five rows (tag at 0, banner at 1, content at 2 to 4); with true it gives four.
     */
    fun setContent(
        content: List<Marker>,
        tag: ContentItem3? = null,
        isHatchPremiumMember: Boolean,
        hbPackage: SubscriptionPackage? = null,
        upsellBanner: UpsellBanner? = null,
    ) {
        this.isHatchPremiumMember = isHatchPremiumMember
        this.hbPackage = hbPackage
        // The lock covers the rebuild and the series flag together; notifyDataSetChanged runs
        // after the lock is released.
        synchronized(items) {
            items.clear()
            if (tag != null && !tag.title.isNullOrEmpty()) {
                items.add(tag)
            }
            if (upsellBanner != null && !isHatchPremiumMember) {
                items.add(upsellBanner)
            }
            items.addAll(content)

            updateHasFiniteSeries()
        }
        notifyDataSetChanged()
    }

    /**
     * Keeps the current rows; the banner row is only added or dropped by setContent, so this just
     * rebinds rows with the new flag.
     */
    fun updatePremium(isHatchPremiumMember: Boolean, hbPackage: SubscriptionPackage? = null) {
        this.isHatchPremiumMember = isHatchPremiumMember
        this.hbPackage = hbPackage
        notifyDataSetChanged()
    }

    /**
     * Only top-level ContentItem rows are checked; members of curated groups are not.
     */
    private fun updateHasFiniteSeries() {
        this.hasContentSeries = items
            .filterIsInstance<ContentItem>()
            .any { it.seriesType == SeriesType.FINITE_SERIES }
    }
    /**
     * Both margins are applied only when a curated view is created, so later changes leave
     * existing views as they are.
     */
    private var sideMargin: Int? = null
    fun setSideMargin(sideMargin: Int?) {
        this.sideMargin = sideMargin
    }

    private var titleStartMargin: Int? = null
    fun setTitleStartMargin(titleStartMargin: Int?) {
        this.titleStartMargin = titleStartMargin
    }

    fun clearItems() {
        synchronized(items) {
            items.clear()
            updateHasFiniteSeries()
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Checks run in order, so a rotating-series ContentItem becomes a mix row whatever its preset
     * type; other content items become card rows only for COLOR presets.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is UpsellBanner -> ViewType.UPSELL.ordinal
            is ContentItem -> when ((items[position] as ContentItem).seriesType) {
                SeriesType.ROTATING_SERIES -> ViewType.CONTENT_ITEM_MIX.ordinal
                else -> when ((items[position] as ContentItem).type) {
                    PresetType.COLOR -> ViewType.COLOR_CONTENT_ITEM.ordinal
                    else -> ViewType.CONTENT_ITEM.ordinal
                }
            }
            is CuratedContentItems -> ViewType.CURATED_CONTENT_ITEMS.ordinal
            is ContentSeriesItem -> ViewType.CONTENT_SERIES.ordinal
            is Tag -> ViewType.TAG_DESCRIPTION.ordinal
            else -> -1
        }
    }

    /**
     * The result is a position in items, so tag and banner rows count toward it; non-content rows
     * are skipped, and -1 means no match.
     */
    fun findIndex(findFunction: (Marker) -> Boolean): Int {
        return items.indexOfFirst {
            it is Marker && findFunction(it)
        }
    }

    override fun onBindViewHolder(holder: ContentViewHolder, position: Int) {
        holder.bind(
            items[position],
            selectedContentItem,
            playingContentItem,
            isHatchPremiumMember,
            clickListener,
            hasContentSeries,
            showPlayAction
        )
    }

    /**
     * Plain content, series and mix rows share ContentItemLayout; view type -1 gets a plain View
     * that bind leaves empty.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentViewHolder {
        return if (viewType == ViewType.UPSELL.ordinal) {
            ContentViewHolder(
                UpsellBannerView(
                    parent.context
                )
            )
        } else if (viewType == ViewType.CONTENT_ITEM.ordinal || viewType == ViewType.CONTENT_SERIES.ordinal || viewType == ViewType.CONTENT_ITEM_MIX.ordinal) {
            ContentViewHolder(ContentItemLayout(parent.context))
        } else if (viewType == ViewType.COLOR_CONTENT_ITEM.ordinal) {
            ContentViewHolder(
                ContentItemCardView(
                    parent.context
                )
            )
        } else if (viewType == ViewType.CURATED_CONTENT_ITEMS.ordinal) {
            ContentViewHolder(CuratedContentItemView(parent.context).apply {
                this@ContentAdapter.sideMargin?.also { this.sideMargin = it }
                this@ContentAdapter.titleStartMargin?.also { this.titleStartMargin = it }
            })
        } else if (viewType == ViewType.TAG_DESCRIPTION.ordinal) {
            ContentViewHolder(TagView(parent.context))
        } else {
            // Dummy view as a fallback
            ContentViewHolder(View(parent.context))
        }
    }

    /**
     * The ordinals are the integer view types used on both the type and creation sides, so order
     * changes renumber both together.
     */
    private enum class ViewType {
        CONTENT_ITEM,
        UPSELL,
        COLOR_CONTENT_ITEM,
        CURATED_CONTENT_ITEMS,
        TAG_DESCRIPTION,
        CONTENT_ITEM_MIX,
        CONTENT_SERIES
    }

    interface ContentClickListener {
        fun onTagClick(tag: ContentItem3)
        fun onContentItemClick(v: View, contentItem: ContentItem)
        fun onBannerClick(view: View)
        /**
         * Defaults to false when the caller omits the membership flag.
         */
        fun onContentItemPlayClick(
            view: View,
            contentItem: ContentItem,
            isHatchPremiumMember: Boolean = false
        )
    }

    companion object
}
