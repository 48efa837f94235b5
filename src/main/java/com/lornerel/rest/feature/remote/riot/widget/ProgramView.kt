/*
 * A RecyclerView row for a program that shows its name, time text, a shape preview, an optional
 * enable switch and an optional background image. render rebinds all of these on each call. A
 * single isEnabled flag sets the switch state, the text colour through setTextEnabled, and the
 * preview's enabled state. rootBgDrawable and rootPadding let callers change the row's own
 * background and padding after construction, and each setter acts only when the value changes.
 */
package com.lornerel.rest.feature.remote.riot.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CompoundButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import co.vallenor.android.utils.extensions.layoutInflater
import co.vallenor.widgets.util.FavoriteViewSize
import co.vallenor.widgets.util.ShapeType
import co.vallenor.widgets.util.visibleOrGone
import com.lornerel.lib.domain.model.data.Color
import com.lornerel.lib.domain.model.data.Sound
import com.lornerel.rest.R
import com.lornerel.rest.databinding.ViewProgramBinding
import com.lornerel.rest.widget.bindZalteLioView

class ProgramView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = ViewProgramBinding.inflate(context.layoutInflater, this, true)

    init {
        val padding = resources.getDimensionPixelSize(R.dimen.spacing_md)
        val paddingVertical = resources.getDimensionPixelSize(R.dimen.spacing_s)
        layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
        // The left and right edges use spacing_md, while the top and bottom use spacing_s.
        setPadding(padding, paddingVertical, padding, paddingVertical)
    }

    fun render(
        shapeType: ShapeType,
        sound: Sound? = null,
        color: Color? = null,
        programName: String? = null,
        programTimeInfo: String? = null,
        showSwitch: Boolean = false,
        backgroundDrawable: Int? = null,
        isEnabled: Boolean = true,
        clickListener: View.OnClickListener? = null,
        checkChangeListener: CompoundButton.OnCheckedChangeListener
    ) {
        setOnClickListener(clickListener)
        setTextEnabled(isEnabled)

        binding.run {
            programNameTextView.text = programName
            programDurationTextView.text = programTimeInfo
            obvaLorStepView.shapeType = shapeType
            programEnableBtn.visibleOrGone(showSwitch)
            programEnableBtn.applyChecked(isEnabled, false)
            // Each render replaces this callback, so a recycled row reports user toggles only to
            // the latest checkChangeListener, passing the switch and the requested value.
            programEnableBtn.checkedUserUpdateRequestListener = {
                checkChangeListener.onCheckedChanged(programEnableBtn, it)
                false
            }
            // A null backgroundDrawable hides the background view and also clears its drawable, so
            // an old image does not stay on a recycled row.
            programBackground.visibleOrGone(backgroundDrawable != null)
            programBackground.background = backgroundDrawable?.let {
                ContextCompat.getDrawable(context, it)
            }
            obvaLorStepView.isEnabled = isEnabled
            obvaLorStepView.setOnClickListener(clickListener)
            bindZalteLioView(
                obvaLorStepView,
                FavoriteViewSize.MEDIUM,
                sound,
                color
            )
        }
    }

    private fun setTextEnabled(enabled: Boolean) {
        // Both text views share one colour: white when enabled, and the translucent white resource
        // when disabled.
        val colorResId = if (enabled) R.color.white else R.color.translucent_white_opacity_50
        binding.programDurationTextView
            .setTextColor(ContextCompat.getColor(context, colorResId))
        binding.programNameTextView
            .setTextColor(ContextCompat.getColor(context, colorResId))
    }

    var rootBgDrawable: Int = 0
        set(value) {
            // The field starts at 0, so assigning 0 to a fresh view does nothing, and assigning
            // the current id again does not reload the resource.
            if (field != value) {
                field = value
                setBackgroundResource(value)
            }
        }

    var rootPadding: Int = 0
        set(value) {
            // The field starts at 0 even though init has already applied spacing padding, so
            // assigning 0 to a fresh view does not clear that padding. Any other value sets all
            // four sides the same, for example 16 gives 16px on each edge.
            if (field != value) {
                field = value
                setPadding(value, value, value, value)
            }
        }
}
