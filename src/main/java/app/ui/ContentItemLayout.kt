/*
 * Lays out one content library tile: a rounded image with a blurred copy, title, narrator or first
 * description line, length or track count, a new tag, tier and selection marks, and a play button.
 * bind stores the item, listener and membership flag, sets the image aspect ratio, then runs the
 * update helpers, ending with the image so the blur can use the image view's measured size. Taps
 * on the tile and the play button go to the optional ContentClickListener and do nothing while it
 * is null.
 */
package app.ui

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import app.contentlibrary.adapter.ContentAdapter.ContentClickListener
import app.core.formatDuration
import app.databinding.ViewContentLibraryItemBinding
import app.extensions.makeInvisible
import app.extensions.makeVisible
import app.sounds.AccessTier
import app.ui.adapters.setVisibleOrGone
import app.ui6.layoutInflater
import co.vallenor.rest.data.model.ContentItem
import co.vallenor.rest.domain.model.SeriesType
import com.lornerel.rest.R
import com.squareup.picasso.Picasso
import jp.wasabeef.picasso.transformations.BlurTransformation
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation

class ContentItemLayout constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: ViewContentLibraryItemBinding =
        context.layoutInflater().let {
            ViewContentLibraryItemBinding.inflate(it, this)
        }
    private val radiusPx: Int = resources.getDimensionPixelSize(R.dimen.radius_md)
    private val seriesTopMarginPx: Int =
        resources.getDimensionPixelSize(R.dimen.content_series_top_margin)
    /**
     * contentItem is read only after the listener null check passes, and bind sets both together,
     * so clicks on an unbound tile do nothing.
     */
    private lateinit var contentItem: ContentItem
    private var listener: ContentClickListener? = null
    private var premiumMember = false

    init {
        resources.getDimensionPixelSize(R.dimen.spacing_xs).also { m ->
            setPadding(m, m, m, m)
        }
        setOnClickListener { onItemClick(view = it) }
        elevation = 4.0f
    }

    /**
     * The blurred copy is resized to the image view's measured size, so it can only be requested
     * once the view has a width. With width 0, as before the first layout pass, layoutListener is
     * registered and calls this again on the next global layout; after loading, the listener is
     * removed so later layouts don't reload. The blur is cropped toward the bottom and only its
     * bottom corners are rounded.
     */
    private fun ContentItemLayout.loadImage() {
        if (binding.imageView.measuredWidth > 0) {
            Picasso.get()
                .load(contentItem.subtitle)
                .config(Bitmap.Config.RGB_565)
                .resize(binding.imageView.measuredWidth, binding.imageView.measuredHeight)
                .centerCrop(Gravity.BOTTOM)
                .transform(BlurTransformation(context, 200))
                .transform(
                    RoundedCornersTransformation(
                        radiusPx, 0,
                        RoundedCornersTransformation.CornerType.BOTTOM
                    )
                )
                .into(binding.blurImageView)
            binding.imageView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        } else {
            binding.imageView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        }
    }

    private fun updatePlayButtons(
        contentItem: ContentItem,
        isHatchPremiumMember: Boolean,
        isSelected: Boolean,
        isPreviewing: Boolean,
        showPlayAction: Boolean?
    ) {
        // showPlayAction has three states. true always shows the button. Otherwise a paid item for
        // a non-member gets an invisible button that keeps its space. In the remaining cases null
        // shows the button and false hides it; for example false with a free item passes false to
        // setVisibleOrGone.
        val showPlayButton = showPlayAction == true
        when {
            showPlayButton -> {
                binding.playButton.makeVisible()
            }

            contentItem.tierType == AccessTier.PAID && !isHatchPremiumMember -> {
                binding.playButton.makeInvisible()
            }

            else -> {
                setVisibleOrGone(binding.playButton, showPlayAction != false)
            }
        }
        // The listener is attached whatever the button's visibility.
        binding.playButton.setOnClickListener(playClickListener)
        setVisibleOrGone(binding.selectButton, isSelected)

        // The tier mark is hidden while selected; otherwise it appears only for paid items, and it
        // never takes clicks.
        if (isSelected) {
            setVisibleOrGone(binding.tierButton, false)
        } else {
            setVisibleOrGone(binding.tierButton, contentItem.tierType == AccessTier.PAID)
        }
        binding.tierButton.isClickable = false

        if (isPreviewing) {
            binding.playButton.setImageResource(R.drawable.ic_playing_sound)
        } else {
            binding.playButton.setImageResource(R.drawable.ic_play)
        }
    }

    private fun updateImage(
        contentItem: ContentItem,
        hasContentSeriesMargin: Boolean
    ) {
        Picasso.get()
            .load(contentItem.subtitle)
            .placeholder(R.drawable.content_item_placeholder)
            .fit()
            .centerCrop(Gravity.CENTER)
            .transform(RoundedCornersTransformation(radiusPx, 0, RoundedCornersTransformation.CornerType.ALL))
            .into(binding.imageView)

        // Reassigning layoutParams applies the new margins: all are 0 except the top, which is
        // seriesTopMarginPx only when hasContentSeriesMargin is true.
        binding.imageView.apply {
            layoutParams = (layoutParams as LayoutParams).apply {
                setMargins(0, if (hasContentSeriesMargin) seriesTopMarginPx else 0, 0, 0)
            }
        }
        binding.contentSeriesBg.visibility = if (contentItem.isFiniteSeries) VISIBLE else GONE
        loadImage()
    }

    private fun updateLength(contentItem: ContentItem) {
        when {
            // A finite series shows its track count from the children list (0 when that list is
            // null), even if a duration is also set; with neither, the text is made invisible so
            // the row keeps its height.
            contentItem.isFiniteSeries -> {
                val numTracks = contentItem.children?.size ?: 0
                binding.lengthTextView.text = context.getString(R.string.num_tracks, numTracks)
                binding.lengthTextView.makeVisible()
            }

            contentItem.duration != null -> {
                binding.lengthTextView.text = contentItem.duration?.let {
                    it.formatDuration(context)
                }
                binding.lengthTextView.makeVisible()
            }

            else -> {
                binding.lengthTextView.makeInvisible()
            }
        }
    }

    private fun updateNarrator(contentItem: ContentItem) {
        if (contentItem.seriesType == SeriesType.ROTATING_SERIES) {
            binding.narratedByTextView.makeVisible()
            // For a rotating series the line shows the description up to its first newline, or all
            // of it when there is none; for example "Calm\nEvening" shows "Calm".
            binding.narratedByTextView.text = contentItem.description.let { desc ->
                desc.indices.firstOrNull { desc[it].toString() == "\n" }?.let {
                    desc.substring(0, it)
                } ?: desc
            }
        } else {
            if (contentItem.narrator.isNullOrEmpty()) {
                binding.narratedByTextView.makeInvisible()
            } else {
                binding.narratedByTextView.makeVisible()
                binding.narratedByTextView.text =
                    resources.getString(R.string.narrated_by, contentItem.narrator)
            }
        }
    }

    fun bind(
        contentItem: ContentItem,
        isHatchPremiumMember: Boolean,
        isSelected: Boolean,
        isPreviewing: Boolean,
        hasContentSeriesMargin: Boolean,
        showPlayAction: Boolean?,
        listener: ContentClickListener?
    ) {
        this.listener = listener
        this.contentItem = contentItem
        this.premiumMember = isHatchPremiumMember
        binding.imageView.apply {
            // The ratio is 336:193 for a rotating series or a content series item and 164:196 for
            // every other series type.
            layoutParams = (layoutParams as LayoutParams).also {
                it.dimensionRatio =
                    if (
                        contentItem.seriesType != SeriesType.ROTATING_SERIES &&
                        contentItem.seriesType != SeriesType.CONTENT_SERIES_ITEM
                    ) "164:196" else "336:193"
            }
        }
        binding.titleTextView.text = contentItem.title

        updateNarrator(contentItem)
        updatePlayButtons(
            contentItem = contentItem,
            isHatchPremiumMember = isHatchPremiumMember,
            isSelected = isSelected,
            isPreviewing = isPreviewing,
            showPlayAction = showPlayAction
        )
        updateLength(contentItem)
        setVisibleOrGone(binding.newTagTextView, contentItem.isNewItem)
        // The image update comes last, after the ratio is set, since loadImage reads the image
        // view's measured size.
        updateImage(contentItem = contentItem, hasContentSeriesMargin = hasContentSeriesMargin)
    }

    private val playClickListener = OnClickListener {
        onPlayClick(it)
    }

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        loadImage()
    }

    /**
     * Play taps report this tile, not the button, plus the membership flag stored by the latest
     * bind.
     */
    private fun ContentItemLayout.onPlayClick(view: View) {
        listener?.onContentItemPlayClick(
            view = this,
            contentItem = contentItem,
            isHatchPremiumMember = premiumMember
        )
    }

    private fun ContentItemLayout.onItemClick(
        @Suppress("UNUSED_PARAMETER") view: View
    ) {
        listener?.onContentItemClick(
            v = this,
            contentItem = contentItem
        )
    }

    companion object {
        const val DEFAULT_ALPHA = 8
    }
}
