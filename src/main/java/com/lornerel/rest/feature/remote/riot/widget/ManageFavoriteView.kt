/*
 * A list row that shows a favorite's text, a shape preview and an on/off toggle, sized for a
 * RecyclerView with even padding and the theme's selectable background. Callers should set
 * isSleepScene before calling render on each bind, because render reads the current isSleepScene
 * and passes it to bindZalteLioView.
 */
package com.lornerel.rest.feature.remote.riot.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.CompoundButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import co.vallenor.android.utils.extensions.layoutInflater
import co.vallenor.widgets.util.FavoriteViewSize
import co.vallenor.widgets.util.ShapeType
import co.vallenor.widgets.util.visibleOrGone
import co.vallenor.widgets.util.visibleOrInvisible
import com.lornerel.lib.domain.model.data.Color
import com.lornerel.lib.domain.model.data.Sound
import com.lornerel.rest.R
import com.lornerel.rest.databinding.ViewManageFavoriteBinding
import com.lornerel.rest.widget.bindZalteLioView

class ManageFavoriteView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflates the row layout with this view as its parent.
     */
    private val binding = ViewManageFavoriteBinding.inflate(context.layoutInflater, this)

    init {
        val padding = resources.getDimensionPixelSize(R.dimen.spacing_md)
        layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
        setPadding(padding, padding, padding, padding)
        val outValue = TypedValue()
        context.theme.resolveAttribute(
            android.R.attr.selectableItemBackground,
            outValue,
            true
        )
        // resolveAttribute can resolve to a plain value with no resource id; in that case
        // resourceId is 0 and the background is left unchanged.
        if (outValue.resourceId != 0) {
            setBackgroundResource(outValue.resourceId)
        }
    }

    val toggleButton: CompoundButton
        get() = binding.favoriteToggleButton

    fun render(
        shapeType: ShapeType,
        isEnabled: Boolean = false,
        favoriteText: String? = null,
        sound: Sound? = null,
        color: Color? = null,
        clickListener: View.OnClickListener? = null,
        checkChangeListener: CompoundButton.OnCheckedChangeListener,
        editOrderVisible: Boolean = false
    ) {
        setOnClickListener(clickListener)
        // A null favoriteText falls back to the no_sound string, so a recycled row never keeps the
        // previous row's text.
        binding.favoriteTextView.text = favoriteText ?: context.getString(R.string.no_sound)

        // The listener is removed before isChecked is set, so restoring state on bind reports no
        // change to any listener; the new listener is attached afterwards.
        binding.favoriteToggleButton.setOnCheckedChangeListener(null)
        binding.favoriteToggleButton.isChecked = isEnabled
        binding.favoriteToggleButton.setOnCheckedChangeListener(checkChangeListener)

        binding.obvaLorStepView.shapeType = shapeType
        binding.obvaLorStepView.setOnClickListener(clickListener)
        bindZalteLioView(
            binding.obvaLorStepView,
            FavoriteViewSize.MEDIUM,
            sound,
            color,
            null,
            isSleepScene = isSleepScene
        )

        binding.dragIndicator.visibleOrGone(editOrderVisible)
    }

    var isSleepScene: Boolean
        set(value) {
            binding.obvaLorStepView.isSleepScene = value
            // In a sleep scene the toggle is made invisible rather than gone, so it keeps its
            // space and the row does not shift.
            binding.favoriteToggleButton.visibleOrInvisible(!value)
        }
        get() = binding.obvaLorStepView.isSleepScene
}
