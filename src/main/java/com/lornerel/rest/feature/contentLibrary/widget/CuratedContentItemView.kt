/*
 * Shows a titled row of content items with a see-all button, laid out from XML attributes at
 * construction as either a horizontal single-row list or a two-column vertical grid. The view is
 * the adapter's click listener and forwards each click to an outer listener that bind supplies.
 * bind stores that listener and the selected and playing items on the adapter before render fills
 * the title, the items and the see-all button.
 */
package com.lornerel.rest.feature.contentLibrary.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.Px
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import app.content.CuratedContentItems
import app.contentlibrary.adapter.ContentAdapter
import app.contentlibrary.adapter.ContentAdapter.ContentClickListener
import com.lornerel.rest.databinding.ViewCuratedContentItemBinding
import app.di2.ResourceIds
import app.ui.SpaceItemDecoration
import app.ui.adapters.setVisibleOrGone
import co.vallenor.rest.data.model.ContentItem
import co.vallenor.rest.domain.model.ContentItem3
import com.lornerel.rest.R
import spacing.SpacingItemDecoration

class CuratedContentItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), ContentClickListener {


    private val binding = ViewCuratedContentItemBinding.inflate(LayoutInflater.from(context), this)
    private val adapter = ContentAdapter()
    var contentClickListener: ContentClickListener? = null
    /**
     * Read only during init. The sideMargin setter checks it, so the layout mode is fixed once the
     * view is constructed.
     */
    private var gridEnabled = false
    private var nestedScrollingEnabled = true

    //#region Presentation
    @Px
    var sideMargin = 0
        set(value) {
            // In grid mode the new value is only stored, because grid spacing comes from the
            // SpacingItemDecoration added in init.
            if (field != value) {
                field = value
                if (!gridEnabled) {
                    // The old decoration is removed before the new one is added, so margin changes
                    // replace the spacing instead of stacking it.
                    binding.recyclerView.removeItemDecoration(itemDecoration)
                    itemDecoration = SpaceItemDecoration(value)
                    binding.recyclerView.addItemDecoration(itemDecoration)
                }
            }
        }


    /**
     * Initialized before the init block runs, when sideMargin is still 0, so the sideMargin setter
     * called from init always has a decoration to remove.
     */
    private var itemDecoration = SpaceItemDecoration(sideMargin)

    @Px
    var titleStartMargin = 0
        set(value) {
            if (field != value) {
                field = value
                // The cast needs tagTitleTextView to be a direct child of this ConstraintLayout.
                // Reassigning layoutParams makes the margin change take effect.
                val layoutParams =
                    binding.tagTitleTextView.layoutParams as LayoutParams
                layoutParams.marginStart = field
                binding.tagTitleTextView.layoutParams = layoutParams
            }
        }

    private fun setCurrentPlaying(contentItem: ContentItem?) {
        adapter.setPlayingContentItem(contentItem)
    }

    init {
        context.obtainStyledAttributes(
            attrs,
            ResourceIds.CURATED_CONTENT_ITEM_VIEW, 0, 0
        ).apply {
            // gridEnabled is read before sideMargin so the sideMargin setter sees the final mode.
            // In horizontal mode a side margin of 16px swaps in SpaceItemDecoration(16).
            gridEnabled = getBoolean(1, false)
            sideMargin = getDimensionPixelSize(2, 0)
            nestedScrollingEnabled = getBoolean(0, true)
            // If the attribute is absent, the title margin falls back to R.dimen.spacing_s.
            titleStartMargin = getDimensionPixelSize(
                3,
                resources.getDimensionPixelSize(R.dimen.spacing_s)
            )

            recycle()
        }
        // Adapter clicks arrive at this view's overrides, which pass them on to
        // contentClickListener.
        adapter.clickListener = this
        binding.recyclerView.setHasFixedSize(true)
        binding.recyclerView.itemAnimator = null
        binding.recyclerView.adapter = adapter
        binding.recyclerView.isNestedScrollingEnabled = nestedScrollingEnabled
        // Grid mode makes the list wrap its content and show two columns that stack vertically.
        if (gridEnabled) {
            val layoutParams = binding.recyclerView.layoutParams as LayoutParams
            layoutParams.height = LayoutParams.WRAP_CONTENT
            binding.recyclerView.layoutParams = layoutParams
            binding.recyclerView.layoutManager =
                GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)
            binding.recyclerView.addItemDecoration(
                SpacingItemDecoration(resources.getDimensionPixelSize(R.dimen.spacing_xs))
            )
        } else {
            binding.recyclerView.layoutManager =
                GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false)
            // Removing the decoration first keeps it attached once, even if the sideMargin setter
            // already added it.
            binding.recyclerView.removeItemDecoration(itemDecoration)
            binding.recyclerView.addItemDecoration(itemDecoration)
        }
    }

    /**
     * Clicks are dropped while no outer listener is set.
     */
    override fun onTagClick(tag: ContentItem3) {
        contentClickListener?.onTagClick(tag)
    }

    override fun onContentItemClick(
        view: View, contentItem: ContentItem) {
        contentClickListener?.onContentItemClick(view, contentItem)
    }

    override fun onBannerClick(view: View) {
        contentClickListener?.onBannerClick(view)
    }

    override fun onContentItemPlayClick(
        view: View, contentItem: ContentItem, isHatchPremiumMember: Boolean) {
        contentClickListener?.onContentItemPlayClick(view, contentItem, isHatchPremiumMember)
    }
    //#endregion

    //#region API
    fun bind(
        curatedContentItems: CuratedContentItems?, listener: ContentClickListener?, playingContentItem: ContentItem?,
        selectedContentItem: ContentItem?, isHatchPremiumMember: Boolean, showPlayAction: kotlin.Boolean?
    ) {
        // The listener and the selected and playing items are set before render, so the adapter
        // has them when setContent runs.
        this.contentClickListener = listener
        adapter.setSelectedContentItem(selectedContentItem)
        setCurrentPlaying(playingContentItem)
        render(curatedContentItems, isHatchPremiumMember, showPlayAction)
    }

    fun render(curatedContentItems: CuratedContentItems?, isHatchPremiumMember: Boolean, showPlayAction: Boolean?) {
        binding.tagTitleTextView.text = curatedContentItems?.title
        binding.tagTitleTextView.setVisibleOrGone(curatedContentItems?.title != null)
        adapter.setShowPlayAction(showPlayAction)
        if (curatedContentItems != null) {
            adapter.setContent(
                curatedContentItems.contentItems,
                isHatchPremiumMember = isHatchPremiumMember
            )
        } else {
            adapter.clearItems()
        }

        // The click listener is rebuilt on each render and captures that call's items. A tap with
        // no tag does nothing.
        binding.seeAllButton.setOnClickListener {
            curatedContentItems?.tag?.let {
                contentClickListener?.onTagClick(it)
            }
        }
        // The button is shown only when there is a tag and showSeeAll is true. A null
        // curatedContentItems hides it.
        binding.seeAllButton.setVisibleOrGone(curatedContentItems?.tag != null && curatedContentItems.showSeeAll)
    }
    //#endregion
}
