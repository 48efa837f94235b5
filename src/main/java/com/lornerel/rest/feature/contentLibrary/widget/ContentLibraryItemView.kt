/*
 * Renders a content library card: an image with a blurred, bottom-rounded copy beneath it, a
 * title, a subtitle, a duration or track count, a new tag, and play, select and tier buttons.
 * render is the single entry point. It stores the item, membership flag and listener in fields,
 * then delegates to renderSubtitle, renderButtons, renderDuration and renderContentImage. The
 * blurred copy needs the image view's measured size, so loadBlurImageIfMeasured either loads it at
 * once or registers a global layout listener. That listener retries after the next layout pass and
 * is removed once the load starts.
 */
package com.lornerel.rest.feature.contentLibrary.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import co.vallenor.android.utils.extensions.layoutInflater
import co.vallenor.widgets.util.visibleOrGone
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.model.content.Extent
import com.lornerel.lib.domain.model.content.Tier
import com.lornerel.rest.R
import com.lornerel.rest.base.extensions.gone
import com.lornerel.rest.base.extensions.visible
import com.lornerel.rest.databinding.ViewContentLibraryItemBinding
import com.lornerel.rest.feature.contentLibrary.adapter.ContentLibraryAdapter.OnContentLibraryClickListener
import com.lornerel.rest.util.formatDurationInSeconds
import com.squareup.picasso.Picasso
import jp.wasabeef.picasso.transformations.BlurTransformation
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation

private const val CARD_ELEVATION = 4.0f

/**
 * Content Library item card showing the content image, title, subtitle, duration and actions.
 */
class ContentLibraryItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    interface OnClickListener {
        fun onClick(view: View, contentItem: ContentItem, isHatchPremiumMember: Boolean)
    }

    companion object {
        /**
         * Blur radius handed to BlurTransformation for the copy drawn behind the main picture.
         */
        private const val BLUR_RADIUS = 200
    }

    /**
     * The two-argument inflate attaches the layout's views directly to this ConstraintLayout.
     */
    private val binding = ViewContentLibraryItemBinding.inflate(context.layoutInflater, this)

    private lateinit var contentItem: ContentItem

    /**
     * Shared by the main image, which rounds all corners, and the blurred copy, which rounds only
     * the bottom ones, so their curves match.
     */
    private val roundedCornersRadius: Int = resources.getDimensionPixelSize(R.dimen.radius_md)
    private val contentSeriesTopMargin: Int =
        resources.getDimensionPixelSize(R.dimen.content_series_top_margin)

    private var isHatchPremiumMember = false

    /**
     * Passes the stored membership flag along. With no listener set, the safe call skips the whole
     * call, so contentItem is not read.
     */
    private val onPlayButtonClickListener = View.OnClickListener {
        clickListener?.onContentItemPlayClick(this, contentItem, isHatchPremiumMember)
    }

    private var clickListener: OnContentLibraryClickListener? = null

    /**
     * Kept as one instance so the very object added to the view tree observer can later be removed
     * from it.
     */
    private val imageViewGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        loadBlurImageIfMeasured()
    }

    init {
        with(resources.getDimensionPixelSize(R.dimen.spacing_xs)) {
            setPadding(this, this, this, this)
        }

        setOnClickListener {
            clickListener?.onContentItemClick(this@ContentLibraryItemView, contentItem)
        }
        elevation = CARD_ELEVATION
    }

    @SuppressLint("WrongConstant")
    internal fun render(
        contentItem: ContentItem,
        isHatchPremiumMember: Boolean,
        isSelected: Boolean = false,
        isPreviewing: Boolean = false,
        hasContentSeriesMargin: Boolean = false,
        showPlayAction: Boolean? = null,
        listener: OnContentLibraryClickListener? = null
    ) {
        // These fields are read later by the click handlers and by the deferred blur load, so they
        // are set before any rendering.
        clickListener = listener
        this.contentItem = contentItem
        this.isHatchPremiumMember = isHatchPremiumMember

        with(binding.imageView) {
            with(layoutParams as LayoutParams) {
                // Series items get a wide 336:193 frame and everything else a taller 164:196 one.
                // Reassigning layoutParams makes the change take effect.
                dimensionRatio = if (
                    contentItem.extent == Extent.ROTATING_SERIES ||
                    contentItem.extent == Extent.CONTENT_SERIES_ITEM
                ) "336:193" else "164:196"
                layoutParams = this
            }
        }

        // Render title
        binding.titleTextView.text = contentItem.title

        // Render subtitle
        renderSubtitle(contentItem)

        // Render buttons
        renderButtons(contentItem, isHatchPremiumMember, isSelected, isPreviewing, showPlayAction)

        // Render duration
        renderDuration(contentItem)

        // Render tag
        with(binding.newTagTextView) {
            visibleOrGone(contentItem.isNewItem)
        }

        // Render image
        renderContentImage(contentItem, hasContentSeriesMargin)
    }

    private fun renderContentImage(contentItem: ContentItem, hasContentSeriesMargin: Boolean) {
        with(binding.imageView) {
            Picasso.get()
                .load(contentItem.imageUrl)
                .placeholder(R.drawable.content_item_placeholder)
                .fit()
                .centerCrop(Gravity.CENTER)
                .transform(
                    RoundedCornersTransformation(
                        roundedCornersRadius,
                        0,
                        RoundedCornersTransformation.CornerType.ALL
                    )
                )
                .into(this)

            with(layoutParams as LayoutParams) {
                // The top margin is reset to 0 when not requested, so a recycled view does not
                // keep the margin from an earlier item.
                setMargins(0, if (hasContentSeriesMargin) contentSeriesTopMargin else 0, 0, 0)
                layoutParams = this
            }
        }

        with(binding.contentSeriesBg) {
            visibility = if (contentItem.isContentSeries()) View.VISIBLE else View.GONE
        }

        // Loads the blur now if the image view already has a width, otherwise after its next
        // layout.
        loadBlurImageIfMeasured()
    }

    private fun renderDuration(contentItem: ContentItem) {
        if (contentItem.isContentSeries()) {
            // Series show a track count taken from the series list, with 0 when the list is null.
            // Other items show their formatted duration, and the label is hidden when there is
            // none.
            binding.lengthTextView.text = context.getString(R.string.num_tracks, contentItem.series?.size ?: 0)
            with(binding.lengthTextView) { visible() }
        } else {
            contentItem.duration?.let {
                binding.lengthTextView.text = it.formatDurationInSeconds(context)
                with(binding.lengthTextView) { visible() }
            } ?: run {
                with(binding.lengthTextView) { gone() }
            }
        }
    }

    private fun renderSubtitle(contentItem: ContentItem) {
        if (contentItem.extent == Extent.ROTATING_SERIES) {
            with(binding.narratedByTextView) {
                visible()
            }

            // For a rotating series only the first line of the description is shown. For example,
            // "Calm\nSleep" is cut at index 4 to "Calm", and a description with no newline is kept
            // whole.
            var description = contentItem.description

            for (i in 0 until description.length) {
                if (description[i].toString() == "\n") {
                    description = description.substring(0, i)
                    break
                }
            }

            binding.narratedByTextView.text = description
        } else if (contentItem.narrator.isNullOrEmpty()) {
            with(binding.narratedByTextView) {
                gone()
            }
        } else {
            with(binding.narratedByTextView) {
                visible()
            }
            binding.narratedByTextView.text =
                resources.getString(R.string.narrated_by, contentItem.narrator)
        }
    }

    private fun renderButtons(
        contentItem: ContentItem,
        isHatchPremiumMember: Boolean,
        isSelected: Boolean,
        isPreviewing: Boolean,
        showPlayAction: Boolean?
    ) {

        // Render buttons
        when {
            // Play visibility: showPlayAction true always shows the button, even for paid content
            // and a non-premium member. Otherwise, paid content without premium hides it.
            // Otherwise, null shows it and false hides it. For example, a free item with
            // showPlayAction null falls to the else branch and is shown.
            showPlayAction == true -> {
                with(binding.playButton) {
                    visible()
                }
            }
            contentItem.tier == Tier.PAID && !isHatchPremiumMember -> {
                with(binding.playButton) {
                    gone()
                }
            }
            else -> {
                with(binding.playButton) {
                    visibleOrGone(showPlayAction != false)
                }
            }
        }
        binding.playButton.setOnClickListener(onPlayButtonClickListener)

        with(binding.selectButton) {
            visibleOrGone(isSelected)
        }

        // show tier button vs selected button
        with(binding.tierButton) {
            // A selected item shows the select button instead of the tier badge, and an unselected
            // paid item shows the tier badge.
            visibleOrGone(if (isSelected) false else contentItem.tier == Tier.PAID)
        }
        // As a non-clickable view, the tier button does not consume taps itself.
        binding.tierButton.isClickable = false

        if (isPreviewing) {
            binding.playButton.setImageResource(R.drawable.ic_playing_sound)
        } else {
            binding.playButton.setImageResource(R.drawable.ic_play)
        }
    }

    private fun loadBlurImageIfMeasured() {
        // A width of 0 means the image view has not been laid out yet, so resize would have no
        // target size.
        if (binding.imageView.measuredWidth > 0) {
            // The blurred copy is resized to exactly the image view's measured size, cropped from
            // the bottom, blurred, and rounded only on its bottom corners before going into
            // blurImageView.
            Picasso.get()
                .load(contentItem.imageUrl)
                .config(Bitmap.Config.RGB_565)
                .resize(binding.imageView.measuredWidth, binding.imageView.measuredHeight)
                .centerCrop(Gravity.BOTTOM)
                .transform(
                    BlurTransformation(context, BLUR_RADIUS)
                )
                .transform(
                    RoundedCornersTransformation(
                        roundedCornersRadius,
                        0,
                        RoundedCornersTransformation.CornerType.BOTTOM
                    )
                )
                .into(binding.blurImageView)

            // Once the load is started, the layout listener is removed so later layout passes do
            // not reload the blur.
            binding.imageView.viewTreeObserver.removeOnGlobalLayoutListener(
                imageViewGlobalLayoutListener
            )
        } else {
            // Not measured yet, so the global layout listener retries after the next layout pass.
            binding.imageView.viewTreeObserver.addOnGlobalLayoutListener(
                imageViewGlobalLayoutListener
            )
        }
    }
}
