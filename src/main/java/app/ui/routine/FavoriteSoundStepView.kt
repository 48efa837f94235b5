/*
 * Builds a full-width, padded RecyclerView row that shows a favorite's text, an on/off toggle, a
 * step preview and a drag handle. bind fills every part from the caller's data and listeners each
 * time the row is reused. setSleepScene puts the preview into sleep-scene mode and hides the
 * toggle. bind reads isSleepScene back from the preview and passes it to bindZalteLioData, so the
 * order of setSleepScene and bind decides what that call receives.
 */
package app.ui.routine

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.setPadding
import androidx.recyclerview.widget.RecyclerView
import app.databinding.FavoriteItemBinding
import app.routine.StepColor2
import app.routine.StepSound2
import app.routine3.bindZalteLioData
import app.ui.adapters.Size
import app.ui.adapters.setVisibleOrGone
import app.ui.adapters.setVisibleOrInvisible
import app.ui6.layoutInflater
import com.lornerel.rest.R

class FavoriteSoundStepView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * The item layout is inflated straight into this view, which serves as its parent.
     */
    private val binding = FavoriteItemBinding.inflate(context.layoutInflater(), this)
    val isSleepScene get() = binding.obvaLorStepView.isSleepSceneVisible()

    val toggleButton: CompoundButton get() = binding.favoriteToggleButton

    init {
        val padding = resources.getDimensionPixelSize(R.dimen.spacing_md)
        // Rows built in code have no params from a parent, so the row sets its own: full width,
        // height wrapping its content.
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setPadding(padding)

        val typedValue = TypedValue()
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true)
        // resourceId is 0 when the theme attribute does not resolve to a resource, and then the
        // background is left unchanged.
        typedValue.resourceId
            .takeIf { it != 0 }
            ?.let(::setBackgroundResource)
    }

    fun bind(
        enabled: Boolean,
        favoriteText: String?,
        sound: StepSound2?,
        color: StepColor2?,
        onClick: View.OnClickListener?,
        checkedListener: CompoundButton.OnCheckedChangeListener,
        editOrder: Boolean
    ) = binding.run {
        this@FavoriteSoundStepView.setOnClickListener(onClick)
        // A null favoriteText shows the no_sound string instead.
        favoriteTextView.text = favoriteText
            ?: context.getString(R.string.no_sound)
        // The old listener is removed before isChecked is set, so restoring a recycled row's state
        // never fires a listener. The caller's listener is attached afterwards.
        favoriteToggleButton.setOnCheckedChangeListener(null)
        favoriteToggleButton.isChecked = enabled
        favoriteToggleButton.setOnCheckedChangeListener(checkedListener)
        // Taps on the preview trigger the same handler as taps on the row.
        obvaLorStepView.setOnClickListener(onClick)
        obvaLorStepView.bindZalteLioData(Size.MEDIUM, sound, color, null, null, isSleepScene)
        dragIndicator.setVisibleOrGone(editOrder)
    }

    fun setSleepScene(enabled: Boolean) {
        binding.obvaLorStepView.setSleepScene(enabled)
        // The toggle becomes invisible rather than gone, so it keeps its space and the row layout
        // does not shift.
        binding.favoriteToggleButton.setVisibleOrInvisible(enabled.not())
    }
}
