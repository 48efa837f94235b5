/*
 * Wraps one row view and binds whatever row object the adapter gives it. Each constructor stores
 * its view in the one matching nullable field, and bind reaches views through safe calls. A row
 * therefore updates only the view that onCreateViewHolder built for its type, and with the
 * plain-View constructor bind does nothing. bind picks a branch by the item's runtime type. For
 * content and series rows it works out highlight flags from the adapter's playing and selected
 * items.
 */
package app.contentlibrary.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import co.vallenor.rest.data.db.model.Tag
import co.vallenor.rest.data.model.ContentItem
import co.vallenor.rest.data.model.ContentSeriesItem
import co.vallenor.rest.domain.model.Preset2.PresetType
import com.lornerel.rest.feature.contentLibrary.widget.CuratedContentItemView
import app.content.CuratedContentItems
import app.contentlibrary.adapter.ContentAdapter.ContentClickListener
import extensions.toContentItem
import app.ui.ContentItemCardView
import app.ui.ContentItemLayout
import app.ui.TagView
import app.ui.UpsellBannerView

class ContentViewHolder : RecyclerView.ViewHolder {
    /**
     * At most one of these fields is set per holder, fixed at construction.
     */
    private var contentLibraryItemView: ContentItemLayout? = null
    private var upsellView: UpsellBannerView? = null
    private var colorContentItemView: ContentItemCardView? = null
    private var curatedContentItemView: CuratedContentItemView? = null
    private var tagDescriptionView: TagView? = null

    constructor(view: View) : super(view)

    constructor(colorContentItemView: ContentItemCardView) : super(colorContentItemView) {
        this.colorContentItemView = colorContentItemView
    }

    constructor(contentLibraryItemView: ContentItemLayout) : super(contentLibraryItemView) {
        this.contentLibraryItemView = contentLibraryItemView
    }

    constructor(upsellView: UpsellBannerView) : super(upsellView) {
        this.upsellView = upsellView
    }

    constructor(tagDescriptionView: TagView) : super(tagDescriptionView) {
        this.tagDescriptionView = tagDescriptionView
    }

    constructor(curatedContentItemView: CuratedContentItemView) : super(curatedContentItemView) {
        this.curatedContentItemView = curatedContentItemView
    }

    /**
     * hasFocus comes from the selected item and selected from the playing item; the other
     * arguments pass through to the row view.
     */
    fun bind(
        itemAt: Any,
        selectedContentItem: ContentItem?,
        playingContentItem: ContentItem?,
        isHatchPremiumMember: Boolean,
        listener: ContentClickListener,
        hasContentSeries: Boolean,
        showPlayAction: Boolean?
    ) {
        if (itemAt is UpsellBanner) {
            upsellView?.bind(
                itemAt.getProduct(),
                itemAt.getPurchaserInfo(),
                itemAt.getPackage(),
                listener
            )
        } else if (itemAt is ContentItem) {
            // True when the playing item is this row or one of its direct children. Example: row
            // id 3 with children 4 and 5 gives true while item 5 plays; no playing item gives
            // false.
            val selected =
                playingContentItem?.id == itemAt.id || playingContentItem?.run {
                    itemAt.children?.any { child ->
                        child.id == this.id
                    } == true
                } ?: false
            val hasFocus = selectedContentItem?.id == itemAt.id
            // COLOR presets go to the card view, in line with the adapter's choice of
            // ContentItemCardView for that preset type.
            if (itemAt.type == PresetType.COLOR) {
                colorContentItemView?.bind(itemAt, hasFocus, selected, listener)
            } else {
                contentLibraryItemView?.bind(
                    itemAt,
                    isHatchPremiumMember,
                    hasFocus,
                    selected,
                    hasContentSeries,
                    showPlayAction,
                    listener
                )
            }
        } else if (itemAt is ContentSeriesItem) {
            // Series rows match only on their own id, with no child check, and are converted with
            // toContentItem so the same layout can bind them.
            val selected = playingContentItem?.id == itemAt.id
            val hasFocus = selectedContentItem?.id == itemAt.id
            contentLibraryItemView?.bind(
                itemAt.toContentItem(),
                isHatchPremiumMember,
                hasFocus,
                selected,
                hasContentSeries,
                showPlayAction,
                listener
            )
        } else if (itemAt is CuratedContentItems) {
            // The curated view gets the raw playing and selected items rather than flags, since it
            // holds several entries.
            curatedContentItemView?.bind(
                itemAt,
                listener,
                playingContentItem,
                selectedContentItem,
                isHatchPremiumMember,
                showPlayAction
            )
        } else if (itemAt is Tag) {
            tagDescriptionView?.bindTag(itemAt)
        }
    }
}
